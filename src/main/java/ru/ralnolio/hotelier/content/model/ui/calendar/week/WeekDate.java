/*
 * One day cell of a calendar week: weekday name, day number, a long timestamp and a WeekDateStatus
 * code, set through chained setters. equals and hashCode use all four fields, so a change of
 * status alone makes two entries unequal.
 */
package ru.ralnolio.hotelier.content.model.ui.calendar.week;

import androidx.annotation.NonNull;

public class WeekDate {

    private String mWeekDayName;
    private int mDate;
    private long mDateTime;
    /**
     * Defaults to 0, which is WeekDateStatus.UNAVAILABLE, until setDateStatus is called.
     */
    @WeekDateStatus
    private int mDateStatus;

    public String getWeekDayName() {
        return mWeekDayName;
    }

    @NonNull
    public WeekDate setWeekDayName(String weekDayName) {
        mWeekDayName = weekDayName;
        return this;
    }

    public int getDate() {
        return mDate;
    }

    @NonNull
    public WeekDate setDate(int date) {
        mDate = date;
        return this;
    }

    public long getDateTime() {
        return mDateTime;
    }

    @NonNull
    public WeekDate setDateTime(long dateTime) {
        mDateTime = dateTime;
        return this;
    }

    @WeekDateStatus
    public int getDateStatus() {
        return mDateStatus;
    }

    @NonNull
    public WeekDate setDateStatus(@WeekDateStatus int dateStatus) {
        mDateStatus = dateStatus;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WeekDate date = (WeekDate) o;

        // Primitive fields are checked first, so the string comparison runs only when they all
        // match.
        if (mDate != date.mDate) return false;
        if (mDateTime != date.mDateTime) return false;
        if (mDateStatus != date.mDateStatus) return false;
        return mWeekDayName != null ? mWeekDayName.equals(date.mWeekDayName) : date.mWeekDayName == null;
    }

    @Override
    public int hashCode() {
        int result = mWeekDayName != null ? mWeekDayName.hashCode() : 0;
        // Each step multiplies by 31 before adding the next field, so order matters: name null,
        // date 3, time 0, status 1 gives ((0*31+3)*31+0)*31+1 = 2884.
        result = 31 * result + mDate;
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
