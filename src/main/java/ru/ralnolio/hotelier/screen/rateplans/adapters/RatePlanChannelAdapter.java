/*
 * Supplies a spinner with rate plan channels. The closed spinner shows the chosen channel's name
 * via getView. getDropDownView draws each row highlighted when its position matches
 * mSelectionIndex. A tap on a row records that position, redraws the list and passes the channel
 * and position to the optional listener. The overridden addAll and clear copy the base data into
 * mItems, which getItems exposes directly.
 */
package ru.ralnolio.hotelier.screen.rateplans.adapters;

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
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanMappedChannel;
import ru.ralnolio.hotelier.utils.Views;

/**
 * адаптер для спинера источников в заголовке тарифной таблицы
 */
public class RatePlanChannelAdapter extends ArrayAdapter<RatePlanMappedChannel> {
    /**
     * Mirror of the adapter contents, updated only through addAll and clear; items added by other
     * base methods are missing from it.
     */
    private final List<RatePlanMappedChannel> mItems = new ArrayList<>();
    @Nullable
    private OnRatePlanChannelSelectionListener mListener;
    /**
     * Index of the highlighted dropdown row, 0 by default; there is no range check, so an index
     * past the end leaves every row plain.
     */
    private int mSelectionIndex = 0;

    public RatePlanChannelAdapter(@NonNull Context context) {
        super(context, 0);
    }

    public void setChannelSelectionListener(@Nullable OnRatePlanChannelSelectionListener listener) {
        mListener = listener;
    }

    public void setSelectionIndex(int selectionIndex) {
        // Only stores the index; the caller must trigger a redraw if the dropdown is already
        // showing.
        mSelectionIndex = selectionIndex;
    }

    @Override
    public void addAll(@NonNull Collection<? extends RatePlanMappedChannel> collection) {
        super.addAll(collection);
        mItems.addAll(collection);
    }

    @Override
    public void clear() {
        super.clear();
        mItems.clear();
    }

    @NonNull
    public List<RatePlanMappedChannel> getItems() {
        // The caller gets the live list itself, not a copy, so edits show up here but never in the
        // base adapter.
        return mItems;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_rateplan_channel_spinner_action, null);
            holder = new ViewHolder();
            holder.mName = Views.findById(view, R.id.item_name);
            view.setTag(holder);
        } else {
            // Recycled rows reuse the holder stored in their tag and skip the view lookup.
            holder = (ViewHolder) view.getTag();
        }

        RatePlanMappedChannel item = getItem(position);
        if (item != null) {
            holder.mName.setText(item.getName());
        }
        return view;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getDropDownView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_rateplan_dropdown_channel_spinner_action, null);
            holder = new ViewHolder();
            holder.mName = Views.findById(view, R.id.item_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final RatePlanMappedChannel item = getItem(position);
        if (item != null) {
            holder.mName.setText(item.getName());
            // For example, with mSelectionIndex 0, row 0 gets the selected drawable and every
            // other row the plain one.
            holder.mName.setBackgroundDrawable(getDrawable(position == mSelectionIndex));
            // The listener is set on the text, so it also fires when the current row is tapped
            // again. Each bind installs a fresh lambda, so a reused view reports its new position
            // and item.
            holder.mName.setOnClickListener(v -> {
                mSelectionIndex = position;
                // Rebinds every row so only the newly chosen position keeps the selected
                // background.
                notifyDataSetChanged();
                if (mListener!= null) {
                    mListener.onItemSelected(item, position);
                }
            });
        }

        return view;
    }

    @NonNull
    private Drawable getDrawable(boolean isActive) {
        return ContextCompat.getDrawable(getContext(), isActive ? R.drawable.selector_list_item_selected_layout
                : R.drawable.selector_list_item_layout);
    }

    private static class ViewHolder {
        RobotoTextView mName;
    }

    public interface OnRatePlanChannelSelectionListener {
        void onItemSelected(@NonNull RatePlanMappedChannel item, int position);
    }
}
