/*
 * One calendar week: a list of WeekDate entries plus start and end timestamps, built by chaining
 * setters that each return this. equals and hashCode cover all three fields, so weeks can be
 * compared by value.
 */
package ru.ralnolio.hotelier.content.model.ui.calendar.week;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class CalendarWeekItem {

    @NonNull
    private List<WeekDate> mDates;
    private long mStartDate;
    private long mEndDate;

    @NonNull
    public List<WeekDate> getDates() {
        // mDates stays null until setDates is called, so this returns a new empty list instead;
        // items added to that list are not kept in this object.
        return mDates == null ? new ArrayList<>() : mDates;
    }

    @NonNull
    public CalendarWeekItem setDates(@NonNull List<WeekDate> dates) {
        mDates = dates;
        return this;
    }

    public long getStartDate() {
        return mStartDate;
    }

    @NonNull
    public CalendarWeekItem setStartDate(long startDate) {
        mStartDate = startDate;
        return this;
    }

    public long getEndDate() {
        return mEndDate;
    }

    @NonNull
    public CalendarWeekItem setEndDate(long endDate) {
        mEndDate = endDate;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CalendarWeekItem that = (CalendarWeekItem) o;

        if (mStartDate != that.mStartDate) return false;
        if (mEndDate != that.mEndDate) return false;
        // List equality compares element by element in order, using WeekDate.equals.
        return mDates != null ? mDates.equals(that.mDates) : that.mDates == null;
    }

    @Override
    public int hashCode() {
        int result = mDates != null ? mDates.hashCode() : 0;
        // Folds the 64-bit value into an int by xoring its halves, e.g. (1L << 32) | 5 gives 1 ^ 5
        // = 4.
        result = 31 * result + (int) (mStartDate ^ (mStartDate >>> 32));
        result = 31 * result + (int) (mEndDate ^ (mEndDate >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "CalendarWeekItem{" +
                "mDates=" + mDates +
                ", mStartDate=" + mStartDate +
                ", mEndDate=" + mEndDate +
                '}';
    }
}
