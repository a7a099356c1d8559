/*
 * Holds one day of a week row: its weekday name, two millisecond values and a status code, set
 * through chained setters that return this. BookingWeekAdapter reads getDate for the shown day
 * number and the label lookup, and getDateStatus for styling and clickability. BookingWeekView
 * takes getDateTime as the selected time when a day is tapped.
 */
package ru.ralnolio.hotelier.screen.booking.calendar.weekcalendar;

import androidx.annotation.NonNull;

public class BookingWeekDate {

    private String mWeekDayName;
    private long mDate;
    private long mDateTime;
    /**
     * BookingWeekAdapter treats 0, 2, 3 and any other value as distinct styles; only 1 and 2 make
     * the day tappable.
     */
    private int mDateStatus;

    public String getWeekDayName() {

        return mWeekDayName;
    }

    @NonNull
    public BookingWeekDate setWeekDayName(final String dayName) {

        mWeekDayName = dayName;

        return this;
    }

    public long getDate() {

        return mDate;
    }

    @NonNull
    public BookingWeekDate setDate(final long date) {

        mDate = date;

        return this;
    }

    public long getDateTime() {

        return mDateTime;
    }

    @NonNull
    public BookingWeekDate setDateTime(final long dateTime) {

        mDateTime = dateTime;

        return this;
    }

    public int getDateStatus() {

        return mDateStatus;
    }

    @NonNull
    public BookingWeekDate setDateStatus(final int dateStatus) {

        mDateStatus = dateStatus;

        return this;
    }

    @Override
    public boolean equals(final Object obj) {

        // Two dates are equal only when all four fields match, with the name compared null-safely.
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        BookingWeekDate weekDate = (BookingWeekDate) obj;

        if (mDate != weekDate.mDate) {
            return false;
        }
        if (mDateTime != weekDate.mDateTime) {
            return false;
        }
        if (mDateStatus != weekDate.mDateStatus) {
            return false;
        }

        return mWeekDayName != null ? mWeekDayName.equals(weekDate.mWeekDayName) : weekDate.mWeekDayName == null;
    }

    @Override
    public int hashCode() {

        // Equal objects hash alike because the same fields feed the hash. mDate is cast directly,
        // keeping its low 32 bits, while mDateTime folds its high half in with XOR.
        int result = mWeekDayName != null ? mWeekDayName.hashCode() : 0;
        result = 31 * result + (int) mDate;
        result = 31 * result + (int) (mDateTime ^ (mDateTime >>> 32));
        result = 31 * result + mDateStatus;

        return result;
    }

    @Override
    public String toString() {
        return "WeekDate{" +
                "mWeekDayName='" + mWeekDayName + '\'' +
                ", mDate=" + mDate +
                ", mDateTime=" + mDateTime +
                ", mDateStatus=" + mDateStatus +
                '}';
    }
}
