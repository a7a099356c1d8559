/*
 * Shows a titled list of strings as radio rows in a bottom sheet and reports which row was tapped.
 * newInstance stores the id, items, optional item ids, preselected text and title in the fragment
 * arguments, and every getter reads them back from there. initializeData inflates a row and a
 * divider for each item and checks the row whose text equals the selected string. onClick then
 * passes that row's position, text and item id to the listener and dismisses the sheet.
 */
package ru.ralnolio.hotelier.screen.createbooking.widgets;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.FrontdeskHelper;
import ru.ralnolio.hotelier.utils.widget.bottomsheet.BottomSheetBaseFragment;

public class BottomSheetDataFragment extends BottomSheetBaseFragment {

    private final static String KEY_ITEMS = "items";
    private final static String KEY_TITLE = "title";
    private final static String KEY_SELECTED = "selected";
    private final static String KEY_ID = "id";
    private final static String KEY_ITEM_IDS = "item-ids";

    @NonNull
    public static BottomSheetDataFragment newInstance(int id, String[] items, long[] itemIds, String selected, String title) {
        BottomSheetDataFragment f = new BottomSheetDataFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ID, id);
        bundle.putStringArray(KEY_ITEMS, items);
        bundle.putString(KEY_SELECTED, selected);
        bundle.putString(KEY_TITLE, title);
        bundle.putLongArray(KEY_ITEM_IDS, itemIds);
        f.setArguments(bundle);
        return f;
    }

    @NonNull
    public static BottomSheetDataFragment newInstance(int id, String[] items, String selected, String title) {
        BottomSheetDataFragment f = new BottomSheetDataFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ID, id);
        bundle.putStringArray(KEY_ITEMS, items);
        bundle.putString(KEY_SELECTED, selected);
        bundle.putString(KEY_TITLE, title);
        f.setArguments(bundle);
        return f;
    }

    public String[] getItems() {
        return getArguments().getStringArray(KEY_ITEMS);
    }

    public long[] getItemIds() {
        return getArguments().getLongArray(KEY_ITEM_IDS);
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
        for (String item : getItems()) {
            RelativeLayout layout = (RelativeLayout) View.inflate(getContext(), R.layout.item_createbooking_bs_radio, null);
            ((TextView) layout.findViewById(R.id.text)).setText(item);
            container.addView(layout);
            // The row's view id is its index in items; onClick relies on this both to recognise
            // row clicks and to report the position.
            layout.setId(pos);
            layout.setOnClickListener(this);
            if (getItemIds() != null) {
                // Stored as a boxed Long, which onClick unboxes back into the reported item id.
                layout.setTag(getItemIds()[pos]);
            }
            View divider = new View(getActivity());
            divider.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FrontdeskHelper.getPixelWidth(getContext(), 1)));
            divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.list_item_divider));
            container.addView(divider);
            // Matching is by text, so a null selection checks no row and duplicate texts are all
            // checked.
            if (item.equals(getSelected())) {
                ((RadioButton) layout.findViewById(R.id.rb)).setChecked(true);
            }
            pos++;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only views whose id is below the item count are treated as rows; any other click gets
        // only the base handling above.
        if (view.getId() < getItems().length) {
            ((RadioButton) view.findViewById(R.id.rb)).setChecked(true);
            if (listener != null) {
                // Stays 0 when the row has no tag, which happens when no item ids were passed.
                long item_id = 0;
                if(view.getTag() != null) {
                    item_id = (long) view.getTag();
                }
                listener.onBSItemSelected(getID(), view.getId(), ((TextView) view.findViewById(R.id.text)).getText().toString(), item_id);
            }
            dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_createbooking_bs_people;
    }
}
