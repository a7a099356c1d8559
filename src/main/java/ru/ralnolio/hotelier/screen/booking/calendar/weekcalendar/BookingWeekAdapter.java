/*
 * Renders each week as one list row whose child views show that week's days. ViewHolder binds a
 * BookingWeekItem by pairing the i-th BookingWeekDate with the i-th child of the row's root layout
 * and looking up an optional label in daysData. setUpWeekDay fills in the day number and hands the
 * status to setUpDateState for background and colour. It then applies the label and wires a click
 * only for selectable statuses. Clicks go through onDateSelected to the registered listener, which
 * may be absent.
 */
package ru.ralnolio.hotelier.screen.booking.calendar.weekcalendar;

import android.content.Context;
import android.text.TextUtils;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.ImageUtils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.adapters.BaseAdapter;

public class BookingWeekAdapter extends BaseAdapter<BookingWeekItem> {

    /**
     * Receives taps on selectable days; while null, taps are dropped.
     */
    @Nullable
    private OnCalendarWeekDateSelectionListener mListener;
    /**
     * Labels per day, keyed by a Date built from BookingWeekDate.getDate(). Date equality compares
     * milliseconds, so a key matches only when its millis equal the date's exactly. Setting the
     * map does not rebind rows by itself.
     */
    @Nullable
    private HashMap<Date, String> daysData;

    public void setDaysData(@Nullable final HashMap<Date, String> daysData) {
        this.daysData = daysData;
    }

    @Nullable
    public HashMap<Date, String> getDaysData() {
        return daysData;
    }

    public BookingWeekAdapter(@NonNull final Context context) {
        // Starts with an empty list; weeks are added later through addItems.
        super(context, new ArrayList<>());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = mInflater.inflate(R.layout.item_booking_week, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((ViewHolder) holder).bind(getItem(position), position);
    }

    /**
     * Sets calendar date selection listener.
     *
     * @param listener instance of {@link OnCalendarWeekDateSelectionListener}.
     */
    public void setOnCalendarWeekDateSelectionListener(@Nullable final OnCalendarWeekDateSelectionListener listener) {

        mListener = listener;
    }

    private void setUpWeekDay(@NonNull final View view,
                              @NonNull final BookingWeekDate weekDate,
                              final int position,
                              final String dayLabel) {

        final RobotoTextView dateText = Views.findById(view, R.id.week_date);
        final RobotoTextView label = Views.findById(view, R.id.tvLabel);
        final AppCompatImageView dateBackground = Views.findById(view, R.id.week_date_selector);
        final int dateStatus = weekDate.getDateStatus();

        // Only the day of month is shown, read from getDate() in the calendar's zone.
        final Calendar calendar = DateTimeUtils.getCalendarInstance();
        calendar.setTimeInMillis(weekDate.getDate());
        dateText.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        // Status colours are applied first, so the label branch below overrides the text colour. A
        // day with no label is drawn in the no-bookings colour whatever its status, while the
        // background chosen by setUpDateState stays.
        setUpDateState(dateText, dateBackground, dateStatus);
        if (TextUtils.isEmpty(dayLabel)) {
            label.setVisibility(View.INVISIBLE);
            dateText.setTextColor(ContextCompat.getColor(getContext(), R.color.booking_calendar_no_bookings));
        } else {
            label.setVisibility(View.VISIBLE);
            label.setText(dayLabel);
            dateText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_primary_light));
        }

        // only statuses 1 and 2 are selectable
        if (dateStatus == 1
                || dateStatus == 2) {
            // The click listener is set or cleared on every bind because row views are recycled.
            // Without clearing, a reused view could still fire for a day it no longer shows.
            dateBackground.setOnClickListener(v -> onDateSelected(weekDate, position));

        } else {
            dateBackground.setOnClickListener(null);
        }
    }

    /**
     * Maps a status to a background and a text colour. 3 gets the selected drawable, 0 gets no
     * background and the past colour, and 2 gets the today drawable. Any other value, including 1,
     * gets no background and the future colour.
     */
    private void setUpDateState(@NonNull final RobotoTextView dateText,
                                @NonNull final ImageView dateBackground,
                                final int dateStatus) {

        if (dateStatus == 3) {
            dateBackground.setImageDrawable(ImageUtils.getVectorDrawable(getContext(),
                    R.drawable.ic_week_day_selected));
            dateText.setTextColor(ContextCompat.getColor(getContext(),
                    R.color.quota_week_date_future));

        } else if (dateStatus == 0) {

            dateBackground.setImageDrawable(null);
            dateText.setTextColor(ContextCompat.getColor(getContext(),
                    R.color.quota_week_date_past));

        } else if (dateStatus == 2) {

            dateBackground.setImageDrawable(ImageUtils.getVectorDrawable(getContext(),
                    R.drawable.ic_week_day_today));
            dateText.setTextColor(ContextCompat.getColor(getContext(),
                    R.color.quota_week_date_today));
        } else {
            dateBackground.setImageDrawable(null);
            dateText.setTextColor(ContextCompat.getColor(getContext(),
                    R.color.quota_week_date_future));
        }
    }

    private void onDateSelected(@NonNull final BookingWeekDate date, final int position) {

        if (mListener != null) {
            mListener.onWeekDateSelected(date, position);
        }
    }

    /**
     * Interface to receive week date selection events.
     */
    public interface OnCalendarWeekDateSelectionListener {

        /**
         * Called when week date is selected.
         *
         * @param date     selected date see {@link BookingWeekDate}.
         * @param position position of the week in the list.
         */
        void onWeekDateSelected(@NonNull final BookingWeekDate date, int position);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mRoot;

        ViewHolder(final View itemView) {

            super(itemView);

            mRoot = Views.findById(itemView, R.id.item_root);
        }

        /**
         * position is the week's adapter position and is passed to the listener for every day in
         * the row.
         */
        void bind(@Nullable final BookingWeekItem item, final int position) {

            // A missing item leaves the row's views as they were from their last bind.
            if (item == null) {
                return;
            }

            final List<BookingWeekDate> dates = item.getDates();
            // The row root must have at least as many children as the week has dates, since child
            // i is bound to date i; extra children are left untouched.
            for (int i = 0, size = dates.size(); i < size; i++) {
                final View root = mRoot.getChildAt(i);
                final BookingWeekDate date = dates.get(i);
                // Days without an entry get an empty label, which hides the label view.
                String s = "";
                final Date dateObj = new Date(date.getDate());
                if (daysData != null && daysData.containsKey(dateObj)) {
                    s = daysData.get(dateObj);
                }
                setUpWeekDay(root, date, position, s);
            }
        }
    }
}
