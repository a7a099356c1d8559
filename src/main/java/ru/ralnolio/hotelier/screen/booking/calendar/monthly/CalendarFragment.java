package ru.ralnolio.hotelier.screen.booking.calendar.monthly;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.devspark.robototextview.widget.RobotoTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.ImageUtils;
import ru.ralnolio.hotelier.utils.Views;

/**
 * Month grid of the booking calendar. Each cell shows the day of the month and, below it, the text
 * handed in through setDaysData for that day (the booking count of the chosen filter). Days are
 * reckoned in UTC, like the rest of the booking calendar (DateTimeUtils.getCalendarInstance).
 * <p>
 * Arguments: "month" (counting from 1), "year", "enableSwipe" (a sideways fling turns the month),
 * "sixWeeksInCalendar" (always six rows instead of only the weeks the month touches) and
 * "startDayOfWeek" (a Calendar.DAY_OF_WEEK value for the first column).
 * <p>
 * The grid never selects a day by itself: a tap is reported through
 * {@link CalendarListener#onSelectDate}, and the owner marks the day with setSelectedDate and
 * refreshView.
 */
public class CalendarFragment extends Fragment {

    public static final String MONTH = "month";
    public static final String YEAR = "year";
    public static final String ENABLE_SWIPE = "enableSwipe";
    public static final String SIX_WEEKS_IN_CALENDAR = "sixWeeksInCalendar";
    public static final String START_DAY_OF_WEEK = "startDayOfWeek";
    private static final String SELECTED_DATES = "selectedDates";

    private static final int DAYS_IN_WEEK = 7;
    private static final int MAX_WEEKS = 6;

    /**
     * Shown month, counting from 1, and its year.
     */
    private int month = -1;
    private int year = -1;
    private boolean enableSwipe = true;
    private boolean sixWeeksInCalendar = true;
    private int startDayOfWeek = Calendar.SUNDAY;
    /**
     * Set once a saved state has been applied, so onCreate does not read the arguments over it.
     */
    private boolean stateApplied = false;
    /**
     * Selected days, each as its 00:00 UTC time.
     */
    private final ArrayList<Long> selectedDates = new ArrayList<>();
    /**
     * Cell texts keyed by the day's 00:00 UTC time.
     */
    private final HashMap<Long, String> daysData = new HashMap<>();
    @Nullable
    private CalendarListener calendarListener;
    /**
     * Whether the listener has been told about the grid's first month. The grid may be shown
     * before the owner sets its listener, so the first report waits for whichever comes last.
     */
    private boolean firstMonthReported = false;
    private RecyclerView dateGrid;
    private DayAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!stateApplied) {
            applyState(getArguments());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fmt_booking_month_calendar, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dateGrid = Views.findById(view, R.id.month_grid);
        dateGrid.setNestedScrollingEnabled(false);
        dateGrid.setLayoutManager(new GridLayoutManager(getContext(), DAYS_IN_WEEK) {
            @Override
            public boolean canScrollVertically() {
                // The grid is as tall as its weeks; vertical drags belong to the app bar.
                return false;
            }
        });
        adapter = new DayAdapter(view.getContext());
        dateGrid.setAdapter(adapter);
        setUpSwipe(view.getContext());
        refreshView();

        if (calendarListener != null && !firstMonthReported) {
            reportFirstMonth();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dateGrid = null;
        adapter = null;
    }

    private void setUpSwipe(@NonNull Context context) {
        final GestureDetector detector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        if (!enableSwipe || e1 == null || e2 == null
                                || Math.abs(velocityX) <= Math.abs(velocityY)) {
                            return false;
                        }
                        // A fling to the left shows the next month, to the right the previous one.
                        if (velocityX < 0) {
                            nextMonth();
                        } else {
                            prevMonth();
                        }
                        return true;
                    }
                });
        dateGrid.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Only watches the gesture; taps still reach the day cells.
                detector.onTouchEvent(e);
                return false;
            }
        });
    }

    private void reportFirstMonth() {
        firstMonthReported = true;
        calendarListener.onCaldroidViewCreated();
        calendarListener.onChangeMonth(month, year);
    }

    public void setCalendarListener(@Nullable CalendarListener listener) {
        calendarListener = listener;
        if (listener != null && !firstMonthReported && getView() != null) {
            reportFirstMonth();
        }
    }

    /**
     * Sets the shown month (counting from 1); refreshView shows it.
     */
    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void nextMonth() {
        month++;
        onMonthMoved();
    }

    public void prevMonth() {
        month--;
        onMonthMoved();
    }

    /**
     * Shows the month of date; nothing happens when it is shown already.
     */
    public void moveToDate(@NonNull Date date) {
        Calendar calendar = DateTimeUtils.getCalendarInstance();
        calendar.setTimeInMillis(date.getTime());
        normalizeMonth();
        int dateMonth = calendar.get(Calendar.MONTH) + 1;
        int dateYear = calendar.get(Calendar.YEAR);
        if (dateMonth != month || dateYear != year) {
            month = dateMonth;
            year = dateYear;
            onMonthMoved();
        }
    }

    private void onMonthMoved() {
        refreshView();
        if (calendarListener != null) {
            calendarListener.onChangeMonth(month, year);
        }
    }

    public void clearSelectedDates() {
        selectedDates.clear();
    }

    public void setSelectedDate(@NonNull Date date) {
        long day = getDayStart(date.getTime());
        if (!selectedDates.contains(day)) {
            selectedDates.add(day);
        }
    }

    /**
     * Replaces the cell texts; refreshView shows them. A day missing from the map shows no text.
     */
    public void setDaysData(@Nullable HashMap<Date, String> data) {
        daysData.clear();
        if (data != null) {
            for (Map.Entry<Date, String> entry : data.entrySet()) {
                daysData.put(getDayStart(entry.getKey().getTime()), entry.getValue());
            }
        }
    }

    /**
     * Rebuilds the grid for the shown month with the current selection and texts. Does nothing
     * while the view does not exist.
     */
    public void refreshView() {
        if (adapter == null) {
            return;
        }
        adapter.setDays(createDays());
    }

    public void saveStatesToKey(@NonNull Bundle outState, @NonNull String key) {
        outState.putBundle(key, getSavedStates());
    }

    /**
     * Takes back what saveStatesToKey stored under key; a missing bundle or key changes nothing.
     */
    public void restoreStatesFromKey(@Nullable Bundle savedInstanceState, @NonNull String key) {
        if (savedInstanceState == null || !savedInstanceState.containsKey(key)) {
            return;
        }
        applyState(savedInstanceState.getBundle(key));
        refreshView();
    }

    @NonNull
    private Bundle getSavedStates() {
        Bundle bundle = new Bundle();
        bundle.putInt(MONTH, month);
        bundle.putInt(YEAR, year);
        bundle.putBoolean(ENABLE_SWIPE, enableSwipe);
        bundle.putBoolean(SIX_WEEKS_IN_CALENDAR, sixWeeksInCalendar);
        bundle.putInt(START_DAY_OF_WEEK, startDayOfWeek);
        long[] dates = new long[selectedDates.size()];
        for (int i = 0; i < dates.length; i++) {
            dates[i] = selectedDates.get(i);
        }
        bundle.putLongArray(SELECTED_DATES, dates);
        return bundle;
    }

    /**
     * Reads the state from arguments or a saved bundle. Missing values default to the current
     * month and year, swipe on, six weeks and Sunday first.
     */
    private void applyState(@Nullable Bundle bundle) {
        stateApplied = true;
        Calendar now = DateTimeUtils.getCalendarInstance();
        if (bundle == null) {
            bundle = Bundle.EMPTY;
        }
        month = bundle.getInt(MONTH, now.get(Calendar.MONTH) + 1);
        year = bundle.getInt(YEAR, now.get(Calendar.YEAR));
        enableSwipe = bundle.getBoolean(ENABLE_SWIPE, true);
        sixWeeksInCalendar = bundle.getBoolean(SIX_WEEKS_IN_CALENDAR, true);
        startDayOfWeek = bundle.getInt(START_DAY_OF_WEEK, Calendar.SUNDAY);
        long[] dates = bundle.getLongArray(SELECTED_DATES);
        if (dates != null) {
            selectedDates.clear();
            for (long date : dates) {
                selectedDates.add(date);
            }
        }
    }

    /**
     * Brings a month moved past December or before January into the right year, e.g. month 13
     * of 2020 becomes month 1 of 2021.
     */
    private void normalizeMonth() {
        Calendar calendar = DateTimeUtils.getCalendarInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        month = calendar.get(Calendar.MONTH) + 1;
        year = calendar.get(Calendar.YEAR);
    }

    /**
     * The cells of the shown month, starting on startDayOfWeek: the days of the month, led and
     * followed by the neighbouring months' days that fill its first and last week.
     */
    @NonNull
    private List<Day> createDays() {
        normalizeMonth();
        Calendar calendar = DateTimeUtils.getCalendarInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int shownMonth = calendar.get(Calendar.MONTH);
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) - startDayOfWeek + DAYS_IN_WEEK) % DAYS_IN_WEEK;
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int weeks = sixWeeksInCalendar ? MAX_WEEKS
                : (offset + daysInMonth + DAYS_IN_WEEK - 1) / DAYS_IN_WEEK;
        long today = getDayStart(System.currentTimeMillis());

        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        List<Day> days = new ArrayList<>();
        for (int i = 0; i < weeks * DAYS_IN_WEEK; i++) {
            long time = calendar.getTimeInMillis();
            Day day = new Day();
            day.time = time;
            day.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            day.inMonth = calendar.get(Calendar.MONTH) == shownMonth;
            day.today = time == today;
            day.selected = selectedDates.contains(time);
            day.label = day.inMonth ? daysData.get(time) : null;
            days.add(day);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * 00:00 UTC of the day that holds time.
     */
    private static long getDayStart(long time) {
        Calendar calendar = DateTimeUtils.getCalendarInstance();
        calendar.setTimeInMillis(time);
        DateTimeUtils.clearTime(calendar);
        return calendar.getTimeInMillis();
    }

    private void onDayClick(@NonNull Day day, @NonNull View view) {
        if (calendarListener != null) {
            calendarListener.onSelectDate(new Date(day.time), view);
        }
    }

    private static class Day {
        long time;
        int dayOfMonth;
        boolean inMonth;
        boolean today;
        boolean selected;
        @Nullable
        String label;
    }

    private class DayAdapter extends RecyclerView.Adapter<DayViewHolder> {

        private final Context context;
        private final LayoutInflater inflater;
        private List<Day> days = new ArrayList<>();

        DayAdapter(@NonNull Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        void setDays(@NonNull List<Day> days) {
            this.days = days;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DayViewHolder(inflater.inflate(R.layout.item_booking_month_day, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DayViewHolder holder, int position) {
            holder.bind(context, days.get(position));
        }

        @Override
        public int getItemCount() {
            return days.size();
        }
    }

    private class DayViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView selector;
        private final RobotoTextView dayText;
        private final RobotoTextView labelText;

        DayViewHolder(@NonNull View itemView) {
            super(itemView);
            selector = Views.findById(itemView, R.id.day_selector);
            dayText = Views.findById(itemView, R.id.day_number);
            labelText = Views.findById(itemView, R.id.day_label);
        }

        /**
         * Days of the neighbouring months are greyed out and cannot be tapped. A day of the
         * month is dimmed while it has no text, like the week strip; the selected day and today
         * get the week strip's marks.
         */
        void bind(@NonNull Context context, @NonNull final Day day) {
            dayText.setText(String.valueOf(day.dayOfMonth));
            if (!day.inMonth) {
                dayText.setTextColor(ContextCompat.getColor(context, R.color.text_color_light_disabled));
                labelText.setVisibility(View.INVISIBLE);
                selector.setImageDrawable(null);
                itemView.setOnClickListener(null);
                itemView.setClickable(false);
                return;
            }

            if (TextUtils.isEmpty(day.label)) {
                labelText.setVisibility(View.INVISIBLE);
                dayText.setTextColor(ContextCompat.getColor(context, R.color.booking_calendar_no_bookings));
            } else {
                labelText.setVisibility(View.VISIBLE);
                labelText.setText(day.label);
                dayText.setTextColor(ContextCompat.getColor(context, R.color.text_color_primary_light));
            }

            if (day.selected) {
                selector.setImageDrawable(ImageUtils.getVectorDrawable(context, R.drawable.ic_week_day_selected));
            } else if (day.today) {
                selector.setImageDrawable(ImageUtils.getVectorDrawable(context, R.drawable.ic_week_day_today));
            } else {
                selector.setImageDrawable(null);
            }

            itemView.setOnClickListener(v -> onDayClick(day, v));
        }
    }
}
