/*
 * Data for one dashboard page: seven strings and a long date, set through setters that each return
 * this so a page can be built in one chained expression. equals, hashCode and toString cover all
 * eight fields, so two pages built from the same values compare equal and hash the same.
 */
package ru.ralnolio.hotelier.content.model.ui.dashboard;

import androidx.annotation.NonNull;

public class DashboardPageItem {

    private String mAllOccupied;
    private String mOneDay;
    private String mArrivals;
    private String mDepartures;
    private String mActive;
    private String mCanceled;
    private String mDescription;
    /**
     * Defaults to 0 until setDate is called.
     */
    private long mDate;

    public String getDescription() {
        return mDescription;
    }

    @NonNull
    public DashboardPageItem setDescription(String description) {
        mDescription = description;
        return this;
    }

    public long getDate() {
        return mDate;
    }

    @NonNull
    public DashboardPageItem setDate(long date) {
        mDate = date;
        return this;
    }

    public String getAllOccupied() {
        return mAllOccupied;
    }

    @NonNull
    public DashboardPageItem setAllOccupied(String allOccupied) {
        mAllOccupied = allOccupied;
        return this;
    }

    public String getOneDay() {
        return mOneDay;
    }

    @NonNull
    public DashboardPageItem setOneDay(String oneDay) {
        mOneDay = oneDay;
        return this;
    }

    public String getArrivals() {
        return mArrivals;
    }

    @NonNull
    public DashboardPageItem setArrivals(String arrivals) {
        mArrivals = arrivals;
        return this;
    }

    public String getDepartures() {
        return mDepartures;
    }

    @NonNull
    public DashboardPageItem setDepartures(String departures) {
        mDepartures = departures;
        return this;
    }

    public String getActive() {
        return mActive;
    }

    @NonNull
    public DashboardPageItem setActive(String active) {
        mActive = active;
        return this;
    }

    public String getCanceled() {
        return mCanceled;
    }

    @NonNull
    public DashboardPageItem setCanceled(String canceled) {
        mCanceled = canceled;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DashboardPageItem that = (DashboardPageItem) o;

        // The long date is compared first as a cheap primitive check; a mismatch returns before
        // any string comparison runs.
        if (mDate != that.mDate) return false;
        // Each string test treats two nulls as equal and a null against a non-null as unequal, so
        // unset fields compare without throwing.
        if (mAllOccupied != null ? !mAllOccupied.equals(that.mAllOccupied) : that.mAllOccupied != null)
            return false;
        if (mOneDay != null ? !mOneDay.equals(that.mOneDay) : that.mOneDay != null) return false;
        if (mArrivals != null ? !mArrivals.equals(that.mArrivals) : that.mArrivals != null)
            return false;
        if (mDepartures != null ? !mDepartures.equals(that.mDepartures) : that.mDepartures != null)
            return false;
        if (mActive != null ? !mActive.equals(that.mActive) : that.mActive != null) return false;
        if (mCanceled != null ? !mCanceled.equals(that.mCanceled) : that.mCanceled != null)
            return false;
        return mDescription != null ? mDescription.equals(that.mDescription) : that.mDescription == null;
    }

    @Override
    public int hashCode() {
        // Fields are folded in declaration order with a factor of 31, so swapping the arrivals and
        // departures strings usually changes the hash; all fields null with date 0 hashes to 0.
        int result = mAllOccupied != null ? mAllOccupied.hashCode() : 0;
        result = 31 * result + (mOneDay != null ? mOneDay.hashCode() : 0);
        result = 31 * result + (mArrivals != null ? mArrivals.hashCode() : 0);
        result = 31 * result + (mDepartures != null ? mDepartures.hashCode() : 0);
        result = 31 * result + (mActive != null ? mActive.hashCode() : 0);
        result = 31 * result + (mCanceled != null ? mCanceled.hashCode() : 0);
        result = 31 * result + (mDescription != null ? mDescription.hashCode() : 0);
        // The long date is folded by xoring its upper and lower 32 bits, e.g. 1L << 32 becomes 1.
        result = 31 * result + (int) (mDate ^ (mDate >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so a null field and the text null print alike.
        return "DashboardPageItem{" +
                "mAllOccupied='" + mAllOccupied + '\'' +
                ", mOneDay='" + mOneDay + '\'' +
                ", mArrivals='" + mArrivals + '\'' +
                ", mDepartures='" + mDepartures + '\'' +
                ", mActive='" + mActive + '\'' +
                ", mCanceled='" + mCanceled + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mDate=" + mDate +
                '}';
    }
}
