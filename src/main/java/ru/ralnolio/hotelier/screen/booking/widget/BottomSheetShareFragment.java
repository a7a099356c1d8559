/*
 * Shows a bottom sheet grid of sharing options for one record and passes the chosen option to an
 * outside listener. newInstance stores an id and a phone flag in the arguments. initializeData
 * reads the flag to build the item list and hands the list to the adapter behind the grid. While
 * the sheet is resumed, the adapter reports taps to this fragment, which dismisses itself and
 * forwards the item and its position.
 */
package ru.ralnolio.hotelier.screen.booking.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.booking.adapters.BottomSheetShareAdapter;
import ru.ralnolio.hotelier.screen.booking.adapters.BottomSheetShareItem;
import ru.ralnolio.hotelier.utils.ShareUtils;
import ru.ralnolio.hotelier.utils.widget.bottomsheet.BottomSheetBaseFragment;

public class BottomSheetShareFragment extends BottomSheetBaseFragment
        implements BottomSheetShareAdapter.OnBottomSheetShareSelectionListener {

    private static final String KEY_ID = "id";
    private static final String KEY_PHONE = "phone";

    private GridView gridView;

    private BottomSheetShareAdapter adapter;

    private OnBottomSheetShareSelectionListener listener;

    /**
     * Creates the sheet with its id and phone flag in the arguments bundle. Both getters read that
     * bundle without a null check, so instances need to come from here.
     */
    @NonNull
    public static BottomSheetShareFragment newInstance(int id, boolean phone) {
        BottomSheetShareFragment fragment = new BottomSheetShareFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ID, id);
        bundle.putBoolean(KEY_PHONE, phone);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_bottom_sheet_share;
    }

    public int getID() {
        // Returns 0 when no id was stored.
        return getArguments().getInt(KEY_ID, 0);
    }

    /**
     * A missing flag reads as false, which hides every phone-based option below.
     */
    public boolean getPhoneAvailable() {
        return getArguments().getBoolean(KEY_PHONE);
    }

    /**
     * Builds items in display order with ids 0, 1, 2, 3, 5, 4, 6, so an option is identified by
     * its id, not its position. Email and copy always appear. SMS needs the phone flag, and each
     * of the four app options needs both the flag and its app installed according to ShareUtils.
     * With the flag false, the grid holds only email (id 0) and copy (id 2).
     */
    @Override
    public void initializeData() {
        gridView = rootItem.findViewById(R.id.grid_view);

        adapter = new BottomSheetShareAdapter(getContext());
        List<BottomSheetShareItem> list = new ArrayList<>();
        list.add(new BottomSheetShareItem(0, R.drawable.ic_share_mail, getString(R.string.bottom_sheet_share_email)));
        if (getPhoneAvailable()) {
            list.add(new BottomSheetShareItem(1, R.drawable.ic_share_sms, getString(R.string.bottom_sheet_share_sms)));
        }
        list.add(new BottomSheetShareItem(2, R.drawable.ic_share_copy, getString(R.string.bottom_sheet_share_copy)));
        if (ShareUtils.isViberInstalled(getContext()) && getPhoneAvailable()) {
            list.add(new BottomSheetShareItem(3, R.drawable.ic_share_viber, getString(R.string.bottom_sheet_share_viber)));
        }
        if (ShareUtils.isTelegramInstalled(getContext()) && getPhoneAvailable()) {
            list.add(new BottomSheetShareItem(5, R.drawable.ic_share_telegram, getString(R.string.bottom_sheet_share_telegram)));
        }
        if (ShareUtils.isWhatsAppInstalled(getContext()) && getPhoneAvailable()) {
            list.add(new BottomSheetShareItem(4, R.drawable.ic_share_whatsapp, getString(R.string.bottom_sheet_share_whatsapp)));
        }
        if (ShareUtils.isWhatsAppBusinessInstalled(getContext()) && getPhoneAvailable()) {
            list.add(new BottomSheetShareItem(6,
                    R.drawable.ic_share_whatsapp_business,
                    getString(R.string.bottom_sheet_share_whatsapp_business)));
        }

        adapter.addAll(list);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Taps reach this fragment only between onResume and onPause, because the listener is
        // cleared again in onPause.
        adapter.setOnShareSelectionListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.setOnShareSelectionListener(null);
    }


    public void setOnBottomSheetShareSelectionListener(OnBottomSheetShareSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Dismisses first, then forwards to the outside listener if one was set. Without one, a tap
     * just closes the sheet.
     */
    @Override
    public void onItemSelected(@NonNull BottomSheetShareItem item, int position) {
        dismiss();
        if (listener != null) {
            listener.onItemSelected(item, position);
        }
    }
}
