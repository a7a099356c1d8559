/*
 * Shows group availability items as checkable rows and reports check changes to the adapter's
 * item-click listener. Tapping a row flips that item's checked flag in place, rebinds only that
 * row and passes the item with its position. checkAllItems and uncheckAllItems set every item at
 * once, rebind the whole list and pass the full list with position -1. getCheckedItems reads the
 * same flags back, so the check state shared between the rows and the caller lives in the items
 * themselves.
 */
package ru.ralnolio.hotelier.utils.adapters.quota.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.devspark.robototextview.widget.RobotoTextView;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.ui.quota.group.availability.QuotaGroupAvailabilityItem;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.adapters.BaseAdapter;
import ru.ralnolio.hotelier.utils.adapters.quota.blocks.availability.roomtype.QuotaRoomTypeAvailabilitiesAdapter;

public class QuotaGroupAvailabilitiesAdapter extends BaseAdapter<QuotaGroupAvailabilityItem> {

    /**
     * Passed as the position when the listener receives the whole list after a bulk change, so a
     * bulk update can be told apart from a single row index.
     */
    private final static int ALL_ITEMS_UPDATE_INDICATOR = -1;

    public QuotaGroupAvailabilitiesAdapter(@NonNull Context context) {
        super(context, new ArrayList<>());
    }

    @Nullable
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, so the row gets the parent's layout params
        // while RecyclerView stays in charge of adding it.
        View view = mInflater.inflate(R.layout.item_quota_block_group_availability, parent, false);
        return new QuotaGroupAvailabilityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((QuotaGroupAvailabilityViewHolder) holder).bind(getItem(position));
    }

    public void checkAllItems() {
        setTotalCheckState(true);
    }

    public void uncheckAllItems() {
        setTotalCheckState(false);
    }

    /**
     * Builds a new list, in adapter order, of the items whose flag is set; an empty adapter or no
     * checked items give an empty list.
     */
    @NonNull
    public List<QuotaGroupAvailabilityItem> getCheckedItems() {
        List<QuotaGroupAvailabilityItem> result = new ArrayList<>();
        for (QuotaGroupAvailabilityItem item : mItems) {
            if (item.isChecked()) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Sets the flag on every item and rebinds all rows so each checkbox and name colour follow. It
     * then hands the listener the whole list with the bulk-update indicator instead of one item,
     * and it does so even when the list is empty.
     */
    private void setTotalCheckState(boolean checked) {
        for (QuotaGroupAvailabilityItem item : mItems) {
            item.setChecked(checked);
        }
        compatNotifyDataSetChanged();
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(mItems, ALL_ITEMS_UPDATE_INDICATOR);
        }
    }

    private final class QuotaGroupAvailabilityViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        /**
         * Row root view; it carries the click handler, so a tap anywhere on the row toggles the
         * item.
         */
        private View mRoot;
        private RobotoTextView mName;
        private AppCompatCheckBox mGroupChecker;

        public QuotaGroupAvailabilityViewHolder(View itemView) {
            super(itemView);
            mRoot = Views.findById(itemView, R.id.item_root);
            mName = Views.findById(itemView, R.id.item_name);
            mGroupChecker = Views.findById(itemView, R.id.all_categories_checker);
            mRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION while the holder is not tied to
            // a position; the null check below then ends the click without changing anything.
            int adapterPosition = getAdapterPosition();
            QuotaGroupAvailabilityItem item = getItem(adapterPosition);
            if (item == null) {
                return;
            }
            // Example: a tap on row 3 whose item is unchecked calls processCheckChanged(3, true),
            // which checks the item, rebinds row 3 with the primary text colour and a ticked
            // checkbox, and sends the item with position 3 to the listener.
            processCheckChanged(adapterPosition, !item.isChecked());
        }

        private void processCheckChanged(int position, boolean checked) {
            QuotaGroupAvailabilityItem item = getItem(position);
            if (item == null) {
                return;
            }
            item.setChecked(checked);
            // The list write and the row refresh run under the class lock of
            // QuotaRoomTypeAvailabilitiesAdapter, so they are serialised with any other code that
            // holds that same lock.
            synchronized (QuotaRoomTypeAvailabilitiesAdapter.class) {
                mItems.set(position, item);
                compatNotifyItemChanged(position);
            }

            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(item, position);
            }
        }

        /**
         * A null item is skipped, leaving the row showing whatever it was last bound to.
         */
        public void bind(@Nullable QuotaGroupAvailabilityItem item) {
            if (item == null) {
                return;
            }

            mName.setText(item.getName());
            // Checked items use the primary light colour and unchecked ones the disabled colour.
            mName.setTextColor(getPrimaryTextColorInt(item.isChecked()));
            mGroupChecker.setChecked(item.isChecked());
        }

        @ColorInt
        private int getPrimaryTextColorInt(boolean isCategoryEnabled) {
            return getColor(isCategoryEnabled ? R.color.text_color_primary_light
                    : R.color.text_color_light_disabled);
        }
    }
}
