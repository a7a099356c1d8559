/*
 * Holds the counts a dashboard response returns, one string-keyed map per status, plus the date
 * range they cover. Gson fills the six maps from their JSON keys. The dates have no
 * @SerializedName, and the chainable setters let code fill any field after parsing. The map
 * getters never return null, while equals and hashCode compare the raw fields.
 */
package ru.ralnolio.hotelier.content.model.dashboard.response;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class DashboardResponse {

    /**
     * A map field stays null when its key is absent from the JSON; the getters below hide that
     * from callers.
     */
    @SerializedName("dailyCount")
    private HashMap<String, Integer> mDailyCount;
    @SerializedName("dailyCountActiveStatus")
    private HashMap<String, Integer> mDailyCountActiveStatus;
    @SerializedName("dailyCountAriveStatus")
    private HashMap<String, Integer> mDailyCountArriveStatus;
    @SerializedName("dailyCountCanceledStatus")
    private HashMap<String, Integer> mDailyCountCanceledStatus;
    @SerializedName("dailyCountDepartureStatus")
    private HashMap<String, Integer> mDailyCountDepartureStatus;
    @SerializedName("dailyCountHotStatus")
    private HashMap<String, Integer> mDailyCountHotStatus;
    private String mStartDate;
    private String mEndDate;

    /**
     * A null map yields a fresh empty map on each call that is never stored, so entries put into
     * it are lost; a non-null map is returned as is, and changes to it do change this object.
     */
    @NonNull
    public HashMap<String, Integer> getDailyCount() {
        return mDailyCount == null ? new HashMap<>() : mDailyCount;
    }

    @NonNull
    public HashMap<String, Integer> getDailyCountActiveStatus() {
        return mDailyCountActiveStatus == null ? new HashMap<>() : mDailyCountActiveStatus;
    }

    @NonNull
    public HashMap<String, Integer> getDailyCountArriveStatus() {
        return mDailyCountArriveStatus == null ? new HashMap<>() : mDailyCountArriveStatus;
    }

    @NonNull
    public HashMap<String, Integer> getDailyCountCanceledStatus() {
        return mDailyCountCanceledStatus == null ? new HashMap<>() : mDailyCountCanceledStatus;
    }

    @NonNull
    public HashMap<String, Integer> getDailyCountDepartureStatus() {
        return mDailyCountDepartureStatus == null ? new HashMap<>() : mDailyCountDepartureStatus;
    }

    @NonNull
    public HashMap<String, Integer> getDailyCountHotStatus() {
        return mDailyCountHotStatus == null ? new HashMap<>() : mDailyCountHotStatus;
    }

    /**
     * Stores the given map without copying and returns this so calls can be chained, for example
     * setDailyCount(a).setStartDate(s).
     */
    @NonNull
    public DashboardResponse setDailyCount(@NonNull final HashMap<String, Integer> dailyCount) {
        mDailyCount = dailyCount;
        return this;
    }

    @NonNull
    public DashboardResponse setDailyCountActiveStatus(@NonNull final HashMap<String, Integer> dailyCountActiveStatus) {
        mDailyCountActiveStatus = dailyCountActiveStatus;
        return this;
    }

    @NonNull
    public DashboardResponse setDailyCountArriveStatus(@NonNull final HashMap<String, Integer> dailyCountArriveStatus) {
        mDailyCountArriveStatus = dailyCountArriveStatus;
        return this;
    }

    @NonNull
    public DashboardResponse setDailyCountCanceledStatus(@NonNull final HashMap<String, Integer> dailyCountCanceledStatus) {
        mDailyCountCanceledStatus = dailyCountCanceledStatus;
        return this;
    }

    @NonNull
    public DashboardResponse setDailyCountDepartureStatus(@NonNull final HashMap<String, Integer> dailyCountDepartureStatus) {
        mDailyCountDepartureStatus = dailyCountDepartureStatus;
        return this;
    }

    @NonNull
    public DashboardResponse setDailyCountHotStatus(@NonNull final HashMap<String, Integer> dailyCountHotStatus) {
        mDailyCountHotStatus = dailyCountHotStatus;
        return this;
    }

    /**
     * Returns null if the date was never set, unlike the map getters.
     */
    public String getStartDate() {
        return mStartDate;
    }

    @NonNull
    public DashboardResponse setStartDate(final String startDate) {
        mStartDate = startDate;
        return this;
    }

    public String getEndDate() {
        return mEndDate;
    }

    @NonNull
    public DashboardResponse setEndDate(final String endDate) {
        mEndDate = endDate;
        return this;
    }

    /**
     * Compares the raw fields, not the getters: a response with a null map and one with an empty
     * map are unequal even though both getters return an empty map.
     */
    @Override
    public boolean equals(final Object o) {
        // Using getClass rather than instanceof means an instance of a subclass never equals a
        // DashboardResponse.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DashboardResponse that = (DashboardResponse) o;

        // Each field check treats two nulls as equal and null against non-null as unequal,
        // returning false at the first difference.
        if (mDailyCount != null ? !mDailyCount.equals(that.mDailyCount) : that.mDailyCount != null) return false;
        if (mDailyCountActiveStatus != null ? !mDailyCountActiveStatus.equals(that.mDailyCountActiveStatus) : that.mDailyCountActiveStatus != null)
            return false;
        if (mDailyCountArriveStatus != null ? !mDailyCountArriveStatus.equals(that.mDailyCountArriveStatus) : that.mDailyCountArriveStatus != null)
            return false;
        if (mDailyCountCanceledStatus != null ? !mDailyCountCanceledStatus.equals(that.mDailyCountCanceledStatus) : that.mDailyCountCanceledStatus != null)
            return false;
        if (mDailyCountDepartureStatus != null ? !mDailyCountDepartureStatus.equals(that.mDailyCountDepartureStatus) : that.mDailyCountDepartureStatus != null)
            return false;
        if (mDailyCountHotStatus != null ? !mDailyCountHotStatus.equals(that.mDailyCountHotStatus) : that.mDailyCountHotStatus != null)
            return false;
        if (mStartDate != null ? !mStartDate.equals(that.mStartDate) : that.mStartDate != null) return false;
        return mEndDate != null ? mEndDate.equals(that.mEndDate) : that.mEndDate == null;
    }

    /**
     * Folds the fields in the same order as equals, multiplying by 31 at each step, so equal
     * objects get equal hashes; with every field null each step adds 0 and the result is 0.
     */
    @Override
    public int hashCode() {
        int result = mDailyCount != null ? mDailyCount.hashCode() : 0;
        result = 31 * result + (mDailyCountActiveStatus != null ? mDailyCountActiveStatus.hashCode() : 0);
        result = 31 * result + (mDailyCountArriveStatus != null ? mDailyCountArriveStatus.hashCode() : 0);
        result = 31 * result + (mDailyCountCanceledStatus != null ? mDailyCountCanceledStatus.hashCode() : 0);
        result = 31 * result + (mDailyCountDepartureStatus != null ? mDailyCountDepartureStatus.hashCode() : 0);
        result = 31 * result + (mDailyCountHotStatus != null ? mDailyCountHotStatus.hashCode() : 0);
        result = 31 * result + (mStartDate != null ? mStartDate.hashCode() : 0);
        result = 31 * result + (mEndDate != null ? mEndDate.hashCode() : 0);
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "DashboardResponse{" +
                "mDailyCount=" + mDailyCount +
                ", mDailyCountActiveStatus=" + mDailyCountActiveStatus +
                ", mDailyCountArriveStatus=" + mDailyCountArriveStatus +
                ", mDailyCountCanceledStatus=" + mDailyCountCanceledStatus +
                ", mDailyCountDepartureStatus=" + mDailyCountDepartureStatus +
                ", mDailyCountHotStatus=" + mDailyCountHotStatus +
                ", mStartDate='" + mStartDate + '\'' +
                ", mEndDate='" + mEndDate + '\'' +
                '}';
    }
}
