/*
 * Feeds a spinner of rate plans. It draws a compact view for the closed spinner and a row with a
 * selected or plain background for each dropdown entry. A second list of the items is kept in step
 * through addAll and clear. A selection index decides which dropdown row gets the selected
 * background, and tapping a row's name moves that index, redraws the rows and tells the listener.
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
import ru.ralnolio.hotelier.content.model.createbooking.response.PlacementRatePlan;
import ru.ralnolio.hotelier.utils.Views;

public class CreateBookingRatePlanAdapter extends ArrayAdapter<PlacementRatePlan> {

    /**
     * Mirrors the adapter's items, but only the overridden addAll and clear keep it in step; add,
     * insert or remove on the adapter leave it as it was.
     */
    private final List<PlacementRatePlan> mItems;
    private OnCreateBookingRatePlanSelectionListener mListener;
    /**
     * Starts at 0, so the first plan is highlighted until setSelectionIndex is called.
     */
    private int mSelectionIndex;

    public CreateBookingRatePlanAdapter(@NonNull Context context) {
        super(context, 0);

        mItems = new ArrayList<>();
        mSelectionIndex = 0;
    }

    public void setRatePlanSelectionListener(@Nullable OnCreateBookingRatePlanSelectionListener listener) {
        mListener = listener;
    }

    /**
     * Does not redraw anything; the new highlight appears the next time the dropdown rows are
     * bound.
     */
    public void setSelectionIndex(int selectionIndex) {
        mSelectionIndex = selectionIndex;
    }

    @Override
    public void addAll(@NonNull Collection<? extends PlacementRatePlan> collection) {
        super.addAll(collection);
        mItems.addAll(collection);
    }

    @Override
    public void clear() {
        super.clear();
        mItems.clear();
    }

    /**
     * Returns the internal list itself, so a caller's changes to it change what later calls
     * return.
     */
    @NonNull
    public List<PlacementRatePlan> getItems() {
        return mItems;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;

        // A recycled view carries its ViewHolder in its tag, so inflation and the id lookup happen
        // only for new views.
        if (view == null) {
            view = ((LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_rateplan_channel_spinner_action, null);
            viewHolder = new ViewHolder();
            viewHolder.mName = Views.findById(view, R.id.item_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        PlacementRatePlan placementRatePlan = getItem(position);
        if (placementRatePlan != null) {
            viewHolder.mName.setText(placementRatePlan.getName());
        }

        return view;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getDropDownView(final int position, @Nullable View view, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;

        if (view == null) {
            view = ((LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_rateplan_dropdown_channel_spinner_action, null);
            viewHolder = new ViewHolder();
            viewHolder.mName = Views.findById(view, R.id.item_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final PlacementRatePlan placementRatePlan = getItem(position);
        if (placementRatePlan != null) {
            viewHolder.mName.setText(placementRatePlan.getName());
            // The background is chosen on every bind, so a recycled row never keeps another row's
            // highlight.
            viewHolder.mName.setBackgroundDrawable(getDrawable(position == mSelectionIndex));
            // Only the name view takes the click. The index is updated before
            // notifyDataSetChanged, so the redraw moves the highlight; then the plan and its
            // position go to the listener.
            viewHolder.mName.setOnClickListener(v -> {
                mSelectionIndex = position;
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onItemSelected(placementRatePlan, position);
                }
            });
        }

        return view;
    }

    @NonNull
    private Drawable getDrawable(boolean selected) {
        return ContextCompat.getDrawable(getContext(), selected ? R.drawable.selector_list_item_selected_layout : R.drawable.selector_list_item_layout);
    }

    public interface OnCreateBookingRatePlanSelectionListener {
        void onItemSelected(@NonNull PlacementRatePlan ratePlan, int position);
    }

    private static class ViewHolder {
        RobotoTextView mName;
    }
}
