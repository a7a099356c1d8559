/*
 * Draws each CalendarWeekItem as one row whose child views are filled, in order, from that item's
 * WeekDate list, one date per child. Each date's status picks the selector drawable and the date
 * text color. Statuses 1 and 2 also get a click handler that forwards the date and the row's
 * adapter position to an optional listener set through the setter.
 */
package ru.ralnolio.hotelier.utils.adapters.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.devspark.robototextview.widget.RobotoTextView;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.ui.calendar.week.CalendarWeekItem;
import ru.ralnolio.hotelier.content.model.ui.calendar.week.WeekDate;
import ru.ralnolio.hotelier.utils.ImageUtils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.adapters.BaseAdapter;

public class CalendarWeekAdapter extends BaseAdapter<CalendarWeekItem> {

    /**
     * Read when a date is clicked, not when it is bound, so it can be set or replaced after rows
     * are bound; while it is null, clicks are dropped.
     */
    private OnCalendarWeekDateSelectionListener mListener;

    public CalendarWeekAdapter(Context context) {
        super(context, new ArrayList<>());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_calendar_week, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(getItem(position), position);
    }

    public void setOnCalendarWeekDateSelectionListener(@Nullable OnCalendarWeekDateSelectionListener l) {
        mListener = l;
    }

    /**
     * Fills one day view. Its text and image views are looked up by id inside that child, so every
     * day child of the row layout must contain week_day, week_date and week_date_selector.
     */
    private void setUpWeekDay(@NonNull View rootView, @NonNull WeekDate date, int itemPosition) {
        RobotoTextView weekDayNameTv = Views.findById(rootView, R.id.week_day);
        RobotoTextView weekDateTv = Views.findById(rootView, R.id.week_date);
        AppCompatImageView weekDateSelectorIv = Views.findById(rootView, R.id.week_date_selector);

        int dateStatus = date.getDateStatus();
        weekDayNameTv.setText(date.getWeekDayName());
        weekDateTv.setText(String.valueOf(date.getDate()));
        setUpDateState(weekDateTv, weekDateSelectorIv, dateStatus);

        // only statuses 1 and 2 are selectable
        if (dateStatus == 1 || dateStatus == 2) {
            weekDateSelectorIv.setOnClickListener(view -> onDateSelected(date, itemPosition));
        } else {
            // Clearing is needed because day views are recycled; otherwise a view that once held a
            // selectable date would keep firing for a past or future date.
            weekDateSelectorIv.setOnClickListener(null);
        }
    }

    /**
     * Status 3 gets the selected drawable and the future color, 2 the today drawable and color, 0
     * no drawable and the past color. Any other value, including 1, gets no drawable and the
     * future color.
     */
    private void setUpDateState(@NonNull RobotoTextView weekDateTv, @NonNull ImageView weekDateIv, int status) {
        if (status == 3) {
            weekDateIv.setImageDrawable(ImageUtils.getVectorDrawable(
                    getContext(), R.drawable.ic_week_day_selected
            ));
            weekDateTv.setTextColor(ContextCompat.getColor(
                    getContext(), R.color.quota_week_date_future
            ));
        } else if (status == 0) {
            // The drawable is set to null rather than left alone, so a recycled view drops the
            // icon of its previous date.
            weekDateIv.setImageDrawable(null);
            weekDateTv.setTextColor(ContextCompat.getColor(
                    getContext(), R.color.quota_week_date_past
            ));
        } else if (status == 2) {
            weekDateIv.setImageDrawable(ImageUtils.getVectorDrawable(
                    getContext(), R.drawable.ic_week_day_today
            ));
            weekDateTv.setTextColor(ContextCompat.getColor(
                    getContext(), R.color.quota_week_date_today
            ));
        } else {
            weekDateIv.setImageDrawable(null);
            weekDateTv.setTextColor(ContextCompat.getColor(
                    getContext(), R.color.quota_week_date_future
            ));
        }
    }

    private void onDateSelected(@NonNull WeekDate date, int itemPosition) {
        if (mListener != null) {
            mListener.onWeekDateSelected(date, itemPosition);
        }
    }

    public interface OnCalendarWeekDateSelectionListener {

        /**
         * position is the adapter position of the week row, not the index of the day within the
         * week.
         */
        void onWeekDateSelected(@NonNull WeekDate date, int position);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mRoot;

        ViewHolder(View view) {
            super(view);
            // Holds the day views; the bind step addresses them by child index.
            mRoot = Views.findById(view, R.id.item_root);
        }

        void bind(@Nullable CalendarWeekItem item, int position) {
            if (item == null) {
                return;
            }

            List<WeekDate> dates = item.getDates();
            // Dates map to children by index. The row layout must therefore have at least as many
            // day children as the item has dates, and children beyond the date count are not
            // reset.
            int datesCount = dates.size();
            for (int i = 0; i < datesCount; i++) {
                View weekDateView = mRoot.getChildAt(i);
                WeekDate date = dates.get(i);
                // The row position is captured at bind time, so a click reports the position the
                // row had when it was last bound.
                setUpWeekDay(weekDateView, date, position);
            }
        }
    }
}
