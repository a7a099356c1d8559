/*
 * Describes one page of the week list: the days it shows and two millisecond bounds, set through
 * chained setters. BookingWeekAdapter binds one item per row and walks getDates in order.
 */
package ru.ralnolio.hotelier.screen.booking.calendar.weekcalendar;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class BookingWeekItem {

    private List<BookingWeekDate> mDates;
    private long mStartDate;
    private long mEndDate;

    /**
     * Never returns null. When no list is set it hands back a fresh empty list, so changes made to
     * that list are not kept.
     */
    @NonNull
    public List<BookingWeekDate> getDates() {

        return mDates == null ? new ArrayList<>() : mDates;
    }

    @NonNull
    public BookingWeekItem setDates(final List<BookingWeekDate> dates) {

        mDates = dates;

        return this;
    }

    public long getStartDate() {

        return mStartDate;
    }

    @NonNull
    public BookingWeekItem setStartDate(final long startDate) {

        mStartDate = startDate;

        return this;
    }

    public long getEndDate() {

        return mEndDate;
    }

    @NonNull
    public BookingWeekItem setEndDate(final long endDate) {

        mEndDate = endDate;

        return this;
    }

    @Override
    public boolean equals(final Object obj) {

        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        BookingWeekItem weekItem = (BookingWeekItem) obj;

        if (mStartDate != weekItem.mStartDate) {
            return false;
        }
        if (mEndDate != weekItem.mEndDate) {
            return false;
        }

        // After both bounds match, date lists compare element by element through
        // BookingWeekDate.equals.
        return mDates != null ? mDates.equals(weekItem.mDates) : weekItem.mDates == null;
    }

    @Override
    public int hashCode() {
        int result = mDates != null ? mDates.hashCode() : 0;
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
