/*
 * Bottom sheet listing time slots, each a row showing a time and a price, where a tap picks one
 * slot. newInstance packs the BottomSheetTime array, the preselected time and the title into the
 * arguments, and the getters read them back from there. initializeData builds a row and a divider
 * for each slot and checks the one whose time equals the selected string. onClick reports the row
 * position and time text to the listener, always with an item id of 0, then dismisses the sheet.
 */
package ru.ralnolio.hotelier.screen.createbooking.widgets;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.Arrays;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.FrontdeskHelper;
import ru.ralnolio.hotelier.screen.createbooking.model.BottomSheetTime;
import ru.ralnolio.hotelier.utils.widget.bottomsheet.BottomSheetBaseFragment;

public class BottomSheetTimeFragment extends BottomSheetBaseFragment {

    private final static String KEY_ITEMS = "items";
    private final static String KEY_TITLE = "title";
    private final static String KEY_SELECTED = "selected";
    private final static String KEY_ID = "id";

    @NonNull
    public static BottomSheetTimeFragment newInstance(int id, BottomSheetTime[] items, String selected, String title) {
        BottomSheetTimeFragment f = new BottomSheetTimeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ID, id);
        bundle.putParcelableArray(KEY_ITEMS, items);
        bundle.putString(KEY_SELECTED, selected);
        bundle.putString(KEY_TITLE, title);
        f.setArguments(bundle);
        return f;
    }

    public BottomSheetTime[] getItems() {
        // getParcelableArray returns a Parcelable[], whose runtime type may not allow a direct
        // cast to BottomSheetTime[]. Arrays.copyOf builds a new array of the element type instead,
        // so each call returns a fresh copy.
        Parcelable[] items = getArguments().getParcelableArray(KEY_ITEMS);
        return Arrays.copyOf(items, items.length, BottomSheetTime[].class);
    }

    public String getTitle() {
        return getArguments().getString(KEY_TITLE);
    }

    public String getSelected() {
        return getArguments().getString(KEY_SELECTED);
    }

    public int getID() {
        return getArguments().getInt(KEY_ID, 0);
    }

    @Override
    public void initializeData() {
        ((TextView) rootItem.findViewById(R.id.tvTitle)).setText(getTitle());
        LinearLayout container = rootItem.findViewById(R.id.layoutChilds);
        int pos = 0;
        for (BottomSheetTime item : getItems()) {
            RelativeLayout layout = (RelativeLayout) View.inflate(getContext(), R.layout.item_createbooking_bs_time, null);
            ((TextView) layout.findViewById(R.id.text)).setText(item.time);
            ((TextView) layout.findViewById(R.id.price)).setText(item.price);
            container.addView(layout);
            // The index becomes the view id that onClick compares against the slot count and
            // reports as the position.
            layout.setId(pos);
            layout.setOnClickListener(this);
            View divider = new View(getActivity());
            divider.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FrontdeskHelper.getPixelWidth(getContext(), 1)));
            divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.list_item_divider));
            container.addView(divider);
            // Selection is matched against the time only, never the price, and a null selection
            // checks nothing.
            if (item.time.equals(getSelected())) {
                ((RadioButton) layout.findViewById(R.id.rb)).setChecked(true);
            }
            pos++;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Ids at or past the slot count do not belong to rows, so such clicks get only the base
        // handling.
        if (view.getId() < getItems().length) {
            ((RadioButton) view.findViewById(R.id.rb)).setChecked(true);
            if (listener != null) {
                // The reported text is the time shown in the row, and the item id is fixed at 0.
                listener.onBSItemSelected(getID(), view.getId(), ((TextView) view.findViewById(R.id.text)).getText().toString(), 0);
            }
            dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_createbooking_bs_people;
    }
}
