/*
 * Spinner adapter for child age bands that keeps its own list of the added items beside the base
 * adapter's list and remembers which drop-down row is selected. The closed spinner shows only the
 * band name. Drop-down rows also paint a selected or normal background by comparing their position
 * with the stored index, and a click on a row moves that index, redraws every row and notifies the
 * listener. The own list stays in step with the base adapter only through addAll and clear,
 * because other ArrayAdapter mutators are not overridden.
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
import java.util.Collection;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.createbooking.response.ChildBand;
import ru.ralnolio.hotelier.utils.Views;

public class CreateBookingChildAdapter extends ArrayAdapter<ChildBand> {


    /**
     * Copy of the adapter contents returned by getItems; filled and emptied in step with the base
     * adapter in addAll and clear.
     */
    private final List<ChildBand> mItems = new ArrayList<>();
    private OnCreateBookingChildBandSelectionListener mListener;
    /**
     * Drop-down row drawn with the selected background, starting at the first row; no range check
     * is made, so an index past the end leaves every row unselected.
     */
    private int mSelectionIndex = 0;

    public CreateBookingChildAdapter(@NonNull Context context) {
        // Resource id 0 is passed because getView and getDropDownView inflate their own layouts
        // rather than using a base-adapter default.
        super(context, 0);
    }

    public void setChildBandSelectionListener(@Nullable OnCreateBookingChildBandSelectionListener listener) {
        mListener = listener;
    }

    public void setSelectionIndex(int selectionIndex) {
        // Only stores the index; rows already on screen keep their old background until something
        // triggers a redraw.
        mSelectionIndex = selectionIndex;
    }

    @Override
    public void addAll(@NonNull Collection<? extends ChildBand> collection) {
        super.addAll(collection);
        mItems.addAll(collection);
    }

    @Override
    public void clear() {
        super.clear();
        mItems.clear();
    }

    @NonNull
    public List<ChildBand> getItems() {
        // Returns the live list, not a copy, so caller changes alter what this method reports but
        // not the base adapter's data that the spinner displays.
        return mItems;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;

        // A fresh row is inflated and its text view cached in a holder kept in the tag; a recycled
        // row reuses that holder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_rateplan_channel_spinner_action, null);
            holder = new ViewHolder();
            holder.mName = Views.findById(convertView, R.id.item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ChildBand item = getItem(position);
        // For a null item the recycled row keeps whatever text it showed before.
        if (item != null) {
            holder.mName.setText(item.getName(getContext()));
        }

        return convertView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_rateplan_dropdown_channel_spinner_action, null);
            holder = new ViewHolder();
            holder.mName = Views.findById(convertView, R.id.item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ChildBand item = getItem(position);
        if (item != null) {
            holder.mName.setText(item.getName(getContext()));
            // The background is chosen on every bind, so after notifyDataSetChanged only the row
            // equal to mSelectionIndex shows the selected drawable.
            holder.mName.setBackgroundDrawable(getDrawable(position == mSelectionIndex));
            // The handler is replaced on every bind and captures this row's position and item, so
            // a recycled view always reports the row it currently shows.
            holder.mName.setOnClickListener(v -> {
                mSelectionIndex = position;
                // The highlight moves before the listener runs, so the listener sees the new
                // selection already applied.
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onItemSelected(CreateBookingChildAdapter.this, item, position);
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

    public interface OnCreateBookingChildBandSelectionListener {
        void onItemSelected(@NonNull CreateBookingChildAdapter adapter, @NonNull ChildBand item, int position);
    }

    private static class ViewHolder {
        RobotoTextView mName;
    }
}
