/*
 * Holds one calendar cell: its timestamp, day of month and DateStatus value, which starts as
 * UNAVAILABLE. Setters return the item so that calls can be chained. equals and hashCode use all
 * three fields, so changing the status makes an item unequal to a copy taken before the change and
 * gives it a different hash.
 */
package ru.ralnolio.hotelier.utils.widget.calendar;

import androidx.annotation.NonNull;

/**
 * Класс, описывающий поведение даты - дата, день, состояние
 */
class DateTimeItem {
    /**
     * Дата
     */
    private long mDateTime;
    /**
     * День месяца
     */
    private int mDate;
    /**
     * Состояние даты
     */
    private int mStatus = DateStatus.UNAVAILABLE;

    public int getDate() {
        return mDate;
    }

    @NonNull
    public DateTimeItem setDate(int date) {
        mDate = date;

        return this;
    }

    public int getStatus() {
        return mStatus;
    }

    @NonNull
    public DateTimeItem setStatus(int status) {
        mStatus = status;

        return this;
    }

    public long getDateTime() {
        return mDateTime;
    }

    @NonNull
    public DateTimeItem setDateTime(long dateTime) {
        mDateTime = dateTime;

        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DateTimeItem item = (DateTimeItem) o;

        // Timestamp, then day, then status must all match for two items to be equal.
        if (mDateTime != item.mDateTime) {
            return false;
        }

        if (mDate != item.mDate) {
            return false;
        }

        return mStatus == item.mStatus;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit timestamp into an int by XOR of its high and low halves, then mixes in
        // the day and the status with the usual factor 31.
        int result = (int) (mDateTime ^ (mDateTime >>> 32));

        result = 31 * result + mDate;
        result = 31 * result + mStatus;

        return result;
    }

    @Override
    public String toString() {
        return "DateTimeItem{" +
                "mDateTime=" + mDateTime +
                ", mDate=" + mDate +
                ", mStatus=" + mStatus +
                '}';
    }
}
