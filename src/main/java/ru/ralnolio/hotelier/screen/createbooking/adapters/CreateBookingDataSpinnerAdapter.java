/*
 * Spinner adapter for generic labelled choices that mirrors its contents in its own list and
 * tracks the selected drop-down row. The closed spinner shows the item's text. Drop-down rows get
 * a selected or normal background by comparing position with the stored index, and a row click
 * moves the index, redraws and calls the listener with an integer id set on the adapter, which
 * lets one listener tell apart several adapters. Both addAll overloads and clear keep the own list
 * in step with the base adapter.
 */
package ru.ralnolio.hotelier.screen.createbooking.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.devspark.robototextview.widget.RobotoTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingSpinnerData;
import ru.ralnolio.hotelier.utils.Views;

public class CreateBookingDataSpinnerAdapter extends ArrayAdapter<CreateBookingSpinnerData> {


    /**
     * Copy of the displayed items returned by getItems; kept equal to the base adapter only by the
     * overridden addAll and clear.
     */
    private final List<CreateBookingSpinnerData> mItems = new ArrayList<>();
    private OnDataSelectionListener mListener;
    /**
     * Position shown as selected in the drop-down, first row by default; an out-of-range value
     * simply highlights nothing.
     */
    private int mSelectionIndex = 0;
    /**
     * Passed unchanged to the selection listener and never used otherwise; stays 0 unless setId is
     * called.
     */
    private int id = 0;

    public CreateBookingDataSpinnerAdapter(@NonNull Context context) {
        super(context, 0);
    }

    public void setDataSelectionListener(@Nullable OnDataSelectionListener listener) {
        mListener = listener;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSelectionIndex(int selectionIndex) {
        // Existing rows keep their background until the adapter is redrawn, because this only
        // stores the value.
        this.mSelectionIndex = selectionIndex;
    }

    @Override
    public void addAll(@NonNull Collection<? extends CreateBookingSpinnerData> collection) {
        super.addAll(collection);
        mItems.addAll(collection);
    }

    @Override
    public void addAll(CreateBookingSpinnerData... items) {
        super.addAll(items);
        // Arrays.asList gives a fixed-size view of the array, which addAll then copies element by
        // element into mItems.
        mItems.addAll(Arrays.asList(items));
    }

    @Override
    public void clear() {
        super.clear();
        mItems.clear();
    }

    @NonNull
    public List<CreateBookingSpinnerData> getItems() {
        // Hands out the live list, so callers can read the current items without a copy.
        return mItems;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;

        // Inflates and caches the label in a holder only for fresh rows; recycled rows read the
        // holder back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_booking_search_spinner_action, null);
            holder = new ViewHolder();
            holder.mName = Views.findById(convertView, R.id.item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CreateBookingSpinnerData item = getItem(position);
        if (item != null) {
            // A null item leaves the recycled label unchanged.
            holder.mName.setText(item.text);
        }

        return convertView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_dropdown_booking_search_spinner_action, null);
            holder = new ViewHolder();
            holder.mName = Views.findById(convertView, R.id.item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CreateBookingSpinnerData item = getItem(position);
        if (item != null) {
            holder.mName.setText(item.text);
            // Selection state is re-evaluated per bind, e.g. with index 2 only the third row gets
            // the selected drawable.
            holder.mName.setBackgroundDrawable(getDrawable(position == mSelectionIndex));
            // Re-set on every bind so the captured position and item match the row the recycled
            // view now shows.
            holder.mName.setOnClickListener(v -> {
                mSelectionIndex = position;
                // The redraw runs before the listener, so all rows already reflect the new
                // selection when it is notified.
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onItemSelected(id, item, position);
                }
            });
        }

        return convertView;
    }

    @NonNull
    private Drawable getDrawable(boolean selected) {
        return ContextCompat.getDrawable(getContext(), selected ? R.drawable.selector_list_item_selected_layout :
                R.drawable.selector_list_item_layout);
    }

    public interface OnDataSelectionListener {
        void onItemSelected(int id, @NonNull CreateBookingSpinnerData item, int position);
    }

    private static class ViewHolder {
        RobotoTextView mName;
    }
}
