/*
 * A month calendar widget for picking one date or a start/end range. setUpContent(time) rebuilds
 * the view for the month holding time: it records today, moves to the first of the month at 01:00,
 * updates the header and back arrow, labels the weekday cells and fills or refreshes the
 * RecyclerView adapter through CalendarHelper. Taps on date items change mStartDate and mEndDate,
 * recompute item statuses and notify the OnDateRangeSelectListener. The public setters only store
 * values, so setUpContent() must be called after them to redraw. saveState and restoreState carry
 * the same fields through a Bundle.
 */
package ru.ralnolio.hotelier.utils.widget.calendar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.devspark.robototextview.widget.RobotoTextView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.ImageUtils;
import ru.ralnolio.hotelier.utils.LocaleUtils;
import ru.ralnolio.hotelier.utils.Views;

public class DateRangeSelectorView extends FrameLayout {

    /**
     * Bundle keys used by saveState and restoreState; each nullable field is written only when
     * set.
     */
    private static final String KEY_SELECTED_MONTH = "selected-month";
    private static final String KEY_START_DATE = "start-date";
    private static final String KEY_END_DATE = "end-date";
    private static final String KEY_IS_SINGLE_DATE_SELECTION_MODE = "is-single-date-selection-mode";
    private static final String KEY_MIN_DATE = "min-date";
    private static final String KEY_MAX_DATE = "max-date";
    private static final String KEY_IS_USE_PROVIDER_CALENDAR = "is-use-provider-calendar";

    private ImageButton mMonthMinusBtn;
    private ImageButton mMonthPlusBtn;
    private RobotoTextView mMonthNameView;
    private LinearLayout mWeekDayContainerView;
    private RecyclerView mDateListView;

    /**
     * First day of the shown month at 01:00, in milliseconds; null until setUpContent first runs
     * or a state restore sets it.
     */
    private Long mSelectedMonth;
    /**
     * Null means no start date is chosen yet; in single-date mode this holds the one chosen date.
     */
    private Long mStartDate;
    /**
     * Null until the second tap of a range; after that it is never earlier than mStartDate.
     */
    private Long mEndDate;
    private Long mMinDate;
    private Long mMaxDate;

    private OnDateRangeSelectListener mListener;
    private boolean mIsSingleDateSelectionMode;
    /**
     * Set by setUpMonth when the shown month changed, read and cleared by setUpMonthDates.
     */
    private boolean mIsUpdateRequired;
    /**
     * Today at 01:00 with minutes, seconds and milliseconds cleared, refreshed on every
     * setUpContent call.
     */
    private long mCurrentDate;
    private boolean mIsUseProviderCalendar;

    /**
     * Each constructor ends in init, so all inflation and first drawing happen there.
     */
    public DateRangeSelectorView(@NonNull Context context) {
        super(context);

        init(context);
    }

    public DateRangeSelectorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public DateRangeSelectorView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DateRangeSelectorView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(context);
    }

    private void init(@NonNull Context context) {
        inflate(context, R.layout.view_calendar_layout, this);

        mMonthPlusBtn = Views.findById(this, R.id.month_plus);
        mMonthMinusBtn = Views.findById(this, R.id.month_minus);
        mMonthNameView = Views.findById(this, R.id.month_name);
        mWeekDayContainerView = Views.findById(this, R.id.calendar_range_week);
        mDateListView = Views.findById(this, R.id.calendar_range_dates);

        mMonthMinusBtn.setOnClickListener(v -> onMinusMonthClick());
        mMonthPlusBtn.setOnClickListener(v -> onPlusMonthClick());

        // The layout preview skips content setup; at runtime the view opens on the current month.
        if (!isInEditMode()) {
            setUpContent(new Date().getTime());
        }
    }

    private void setUpContent(long time) {
        Locale locale = LocaleUtils.getCurrentLocale(getContext());
        Calendar calendar;

        // Only the calendar built here depends on this flag; setUpMonth and setUpWeekDayNames
        // create their own instances with getCalendarInstance.
        if(mIsUseProviderCalendar) {
            calendar = DateTimeUtils.getProviderCalendarInstance();
        } else {
            calendar = DateTimeUtils.getCalendarInstance();
        }

        Context context = getContext();

        // The order matters because one calendar is shared: setUpCurrentDate must read its initial
        // time before setUpSelectedDateTime overwrites it, setUpMonth needs mCurrentDate, and
        // setUpMonthDates needs the mIsUpdateRequired flag that setUpMonth sets.
        setUpCurrentDate(calendar);
        setUpSelectedDateTime(calendar, time);
        setUpMonth(calendar, locale, context);
        setUpWeekDayNames(calendar, locale, context);
        setUpMonthDates(calendar, context);
    }

    /**
     * Keeps the day the calendar already holds and sets the time to 01:00:00.000.
     */
    private void setUpCurrentDate(@NonNull Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 1);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);

        mCurrentDate = calendar.getTimeInMillis();
    }

    /**
     * Moves the shared calendar to the first of time's month at 01:00, so any day of a month
     * yields the same month value.
     */
    private void setUpSelectedDateTime(@NonNull Calendar sourceCalendar, long timeInMillis) {
        sourceCalendar.setTimeInMillis(timeInMillis);
        resetCalendarTime(sourceCalendar);
    }

    private void setUpMonth(@NonNull Calendar sourceCalendar, @NonNull Locale locale, @NonNull Context context) {
        String month = LocaleUtils.getMonthOfYear(context, sourceCalendar);

        mMonthNameView.setText(month);

        Calendar calendar = DateTimeUtils.getCalendarInstance();

        calendar.setTimeInMillis(sourceCalendar.getTimeInMillis());
        resetCalendarTime(calendar);

        // True only when a month was shown before and the new month start differs, which tells
        // setUpMonthDates to rebuild the date list.
        mIsUpdateRequired = mSelectedMonth != null && (mSelectedMonth != calendar.getTimeInMillis());

        mSelectedMonth = calendar.getTimeInMillis();

        calendar.setTimeInMillis(mCurrentDate);
        resetCalendarTime(calendar);

        long currentDate = calendar.getTimeInMillis();
        // Without a minimum date, the back arrow is active only when the shown month starts after
        // today's month.
        boolean isActive = mSelectedMonth > currentDate;

        if(mMinDate != null) {
            calendar.setTimeInMillis(sourceCalendar.getTimeInMillis());

            long selectionMonth = calendar.get(Calendar.MONTH);
            long selectionYear = calendar.get(Calendar.YEAR);

            calendar.setTimeInMillis(mMinDate);

            long minMonth = calendar.get(Calendar.MONTH);
            long minYear = calendar.get(Calendar.YEAR);

            // With a minimum date, only year and month are compared: showing May with a minimum in
            // April enables the arrow, while showing April disables it.
            isActive = selectionYear > minYear || (selectionYear == minYear && selectionMonth > minMonth);
        }

        mMonthMinusBtn.setEnabled(isActive);

        setUpMonthMinusIcon(isActive, context);
    }

    private void setUpWeekDayNames(@NonNull Calendar sourceCalendar, @NonNull Locale locale, @NonNull Context context) {
        String[] weekDays = context.getResources().getStringArray(R.array.short_week_day_list);
        int firstDayOfWeek = sourceCalendar.getFirstDayOfWeek();
        Calendar calendar = DateTimeUtils.getCalendarInstance();

        calendar.setFirstDayOfWeek(firstDayOfWeek);
        // Starts from the locale's first weekday so the header matches the date grid.
        calendar.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);

        int count = mWeekDayContainerView.getChildCount();

        for (int i = 0; i < count; i++) {
            RobotoTextView textView = (RobotoTextView) mWeekDayContainerView.getChildAt(i);

            // Indexes by DAY_OF_WEEK - 1, so the array runs Sunday first: with Monday (2) as the
            // first day, the first cell gets entry 1, and the seventh cell wraps to Sunday and
            // gets entry 0.
            textView.setText(weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1]);

            calendar.add(Calendar.DAY_OF_WEEK, 1);
        }
    }

    /**
     * Three cases: the first call creates the adapter, a month change rebuilds the item list, and
     * otherwise only the statuses of the existing items are recomputed.
     */
    private void setUpMonthDates(@NonNull Calendar calendar, @NonNull Context context) {
        if (mDateListView.getAdapter() == null) {
            List<DateTimeItem> items = CalendarHelper.createDatesList(calendar);

            CalendarHelper.updateItems(items, mCurrentDate, mStartDate, mEndDate, mMinDate, mMaxDate);

            CalendarAdapter adapter = new CalendarAdapter(context);

            adapter.setOnItemClickListener((item, position) -> onDateItemClick(item, position));
            adapter.setItems(items);

            mDateListView.setAdapter(adapter);
            mDateListView.setNestedScrollingEnabled(false);
        } else if(mIsUpdateRequired) {
            List<DateTimeItem> items = CalendarHelper.createDatesList(calendar);

            CalendarHelper.updateItems(items, mCurrentDate, mStartDate, mEndDate, mMinDate, mMaxDate);
            ((CalendarAdapter) mDateListView.getAdapter()).setItems(items);
        } else {
            updateSelectionResult();
        }

        mIsUpdateRequired = false;
    }

    /**
     * Recomputes each item's status in place from the current selection and bounds, then hands the
     * same list back to the adapter.
     */
    private void updateSelectionResult() {
        CalendarAdapter adapter = ((CalendarAdapter) mDateListView.getAdapter());

        List<DateTimeItem> items = adapter.getItems();

        CalendarHelper.updateItems(items, mCurrentDate, mStartDate, mEndDate, mMinDate, mMaxDate);
        adapter.setItems(items);
    }

    /**
     * True when a full range exists and the tapped date is unavailable but lies after the end, or
     * before the start and not before today (or not before mMinDate when one is set); such a tap
     * starts a new range from that date.
     */
    private boolean isDateRangeUpdating(@DateStatus int currentStatus, long newTime) {
        return mEndDate != null && mStartDate != null && currentStatus == DateStatus.UNAVAILABLE &&
                (newTime > mEndDate || (newTime < mStartDate &&
                        (newTime >= mCurrentDate || mMinDate != null && newTime >= mMinDate)));
    }

    private void onDateItemClick(@NonNull Object object, int position) {
        DateTimeItem item = (DateTimeItem) object;
        int status = item.getStatus();

        // Only DEFAULT items reach this branch. In range mode the first tap sets the start and the
        // second sets the end; once both are set, a further tap changes neither but still
        // refreshes and notifies.
        if(status != DateStatus.UNAVAILABLE && !isDateSelectionResetExpected(status)) {
            if(mIsSingleDateSelectionMode) {
                mStartDate = item.getDateTime();
            }else if(mStartDate == null) {
                mStartDate = item.getDateTime();
            } else if(mEndDate == null) {
                mEndDate = item.getDateTime();

                // Keeps start before end: tapping the 15th after choosing the 20th gives start 15
                // and end 20.
                if(mStartDate > mEndDate) {
                    Long tempDate = mEndDate;

                    mEndDate = mStartDate;
                    mStartDate = tempDate;
                }
            }

            updateSelectionResult();

            if(mListener != null) {
                if(mIsSingleDateSelectionMode) {
                    mListener.onDateSelected(mStartDate);
                } else {
                    mListener.onDateSelected(mStartDate, mEndDate);
                }
            }

            return;
        }

        // Clears the old range, marks the item DEFAULT and re-enters this method, so the tapped
        // date becomes the new start.
        if(isDateRangeUpdating(status, item.getDateTime())) {
            resetSelection(false);

            item.setStatus(DateStatus.DEFAULT);

            onDateItemClick(item, position);
        } else if(isDateSelectionResetExpected(status)){
            resetSelection(false);
        }
    }

    /**
     * Normalizes to the first day of the month at 01:00 so values for one month compare equal.
     */
    private void resetCalendarTime(@NonNull Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 1);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
    }

    private void setUpMonthMinusIcon(boolean isActive, @NonNull Context context) {
        VectorDrawableCompat drawable = ImageUtils.getVectorDrawable(context, isActive ? R.drawable.ic_arrow_left : R.drawable.ic_arrow_left_disabled);

        mMonthMinusBtn.setImageDrawable(drawable);
    }

    /**
     * Обработчик: нажатие на кнопку увеличения месяца
     */
    private void onPlusMonthClick() {
        // mSelectedMonth is the first of a month, so adding one month lands on the first of the
        // next; setUpContent normalizes it again.
        Calendar calendar = DateTimeUtils.getCalendarInstance();

        calendar.setTimeInMillis(mSelectedMonth);
        calendar.add(Calendar.MONTH, 1);

        setUpContent(calendar.getTimeInMillis());
    }

    /**
     * Обработчик: нажатие на кнопку уменьшения месяца
     */
    private void onMinusMonthClick() {
        Calendar calendar = DateTimeUtils.getCalendarInstance();

        // Moves back one month from mSelectedMonth; the header arrow is disabled at the lower
        // limit, but this method itself does no range check.
        calendar.setTimeInMillis(mSelectedMonth);
        calendar.add(Calendar.MONTH, -1);

        setUpContent(calendar.getTimeInMillis());
    }

    public void setOnDateRangeSelectListener(@Nullable OnDateRangeSelectListener listener) {
        mListener = listener;
    }

    public void setSingleDateSelectionMode(boolean mode) {
        mIsSingleDateSelectionMode = mode;
    }

    public void setUseProviderCalendar(boolean use) {
        mIsUseProviderCalendar = use;
    }

    @Nullable
    public Long getMinDate() {
        return mMinDate;
    }

    @Nullable
    public Long getMaxDate() {
        return mMaxDate;
    }

    @Nullable
    public Long getStartDate() {
        return mStartDate;
    }

    @Nullable
    public Long getEndDate() {
        return mEndDate;
    }

    public void resetSelection() {
        resetSelection(true);
    }

    /**
     * Calls onSelectionReset only when the argument is false, which is the case for tap-driven
     * resets; the public resetSelection passes true and does not notify. Both clear the dates and
     * redraw the shown month.
     */
    private void resetSelection(boolean invokeListener) {
        if(!invokeListener && mListener != null) {
            mListener.onSelectionReset();
        }

        mStartDate = null;
        mEndDate = null;

        setUpContent(mSelectedMonth);
    }

    /**
     * Null fields are left out so restoreState can keep them null by checking containsKey.
     */
    public void saveState(@NonNull Bundle outState) {
        if(mStartDate != null) {
            outState.putLong(KEY_START_DATE, mStartDate);
        }

        if(mEndDate != null) {
            outState.putLong(KEY_END_DATE, mEndDate);
        }

        if(mMinDate != null) {
            outState.putLong(KEY_MIN_DATE, mMinDate);
        }

        if(mMaxDate != null) {
            outState.putLong(KEY_MAX_DATE, mMaxDate);
        }

        if(mSelectedMonth != null) {
            outState.putLong(KEY_SELECTED_MONTH, mSelectedMonth);
        }

        outState.putBoolean(KEY_IS_SINGLE_DATE_SELECTION_MODE, mIsSingleDateSelectionMode);
        outState.putBoolean(KEY_IS_USE_PROVIDER_CALENDAR, mIsUseProviderCalendar);
    }

    public void restoreState(@Nullable Bundle savedInstanceState) {
        if(savedInstanceState == null) {
            return;
        }

        if(savedInstanceState.containsKey(KEY_START_DATE)) {
            mStartDate = savedInstanceState.getLong(KEY_START_DATE);
        }

        if(savedInstanceState.containsKey(KEY_END_DATE)) {
            mEndDate = savedInstanceState.getLong(KEY_END_DATE);
        }

        if(savedInstanceState.containsKey(KEY_MIN_DATE)) {
            mMinDate = savedInstanceState.getLong(KEY_MIN_DATE);
        }

        if(savedInstanceState.containsKey(KEY_MAX_DATE)) {
            mMaxDate = savedInstanceState.getLong(KEY_MAX_DATE);
        }

        if(savedInstanceState.containsKey(KEY_SELECTED_MONTH)) {
            mSelectedMonth = savedInstanceState.getLong(KEY_SELECTED_MONTH);
        }

        // Missing boolean keys read as false.
        mIsSingleDateSelectionMode = savedInstanceState.getBoolean(KEY_IS_SINGLE_DATE_SELECTION_MODE);
        mIsUseProviderCalendar = savedInstanceState.getBoolean(KEY_IS_USE_PROVIDER_CALENDAR);

        setUpContent(mSelectedMonth);
    }

    private boolean isDateSelectionResetExpected(@DateStatus int status) {
        return status == DateStatus.RANGE_DATE || status == DateStatus.START_DATE ||
                status == DateStatus.END_DATE || status == DateStatus.SINGLE_DATE;
    }

    /**
     * A nonzero start also moves the shown month to the start's month; setUpContent later
     * normalizes it to the first of that month.
     */
    public void setStartDate(long startDate) {
        mStartDate = startDate;

        if(startDate != 0L) {
            mSelectedMonth = mStartDate + 1L;
        }
    }

    public void setEndDate(long endDate) {
        mEndDate = endDate;
    }

    public void setMinDate(long minDate) {
        mMinDate = minDate;
    }

    public void setMaxDate(long maxDate) {
        mMaxDate = maxDate;
    }

    /**
     * Redraws the shown month with the current fields; call it after the setters to apply them.
     */
    public void setUpContent() {
        setUpContent(mSelectedMonth);
    }
}
