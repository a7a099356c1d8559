/*
 * A paged week selector that keeps a selected date, the first day of the shown week and a
 * normalized current day. It rebuilds the whole adapter from WeekCalendarHelper whenever one of
 * these changes. OnScrollWeekController reports scrolling through OnScrollWeekListenerImpl, which
 * steps the week by seven days, reports the week change and then selects that week's first day.
 * Day taps, month steps and setSelectedDate all end in generateWeekItems, which replaces the
 * adapter, carries its day labels over and returns to page 1. Times are normalized to 01:01:01.001
 * so values for the same day compare equal.
 */
package ru.ralnolio.hotelier.screen.booking.calendar.weekcalendar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.LocaleUtils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.widget.weekcalendar.OnScrollWeekController;
import ru.ralnolio.hotelier.utils.widget.weekcalendar.OnScrollWeekListener;
import ru.ralnolio.hotelier.utils.widget.weekcalendar.OnWeekChangeListener;
import ru.ralnolio.hotelier.utils.widget.weekcalendar.WeekCalendarHelper;

public class BookingWeekView extends FrameLayout {

    /**
     * Bundle keys shared by saveState and restoreState; renaming them makes earlier saved state
     * unreadable.
     */
    private static final String KEY_SELECTED_WEEK = "selected-week-value";
    private static final String KEY_SELECTED_DATE = "selected-date-value";
    private static final String KEY_LAST_SELECTED_PAGE = "last-selected-page";
    private static final String KEY_LAST_PAGE_COUNT = "last-selected-page-count";

    /**
     * Minimum number of week pages requested from WeekCalendarHelper.
     */
    private static final int DEFAULT_WEEK_COUNT = 3;

    private RecyclerViewPager mWeekList;
    /**
     * Millis of the first day of the shown week. It is null until setUpWeekDate runs, which never
     * overwrites it afterwards, so only setSelectedDate, restoreState and the week steps move it.
     */
    private Long mSelectedWeek;
    private Long mSelectedDate;
    /**
     * Normalized day from a new calendar instance, recomputed on every rebuild and handed to
     * WeekCalendarHelper.
     */
    private Long mCurrentDate;
    /**
     * Page the scroll controller compares against; reset to 1 with every new adapter.
     */
    private int mLastSelectedPage = 0;
    /**
     * Number of week pages last requested. It is raised to at least DEFAULT_WEEK_COUNT before use
     * and kept across state saves.
     */
    private int mLastPageCount = 0;

    @Nullable
    private OnWeekChangeListener mListener;

    public BookingWeekView(@NonNull final Context context) {

        super(context);

        init(context);
    }

    public BookingWeekView(@NonNull final Context context, @Nullable final AttributeSet attrs) {

        super(context, attrs);

        init(context);
    }

    public BookingWeekView(@NonNull final Context context,
                           @Nullable final AttributeSet attrs,
                           @AttrRes final int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BookingWeekView(@NonNull final Context context,
                           @Nullable final AttributeSet attrs,
                           @AttrRes final int defStyleAttr,
                           @StyleRes final int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);

        init(context);
    }

    private void init(@NonNull final Context context) {

        inflate(context, R.layout.view_booking_week_selector, this);

        final ImageButton plusMonth = Views.findById(this, R.id.month_plus);
        mWeekList = Views.findById(this, R.id.week_list);
        // The scroll controller reads and updates mLastSelectedPage through this listener and
        // calls back for week steps.
        mWeekList.addOnScrollListener(new OnScrollWeekController(new OnScrollWeekListenerImpl()));

        setUpContent(new Date().getTime());
        // mSelectedDate is always null in a fresh view, so construction selects the current day,
        // which rebuilds the content a second time. No listener can be set yet, so nothing is
        // notified.
        if (mSelectedDate == null) { // initial state
            onDateSelected(mCurrentDate);
        }
    }

    private void setUpContent(final long time) {

        final Locale locale = LocaleUtils.getCurrentLocale(getContext());
        final Calendar calendar = DateTimeUtils.getCalendarInstance();
        // The steps run in order: record the current day, record the week start only if none is
        // set, then move the calendar to time at 01:01:01.001. Snapping to the first day below
        // gives the start of the week containing time; for example, a Thursday in a Monday-first
        // locale yields that week's Monday.
        setUpCurrentDate(calendar);
        setUpWeekDate(calendar);
        setUpSelectedDateTime(calendar, time);

        final DateFormatSymbols symbols = new DateFormatSymbols(locale);
        // Short day names indexed by Calendar day constants, passed to the helper to name each
        // day.
        final String[] weekDays = symbols.getShortWeekdays();

        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        setUpWeeks(weekDays, calendar);
    }

    private void setUpWeeks(@NonNull final String[] dayNames, @NonNull final Calendar calendar) {

        generateWeekItems(dayNames, calendar);
    }

    @Nullable
    public BookingWeekAdapter getAdapter() {
        return (BookingWeekAdapter) mWeekList.getAdapter();
    }

    /**
     * Rebuilds the list from scratch with a new adapter, so no items or scroll position survive
     * apart from the day labels copied below.
     */
    private void generateWeekItems(@NonNull final String[] dayNames, @NonNull final Calendar calendar) {

        // A restored count of 0, which getInt returns when the key is missing, becomes 3 here.
        if (mLastPageCount < DEFAULT_WEEK_COUNT) {
            mLastPageCount = DEFAULT_WEEK_COUNT;
        }
        final List<BookingWeekItem> weekItems = WeekCalendarHelper.generateWeeksAvailable(mSelectedDate, mCurrentDate, dayNames, calendar, mLastPageCount);
        final BookingWeekAdapter adapter = new BookingWeekAdapter(getContext());
        adapter.addItems(weekItems);
        if (mWeekList.getAdapter() != null) {
            // Labels are copied from the old adapter before it is replaced, so labels set through
            // getAdapter().setDaysData persist across rebuilds.
            adapter.setDaysData(((BookingWeekAdapter) mWeekList.getAdapter()).getDaysData());
        }
        // Tapping a day selects its getDateTime value, which rebuilds the list again and notifies
        // the listener.
        adapter.setOnCalendarWeekDateSelectionListener((date, position1)
            -> onDateSelected(date.getDateTime())
        );
        mWeekList.setAdapter(adapter);
        // Page 1 and mLastSelectedPage are set together, so the scroll controller starts from the
        // index the list shows.
        mWeekList.scrollToPosition(1);
        mLastSelectedPage = 1;
    }

    private void restoreWeekItems(@NonNull final BookingWeekAdapter adapter,
                                  final long time,
                                  @NonNull final String[] dayNames,
                                  @NonNull final Calendar calendar,
                                  final int diff) {

        // Appends weeks generated from the day after time to the given adapter, then scrolls back
        // to the last selected page. For example, with 5 pages and diff 2, three weeks are added.
        final int newCount = mLastPageCount - diff;

        calendar.setTimeInMillis(time);

        calendar.add(Calendar.DAY_OF_WEEK, 1);

        final List<BookingWeekItem> weekItems = WeekCalendarHelper.generateWeeksAvailable(mSelectedDate, mCurrentDate, dayNames, calendar, newCount);

        adapter.addItems(weekItems);

        mWeekList.scrollToPosition(mLastSelectedPage);
    }

    /**
     * Time-of-day fields are fixed to 1 rather than cleared, so the date stays on its calendar day
     * and every normalized value for one day compares equal.
     */
    private void setUpCurrentDate(@NonNull final Calendar calendar) {

        calendar.set(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 1);
        calendar.set(Calendar.MILLISECOND, 1);

        mCurrentDate = calendar.getTimeInMillis();
    }

    private void setUpWeekDate(@NonNull final Calendar calendar) {

        // An existing week start is kept; setSelectedDate clears it first to force recomputation.
        if (mSelectedWeek != null) {
            return;
        }

        final int firstDayOfWeek = calendar.getFirstDayOfWeek();

        calendar.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);

        mSelectedWeek = calendar.getTimeInMillis();
    }

    private void setUpSelectedDateTime(@NonNull final Calendar calendar, final long time) {

        // Leaves the calendar on time's day at 01:01:01.001 for the caller to snap to the week
        // start; nothing is stored.
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 1);
        calendar.set(Calendar.MILLISECOND, 1);
    }

    private void onDateSelected(final long time) {

        // The selection is stored before rebuilding so the helper receives it, and the listener is
        // called only after the list is replaced.
        mSelectedDate = time;
        setUpContent(time);
        if (mListener != null) {
            mListener.onDateSelected(time);
        }
    }

    public void refresh() {

        // Rebuilds around the selected date, which init always sets.
        setUpContent(mSelectedDate);
    }

    public void onPlusMonthClick() {

        // Month steps start from the shown week and go through setSelectedDate, which rebuilds the
        // list but does not call the listener.
        final long plusMonth = WeekCalendarHelper.getPlusMonthDate(getContext(), mSelectedWeek);
        setSelectedDate(plusMonth);
    }

    public void onMinusMonthClick() {

        final long minusMonth = WeekCalendarHelper.getMinusMonthDate(getContext(), mSelectedWeek);
        setSelectedDate(minusMonth);
    }

    private void submitPlusWeek() {

        final Calendar calendar = DateTimeUtils.getCalendarInstance();
        calendar.setTimeInMillis(mSelectedWeek);
        // Adding seven days and then snapping to the first day moves from one week start to the
        // next; for example, Monday the 1st becomes Monday the 8th.
        calendar.add(Calendar.DAY_OF_WEEK, 7);
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());

        // Only this assignment is guarded, using the class-wide lock.
        synchronized (BookingWeekView.class) {
            mSelectedWeek = calendar.getTimeInMillis();
        }

        // The week is rebuilt and the week change reported, then the week's first day is selected,
        // which rebuilds again and reports the date. Listeners therefore see onWeekChanged before
        // onDateSelected.
        setUpContent(mSelectedWeek);
        notifyWeekChangeIfNeed();

        onDateSelected(mSelectedWeek);
    }

    private void submitMinusWeek() {

        final Calendar calendar = DateTimeUtils.getCalendarInstance();
        calendar.setTimeInMillis(mSelectedWeek);
        // Same steps as submitPlusWeek, but seven days back.
        calendar.add(Calendar.DAY_OF_WEEK, -7);
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());

        synchronized (BookingWeekView.class) {
            mSelectedWeek = calendar.getTimeInMillis();
        }

        setUpContent(mSelectedWeek);
        notifyWeekChangeIfNeed();

        onDateSelected(mSelectedWeek);
    }

    private void notifyWeekChangeIfNeed() {

        if (mListener != null) {
            final Calendar calendar = DateTimeUtils.getCalendarInstance();
            // Reports the bounds that DateTimeUtils derives for the week containing mSelectedWeek.
            calendar.setTimeInMillis(mSelectedWeek);

            mListener.onWeekChanged(DateTimeUtils.getWeekStartDate(calendar),
                    DateTimeUtils.getWeekEndDate(calendar));
        }
    }

    /**
     * Sets calendar week changing listener.
     *
     * @param listener instance of {@link OnWeekChangeListener}.
     */
    public void setOnWeekChangeListener(@Nullable final OnWeekChangeListener listener) {

        mListener = listener;
    }

    /**
     * Gets current visible week time. It equals the start of the week (its first day).
     *
     * @return time in millis format of milliseconds the epoch time.
     */
    @Nullable
    public Long getSelectedWeek() {
        return mSelectedWeek;
    }

    /**
     * Gets selected date time by user or default system time.
     *
     * @return time in millis format of milliseconds the epoch time.
     */
    @Nullable
    public Long getSelectedDate() {
        return mSelectedDate;
    }

    /**
     * Sets selected date and shows its week.
     *
     * @param date selected date time.
     */
    public void setSelectedDate(final long date) {

        final Locale locale = LocaleUtils.getCurrentLocale(getContext());
        final Calendar calendar = DateTimeUtils.getCalendarInstance();
        setUpCurrentDate(calendar);

        // Unlike onDateSelected, this stores the selection directly and never calls the listener.
        calendar.setTimeInMillis(date);
        calendar.set(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 1);
        calendar.set(Calendar.MILLISECOND, 1);

        mSelectedDate = calendar.getTimeInMillis();
        // Clearing the week start makes setUpWeekDate recompute it from the selected date's week.
        mSelectedWeek = null;

        setUpWeekDate(calendar);
        setUpSelectedDateTime(calendar, date);

        final DateFormatSymbols symbols = new DateFormatSymbols(locale);
        final String[] weekDays = symbols.getShortWeekdays();

        // The week start is normalized the same way before the items are generated.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        calendar.set(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 1);
        calendar.set(Calendar.MILLISECOND, 1);

        generateWeekItems(weekDays, calendar);
    }

    public void restoreState(@Nullable final Bundle savedInstanceState) {

        if (savedInstanceState == null) {
            return;
        }

        // Selections are overwritten only when present; the page fields fall back to 0 when
        // absent.
        if (savedInstanceState.containsKey(KEY_SELECTED_WEEK)) {
            mSelectedWeek = savedInstanceState.getLong(KEY_SELECTED_WEEK);
        }
        if (savedInstanceState.containsKey(KEY_SELECTED_DATE)) {
            mSelectedDate = savedInstanceState.getLong(KEY_SELECTED_DATE);
        }

        mLastSelectedPage = savedInstanceState.getInt(KEY_LAST_SELECTED_PAGE);
        mLastPageCount = savedInstanceState.getInt(KEY_LAST_PAGE_COUNT);

        // Rebuilds from the restored week start, which setUpWeekDate keeps. generateWeekItems then
        // resets the shown page to 1, replacing the restored page index.
        setUpContent(mSelectedWeek);
    }

    public void saveState(@NonNull final Bundle outState) {

        // Null selections are skipped, so restoreState keeps the values set at construction.
        if (mSelectedWeek != null) {
            outState.putLong(KEY_SELECTED_WEEK, mSelectedWeek);
        }
        if (mSelectedDate != null) {
            outState.putLong(KEY_SELECTED_DATE, mSelectedDate);
        }

        outState.putInt(KEY_LAST_SELECTED_PAGE, mLastSelectedPage);
        outState.putInt(KEY_LAST_PAGE_COUNT, mLastPageCount);
    }

    /**
     * Connects the scroll controller to this view: it exposes mLastSelectedPage for reading and
     * writing and turns week steps into submitPlusWeek and submitMinusWeek.
     */
    private class OnScrollWeekListenerImpl implements OnScrollWeekListener {

        @Override
        public int getLastPageIndex() {
            return mLastSelectedPage;
        }

        @Override
        public void onWeekPlus() {

            submitPlusWeek();
        }

        @Override
        public void onWeekMinus() {

            submitMinusWeek();
        }

        @Override
        public void setLastPageIndex(final int lastPage) {
            mLastSelectedPage = lastPage;
        }
    }
}
