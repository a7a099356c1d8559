/*
 * Shows a strip of week pages in a horizontally paging list, with a month-and-year label and back
 * and forward buttons, and reports the chosen day and the shown week to an OnWeekChangeListener.
 * State is held in millisecond timestamps for today, the first day of the shown week and the
 * selected day, each pinned to 01:01:01.001 of its day. Most changes go through setUpContent,
 * which recomputes today, sets the label, builds a fresh adapter of week pages and refreshes the
 * back arrow. Button clicks and page swipes reported by OnScrollWeekController both end in
 * submitPlusWeek or submitMinusWeek, which move the week by seven days and then select a day.
 * Callers can set a date with setSelectedDate and keep state across recreation with saveState and
 * restoreState.
 */
package ru.ralnolio.hotelier.utils.widget.weekcalendar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.devspark.robototextview.widget.RobotoTextView;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.ui.calendar.week.CalendarWeekItem;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.ImageUtils;
import ru.ralnolio.hotelier.utils.LocaleUtils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.adapters.calendar.CalendarWeekAdapter;

public class WeekCalendarView extends FrameLayout {

    /**
     * Lower bound for the number of week pages built; a smaller saved count is raised to this.
     */
    private static final int DEFAULT_WEEK_COUNT = 3;

    /**
     * Bundle keys for saveState and restoreState; the page index and page count are always
     * written, the four dates only when set.
     */
    private static final String KEY_SELECTED_WEEK = "selected-week-value";
    private static final String KEY_SELECTED_DATE = "selected-date-value";
    private static final String KEY_MAX_DATE = "max-date";
    private static final String KEY_MIN_DATE = "min-date";
    private static final String KEY_LAST_SELECTED_PAGE = "last-selected-page";
    private static final String KEY_LAST_PAGE_COUNT = "last-selected-page-count";


    private ImageButton mMinusWeekBtn;
    private RobotoTextView mMonthName;
    private RecyclerViewPager mWeekList;

    /**
     * Today's date at 01:01:01.001; recomputed by setUpContent and setSelectedDate, and used as
     * the floor when going back a week.
     */
    private Long mCurrentDate;
    /**
     * First day of the shown week; once non-null, setUpContent keeps it, so only the week steps,
     * setSelectedDate and restoreState change it.
     */
    private Long mSelectedWeek;
    private Long mSelectedDate;
    /**
     * Only carried through saveState, restoreState and the getters; nothing else in this view
     * reads or sets them.
     */
    private Long mMinDate;
    private Long mMaxDate;

    private OnWeekChangeListener mListener;
    private boolean useProviderCalendar = false;
    /**
     * Page index shared with the scroll controller through getLastPageIndex and setLastPageIndex;
     * each rebuild of the pages resets it to 1.
     */
    private int mLastSelectedPage = 0;
    /**
     * Number of week pages to generate; restored from state and raised to DEFAULT_WEEK_COUNT
     * before use.
     */
    private int mLastPageCount = 0;


    /**
     * Without an AttributeSet no styled attributes are read, so the default calendar is used.
     */
    public WeekCalendarView(@NonNull final Context context) {
        super(context);
        init(context);
    }

    public WeekCalendarView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Styled attributes are read with no default style attribute or resource, so defStyleAttr and
     * defStyleRes only reach the FrameLayout constructor.
     */
    public WeekCalendarView(@NonNull final Context context, @Nullable final AttributeSet attrs, @AttrRes final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WeekCalendarView(@NonNull final Context context, @Nullable final AttributeSet attrs, @AttrRes final int defStyleAttr, @StyleRes final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(@NonNull final Context context) {
        init(context, null);
    }

    private void init(@NonNull final Context context, final AttributeSet attrs) {
        // The lookups below depend on this layout providing the buttons, label and pager ids.
        inflate(context, R.layout.view_quota_week_selector, this);
        if (attrs != null) {
            TypedArray calendar = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WeekCalendarView, 0, 0);
            try {
                // attribute at index 1 switches to the provider calendar
                useProviderCalendar = calendar.getBoolean(1, false);

            } finally {
                calendar.recycle();
            }
        }

        final ImageButton plusWeekBtn = Views.findById(this, R.id.month_plus);
        mMinusWeekBtn = Views.findById(this, R.id.month_minus);
        mMonthName = Views.findById(this, R.id.month_name);
        mWeekList = Views.findById(this, R.id.week_list);
        // Swipes become week steps: the controller reads and writes mLastSelectedPage and calls
        // the same submit methods as the buttons.
        mWeekList.addOnScrollListener(new OnScrollWeekController(new OnScrollWeekListener() {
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
            public void setLastPageIndex(final int lastPageIndex) {
                WeekCalendarView.this.mLastSelectedPage = lastPageIndex;
            }
        }));
        mMinusWeekBtn.setOnClickListener(view -> submitMinusWeek());
        plusWeekBtn.setOnClickListener(view -> submitPlusWeek());

        // setUpContent never assigns mSelectedDate, so it is still null here and the branch always
        // selects today. No listener can be attached during construction, so that selection is not
        // reported.
        setUpContent(new Date().getTime());
        if (mSelectedDate == null) {
            onDateSelected(mCurrentDate);
        }
    }


    private void setUpContent(final long selectedDate) {
        // The provider calendar is used only when the XML attribute asks for it; the week steps
        // and setSelectedDate always use the default calendar.
        final Calendar providerCalendar = useProviderCalendar ? DateTimeUtils.getProviderCalendarInstance() : DateTimeUtils.getCalendarInstance();
        // These three calls share one calendar and depend on order: today's time of day is fixed
        // first, the week start is taken from that day only when none is stored, and then the
        // calendar moves to the requested date.
        setUpCurrentDate(providerCalendar);
        setUpWeekDate(providerCalendar);
        setUpSelectedDateTime(providerCalendar, selectedDate);

        final Locale locale = LocaleUtils.getCurrentLocale(getContext());
        final String[] shortWeekdays = new DateFormatSymbols(locale).getShortWeekdays();

        // The label shows the requested date's month, and snapping to the first day of its week
        // gives the starting week for the pages; for example, a Thursday in a Monday-first locale
        // starts the pages at the preceding Monday.
        setUpMonth(providerCalendar);
        providerCalendar.set(Calendar.DAY_OF_WEEK, providerCalendar.getFirstDayOfWeek());
        setUpWeeks(shortWeekdays, providerCalendar);
        setUpWeekMinusIcon();
    }

    private void setUpWeeks(@NonNull final String[] shortWeekdays, @NonNull final Calendar calendar) {
        generateWeekItems(shortWeekdays, calendar);
    }

    /**
     * Builds a new adapter each time instead of updating the old one, so the pager always lands on
     * page 1, which is then recorded as the last page.
     */
    private void generateWeekItems(@NonNull final String[] shortWeekdays, @NonNull final Calendar calendar) {
        if (mLastPageCount < WeekCalendarView.DEFAULT_WEEK_COUNT) {
            mLastPageCount = WeekCalendarView.DEFAULT_WEEK_COUNT;
        }
        final List<CalendarWeekItem> weekItems =
                WeekCalendarHelper.generateWeeks(mSelectedDate, mCurrentDate, shortWeekdays, calendar, mLastPageCount);

        final CalendarWeekAdapter adapter = new CalendarWeekAdapter(getContext());
        adapter.addItems(weekItems);
        // Tapping a day selects it, which rebuilds the whole view and then notifies the listener.
        adapter.setOnCalendarWeekDateSelectionListener(
                (item, position) -> onDateSelected(item.getDateTime())
        );
        mWeekList.setAdapter(adapter);
        mWeekList.scrollToPosition(1);
        mLastSelectedPage = 1;
    }

    private void restoreWeekItems(@NonNull final CalendarWeekAdapter adapter, final long selectedWeek, @NonNull final String[] shortWeekdays, @NonNull final Calendar calendar, final int newPageCount) {
        final int needLoadCount = mLastPageCount - newPageCount;
        calendar.setTimeInMillis(selectedWeek);
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        adapter.addItems(WeekCalendarHelper.generateWeeks(mSelectedDate, mCurrentDate, shortWeekdays, calendar, needLoadCount));
        mWeekList.scrollToPosition(mLastSelectedPage);
    }

    private void updateWeekDateSelection(@NonNull final CalendarWeekAdapter adapter) {
        WeekCalendarHelper.updateWeeksStatus(adapter.getItems(), mSelectedDate, mCurrentDate);
        mWeekList.getAdapter().notifyDataSetChanged();
    }


    /**
     * Text is the localized month name, a space and the year number.
     */
    private void setUpMonth(@NonNull final Calendar calendar) {
        final StringBuilder builder = new StringBuilder();
        builder.append(LocaleUtils.getMonthName(getResources(), calendar))
                .append(" ")
                .append(String.valueOf(calendar.get(Calendar.YEAR)));

        mMonthName.setText(builder);
    }

    /**
     * Keeps the calendar's date and pins its time of day to 01:01:01.001, so timestamps for the
     * same day are equal and days compare with plain less-than and greater-than checks.
     */
    private void setUpCurrentDate(@NonNull final Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 1);
        calendar.set(Calendar.MILLISECOND, 1);
        mCurrentDate = calendar.getTimeInMillis();
    }

    /**
     * Leaves the calendar untouched when a week is already stored; otherwise moves it to the first
     * day of its week, as the calendar's locale defines it, and stores that.
     */
    private void setUpWeekDate(@NonNull final Calendar calendar) {
        if (mSelectedWeek != null) {
            return;
        }
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        mSelectedWeek = calendar.getTimeInMillis();
    }

    /**
     * Only repositions the caller's calendar; it does not store the selected date.
     */
    private void setUpSelectedDateTime(@NonNull final Calendar calendar, final long selectedTime) {
        calendar.setTimeInMillis(selectedTime);
        calendar.set(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 1);
        calendar.set(Calendar.MILLISECOND, 1);
    }


    /**
     * Stores the date, rebuilds the view around it and only then calls the listener.
     */
    private void onDateSelected(final long dateTime) {
        mSelectedDate = dateTime;
        setUpContent(dateTime);

        if (mListener != null) {
            mListener.onDateSelected(dateTime);
        }
    }

    private void onPlusMonthClick() {
        final long newTime = WeekCalendarHelper.getPlusMonthDate(getContext(), mSelectedDate);
        setSelectedDate(newTime);

        notifyWeekChangeIfNeed();
        onDateSelected(newTime);
    }

    private void onMinusMonthClick() {
        final long newTime = WeekCalendarHelper.getMinusMonthDate(getContext(), mSelectedDate, mCurrentDate);
        setSelectedDate(newTime);

        notifyWeekChangeIfNeed();
        onDateSelected(newTime);
    }


    /**
     * Moves the shown week seven days forward, snaps to its first day, rebuilds, reports the new
     * week and selects its first day; onDateSelected rebuilds the view a second time with the same
     * date.
     */
    private void submitPlusWeek() {
        final Calendar calendarInstance = DateTimeUtils.getCalendarInstance();
        calendarInstance.setTimeInMillis(mSelectedWeek);
        calendarInstance.add(Calendar.DAY_OF_WEEK, 7);
        calendarInstance.set(Calendar.DAY_OF_WEEK, calendarInstance.getFirstDayOfWeek());
        synchronized (WeekCalendarView.class) {
            mSelectedWeek = calendarInstance.getTimeInMillis();
        }
        setUpContent(mSelectedWeek);

        notifyWeekChangeIfNeed();
        onDateSelected(mSelectedWeek);
    }

    private void submitMinusWeek() {
        // When going back is not allowed, the selection is re-applied, which regenerates the pages
        // and scrolls to page 1 without moving a week or calling the listener.
        if (!isWeekMinusClickAvailable()) {
            setSelectedDate(mSelectedDate);
            return;
        }
        final Calendar calendarInstance = DateTimeUtils.getCalendarInstance();
        calendarInstance.setTimeInMillis(mSelectedWeek);
        calendarInstance.add(Calendar.DAY_OF_WEEK, -7);
        calendarInstance.set(Calendar.DAY_OF_WEEK, calendarInstance.getFirstDayOfWeek());
        synchronized (WeekCalendarView.class) {
            mSelectedWeek = calendarInstance.getTimeInMillis();
        }
        setUpContent(mSelectedWeek);

        notifyWeekChangeIfNeed();
        // Clamps the selection to today when the previous week starts before today. In a
        // Monday-first week where today is Wednesday and the shown week starts next Monday, going
        // back gives this week's Monday, earlier than today, so Wednesday is selected.
        onDateSelected(mSelectedWeek < mCurrentDate ? mCurrentDate : mSelectedWeek);
    }

    private void setUpWeekMinusIcon() {
        // Only swaps the arrow image; the button stays clickable and submitMinusWeek repeats the
        // check.
        final VectorDrawableCompat icon = ImageUtils.getVectorDrawable(
                getContext(),
                isWeekMinusClickAvailable() ? R.drawable.ic_arrow_left : R.drawable.ic_arrow_left_disabled
        );
        mMinusWeekBtn.setImageDrawable(icon);
    }

    private boolean isWeekMinusClickAvailable() {
        // True only when the shown week starts at least one day after today. With today on Sunday
        // and the week starting the next Monday, Monday minus one day equals today, so back is
        // allowed; a week starting on today or earlier blocks it.
        return mSelectedWeek - TimeUnit.DAYS.toMillis(1) >= mCurrentDate;
    }

    /**
     * The listener gets bounds that DateTimeUtils computes from mSelectedWeek, not from the
     * selected date.
     */
    private void notifyWeekChangeIfNeed() {
        if (mListener != null) {
            final Calendar calendar = DateTimeUtils.getCalendarInstance();
            calendar.setTimeInMillis(mSelectedWeek);
            mListener.onWeekChanged(
                    DateTimeUtils.getWeekStartDate(calendar),
                    DateTimeUtils.getWeekEndDate(calendar)
            );
        }
    }

    public void setOnWeekChangeListener(@Nullable final OnWeekChangeListener listener) {
        mListener = listener;
    }

    @Nullable
    public Long getSelectedWeek() {
        return mSelectedWeek;
    }

    @Nullable
    public Long getSelectedDate() {
        return mSelectedDate;
    }

    /**
     * Rebuilds the view around the given date without calling the listener; mCurrentDate is
     * refreshed first so the back arrow compares against today.
     */
    public void setSelectedDate(final long selectedDate) {
        final Locale locale = LocaleUtils.getCurrentLocale(getContext());
        Calendar calendarInstance = DateTimeUtils.getCalendarInstance();
        setUpCurrentDate(calendarInstance);

        calendarInstance.setTimeInMillis(selectedDate);
        calendarInstance.set(Calendar.HOUR_OF_DAY, 1);
        calendarInstance.set(Calendar.MINUTE, 1);
        calendarInstance.set(Calendar.SECOND, 1);
        calendarInstance.set(Calendar.MILLISECOND, 1);
        // The stored selection is the given day at 01:01:01.001, the same form as mCurrentDate.
        mSelectedDate = calendarInstance.getTimeInMillis();

        // Clearing the week forces setUpWeekDate to recompute it from the given date instead of
        // keeping the shown week.
        mSelectedWeek = null;
        setUpWeekDate(calendarInstance);
        setUpSelectedDateTime(calendarInstance, selectedDate);
        String[] shortWeekDays = new DateFormatSymbols(locale).getShortWeekdays();
        setUpMonth(calendarInstance);
        calendarInstance.set(Calendar.DAY_OF_WEEK, calendarInstance.getFirstDayOfWeek());
        calendarInstance.set(Calendar.HOUR_OF_DAY, 1);
        calendarInstance.set(Calendar.MINUTE, 1);
        calendarInstance.set(Calendar.SECOND, 1);
        calendarInstance.set(Calendar.MILLISECOND, 1);
        setUpWeeks(shortWeekDays, calendarInstance);


        // The pages are built again from the same week start of the given date, which again puts
        // the pager on page 1.
        calendarInstance.setTimeInMillis(selectedDate);
        calendarInstance.set(Calendar.DAY_OF_WEEK, calendarInstance.getFirstDayOfWeek());
        calendarInstance.set(Calendar.HOUR_OF_DAY, 1);
        calendarInstance.set(Calendar.MINUTE, 1);
        calendarInstance.set(Calendar.SECOND, 1);
        calendarInstance.set(Calendar.MILLISECOND, 1);
        generateWeekItems(shortWeekDays, calendarInstance);
        setUpWeekMinusIcon();
    }

    /**
     * Restores only the keys present, so missing dates keep their current values; the two page
     * ints read as 0 when absent, and a count of 0 is later raised to the minimum.
     */
    public void restoreState(@Nullable final Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        if (savedInstanceState.containsKey(KEY_SELECTED_WEEK)) {
            mSelectedWeek = savedInstanceState.getLong(KEY_SELECTED_WEEK);
        }

        if (savedInstanceState.containsKey(KEY_SELECTED_DATE)) {
            mSelectedDate = savedInstanceState.getLong(KEY_SELECTED_DATE);
        }

        if (savedInstanceState.containsKey(KEY_MIN_DATE)) {
            mMinDate = savedInstanceState.getLong(KEY_MIN_DATE);
        }

        if (savedInstanceState.containsKey(KEY_MAX_DATE)) {
            mMaxDate = savedInstanceState.getLong(KEY_MAX_DATE);
        }

        mLastSelectedPage = savedInstanceState.getInt(KEY_LAST_SELECTED_PAGE);
        mLastPageCount = savedInstanceState.getInt(KEY_LAST_PAGE_COUNT);
        // The rebuild starts from the restored week start rather than the selected date, so the
        // label shows that week's month; because mSelectedWeek is non-null, setUpContent keeps it
        // instead of recomputing the current week.
        setUpContent(mSelectedWeek);
    }

    /**
     * Null fields are skipped, so restoreState later leaves them unchanged.
     */
    public void saveState(@NonNull final Bundle outState) {
        if (mSelectedWeek != null) {
            outState.putLong(KEY_SELECTED_WEEK, mSelectedWeek);
        }

        if (mSelectedDate != null) {
            outState.putLong(KEY_SELECTED_DATE, mSelectedDate);
        }

        if (mMinDate != null) {
            outState.putLong(KEY_MIN_DATE, mMinDate);
        }

        if (mMaxDate != null) {
            outState.putLong(KEY_MAX_DATE, mMaxDate);
        }

        outState.putInt(KEY_LAST_SELECTED_PAGE, mLastSelectedPage);
        outState.putInt(KEY_LAST_PAGE_COUNT, mLastPageCount);
    }


    /**
     * Returns null unless restoreState supplied a value.
     */
    @Nullable
    public Long getMinDate() {
        return mMinDate;
    }

    @Nullable
    public Long getMaxDate() {
        return mMaxDate;
    }
}
