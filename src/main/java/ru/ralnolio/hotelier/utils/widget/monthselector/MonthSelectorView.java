/*
 * A compound view that steps a selected month back and forward with two buttons and shows the
 * month's name. State is kept as epoch millis: the selected month at its first day, today, and a
 * lower bound that defaults to today, each with its time set to 01:01:01.001. Every change runs
 * through setUpContent, which refreshes today, keeps the selected value, relabels the view and
 * enables or greys the back arrow. After a button click, the listener gets a start and end range
 * for the new month. saveState and restoreState carry the selection across a Bundle.
 */
package ru.ralnolio.hotelier.utils.widget.monthselector;

import android.content.Context;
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

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.ImageUtils;
import ru.ralnolio.hotelier.utils.LocaleUtils;
import ru.ralnolio.hotelier.utils.Views;

public class MonthSelectorView extends FrameLayout {

    private static final String KEY_SELECTED_MONTH = "selected-month-value";

    private ImageButton mMinusMonthBtn;
    private RobotoTextView mMonthName;
    /**
     * First day of the selected month, normalized; init sets it.
     */
    private Long mSelectedMonth;
    /**
     * Today at 01:01:01.001, recomputed by every setUpContent.
     */
    private Long mCurrentDate;
    /**
     * Lower bound for going back; it starts as today's normalized value and is kept exactly as
     * given when set through setMinMonth.
     */
    private Long mMinMonth;

    private OnMonthChangeListener mListener;

    public MonthSelectorView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MonthSelectorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MonthSelectorView(@NonNull Context context, @Nullable AttributeSet attrs,
                             @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MonthSelectorView(@NonNull Context context, @Nullable AttributeSet attrs,
                             @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(@NonNull Context context) {
        inflate(context, R.layout.view_quota_month_selector, this);
        ImageButton mPlusMonthBtn = Views.findById(this, R.id.month_plus);
        mMinusMonthBtn = Views.findById(this, R.id.month_minus);
        mMonthName = Views.findById(this, R.id.month_name);
        mMinusMonthBtn.setOnClickListener(v -> onMinusMonthClick());
        mPlusMonthBtn.setOnClickListener(v -> onPlusMonthClick());

        setUpContent(new Date().getTime());
    }

    private void setUpContent(long selectedMonthDate) {
        Calendar calendar = DateTimeUtils.getCalendarInstance();
        // Order matters here: the same Calendar is first read for today and then overwritten with
        // the selected month, so the label below shows the selected month.
        setUpCurrentDate(calendar);
        setUpSelectedDateTime(calendar, selectedMonthDate);

        mMonthName.setText(LocaleUtils.getMonthOfYear(getContext(), calendar));
        setUpMonthMinusIcon();
    }

    private void setUpCurrentDate(@NonNull Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 1);
        calendar.set(Calendar.MILLISECOND, 1);

        mCurrentDate = calendar.getTimeInMillis();
        if (mMinMonth == null) {
            mMinMonth = calendar.getTimeInMillis();
        }
    }

    private void setUpSelectedDateTime(@NonNull Calendar calendar, long date) {
        calendar.setTimeInMillis(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 1);
        calendar.set(Calendar.MILLISECOND, 1);

        // The value is stored only when unset, so an existing selection wins over date; the
        // calendar still moves to date for the label.
        if (mSelectedMonth == null) {
            mSelectedMonth = calendar.getTimeInMillis();
        }
    }

    private void onPlusMonthClick() {
        Calendar calendar = DateTimeUtils.getCalendarInstance();
        // Adding a month to a first day at 01:01:01.001 keeps that day and time, so the stored
        // value stays normalized.
        calendar.setTimeInMillis(mSelectedMonth);
        calendar.add(Calendar.MONTH, 1);
        synchronized (MonthSelectorView.class) {
            mSelectedMonth = calendar.getTimeInMillis();
        }

        setUpContent(mSelectedMonth);
        notifyMonthChangeIfNeed();
    }

    private void onMinusMonthClick() {
        // Ignored while the back arrow is shown as disabled.
        if (!isMonthMinusClickAvailable()) {
            return;
        }
        Calendar calendar = DateTimeUtils.getCalendarInstance();
        calendar.setTimeInMillis(mSelectedMonth);
        calendar.add(Calendar.MONTH, -1);
        synchronized (MonthSelectorView.class) {
            mSelectedMonth = calendar.getTimeInMillis();
        }

        setUpContent(mSelectedMonth);
        notifyMonthChangeIfNeed();
    }

    private void setUpMonthMinusIcon() {
        VectorDrawableCompat vectorDrawable = ImageUtils.getVectorDrawable(getContext(),
                isMonthMinusClickAvailable()
                        ? R.drawable.ic_arrow_left
                        : R.drawable.ic_arrow_left_disabled);
        mMinusMonthBtn.setImageDrawable(vectorDrawable);
    }

    // Going back is allowed only while the previous month does not precede the minimum month
    private boolean isMonthMinusClickAvailable() {
        // Example: with the minimum on the 15th of a month and the 1st of that month selected, one
        // day earlier falls in the previous month, below the minimum, so going back is blocked.
        // With the 1st of the next month selected, one day earlier is the last day of the
        // minimum's month, which passes.
        return mSelectedMonth - TimeUnit.DAYS.toMillis(1) >= mMinMonth;
    }

    private void notifyMonthChangeIfNeed() {
        if (mListener == null) {
            return;
        }

        Calendar calendar = DateTimeUtils.getCalendarInstance();
        calendar.setTimeInMillis(mSelectedMonth);
        long startDate = DateTimeUtils.getMonthStartDate(calendar);
        // Any start not later than today is replaced by today, so the reported range never begins
        // before today.
        if (startDate <= mCurrentDate) {
            startDate = mCurrentDate;
        }

        mListener.onMonthChanged(startDate,
                DateTimeUtils.getMonthEndDate(calendar));
    }

    public void setOnMonthChangeListener(@Nullable OnMonthChangeListener listener) {
        mListener = listener;
    }

    @Nullable
    public Long getSelectedMonth() {
        return mSelectedMonth;
    }

    public void setSelectedMonth(long selectedMonthDate) {
        // Cleared so that setUpSelectedDateTime stores the new date instead of keeping the old
        // one.
        mSelectedMonth = null;
        setUpContent(selectedMonthDate);
    }

    public void setMinMonth(long minMonthDate) {
        // Stored without normalizing; setUpContent then re-checks the back arrow against it.
        mMinMonth = minMonthDate;
        setUpContent(mSelectedMonth);
    }

    @Nullable
    public Long getCurrentDate() {
        return mCurrentDate;
    }

    public void restoreState(@Nullable Bundle bundle) {
        if (bundle == null) {
            return;
        }

        if (bundle.containsKey(KEY_SELECTED_MONTH)) {
            // Assigned directly, so setUpContent keeps this value; without the key, the current
            // selection stays.
            mSelectedMonth = bundle.getLong(KEY_SELECTED_MONTH);
        }
        setUpContent(mSelectedMonth);
    }

    public void saveState(@NonNull Bundle bundle) {
        if (mSelectedMonth != null) {
            bundle.putLong(KEY_SELECTED_MONTH, mSelectedMonth);
        }
    }
}
