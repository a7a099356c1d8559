/*
 * Supplies a spinner with rate plan room types. getView shows the name of the chosen item in the
 * closed spinner. getDropDownView builds each row with a background picked by whether its position
 * equals mSelectionIndex. Tapping a row stores its position, redraws so the highlight moves, and
 * notifies the optional listener. addAll and clear mirror the base adapter's data into mItems,
 * which getItems hands out.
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
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanRoomType;
import ru.ralnolio.hotelier.utils.Views;

/**
 * адаптер для спинера категорий в заголовке тарифной таблицы
 */
public class RatePlanCategoryAdapter extends ArrayAdapter<RatePlanRoomType> {
    /**
     * Parallel copy of the adapter data, kept in step only by the overridden addAll and clear;
     * other base mutators such as add or insert do not update it.
     */
    private final List<RatePlanRoomType> mItems = new ArrayList<>();
    @Nullable
    private OnRatePlanCategorySelectionListener mListener;
    /**
     * Position of the highlighted dropdown row; starting at 0 highlights the first row, and a
     * value outside 0..count-1 highlights none.
     */
    private int mSelectionIndex = 0;

    public RatePlanCategoryAdapter(@NonNull Context context) {
        super(context, 0);
    }

    public void setCategorySelectionListener(@Nullable OnRatePlanCategorySelectionListener listener) {
        mListener = listener;
    }

    public void setSelectionIndex(int selectionIndex) {
        // Does not call notifyDataSetChanged, so rows already drawn keep their old highlight until
        // the next redraw.
        mSelectionIndex = selectionIndex;
    }

    @Override
    public void addAll(@NonNull Collection<? extends RatePlanRoomType> collection) {
        super.addAll(collection);
        mItems.addAll(collection);
    }

    @Override
    public void clear() {
        super.clear();
        mItems.clear();
    }

    @NonNull
    public List<RatePlanRoomType> getItems() {
        // Returns the live list rather than a copy; edits by the caller change it without touching
        // the base adapter's data.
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
                    .inflate(R.layout.item_rateplan_category_spinner_action, null);
            holder = new ViewHolder();
            holder.mName = Views.findById(view, R.id.item_name);
            view.setTag(holder);
        } else {
            // A recycled view already carries its holder in the tag, so the lookup by id is
            // skipped.
            holder = (ViewHolder) view.getTag();
        }

        RatePlanRoomType item = getItem(position);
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
                    .inflate(R.layout.item_rateplan_dropdown_category_spinner_action, null);
            holder = new ViewHolder();
            holder.mName = Views.findById(view, R.id.item_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final RatePlanRoomType item = getItem(position);
        if (item != null) {
            holder.mName.setText(item.getName());
            // For example, with mSelectionIndex 2, row 2 gets the selected drawable and every
            // other row the plain one.
            holder.mName.setBackgroundDrawable(getDrawable(position == mSelectionIndex));

            // The click is caught on the text view itself, so tapping the already selected row
            // still fires the listener. Rebinding replaces the lambda, so a recycled view always
            // captures its current item and position.
            holder.mName.setOnClickListener(v -> {
                mSelectionIndex = position;
                // Redraws all rows so the old highlight is cleared and the new one drawn.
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

    public interface OnRatePlanCategorySelectionListener {
        void onItemSelected(@NonNull RatePlanRoomType ratePlanRoomType, int position);
    }
}
