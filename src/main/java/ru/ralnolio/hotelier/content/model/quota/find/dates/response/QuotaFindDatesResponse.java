/*
 * Parsed response listing dates as strings from the dates key, plus a task id that Gson never
 * fills. The caller sets that id after parsing through the chained setter. Equality and hashing
 * take the id into account along with the dates and ApiError's own equality.
 */
package ru.ralnolio.hotelier.content.model.quota.find.dates.response;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.core.network.ApiError;

public class QuotaFindDatesResponse extends ApiError {

    /**
     * Transient, so Gson skips it in both directions; it stays 0 until setNextExpectedTaskId is
     * called.
     */
    private transient int mNextExpectedTaskId;

    public int getNextExpectedTaskId() {
        return mNextExpectedTaskId;
    }

    @NonNull
    public QuotaFindDatesResponse setNextExpectedTaskId(final int nextExpectedTaskId) {
        mNextExpectedTaskId = nextExpectedTaskId;
        return this;
    }

    @SerializedName("dates")
    private List<String> mDates;

    @NonNull
    public List<String> getDates() {
        return (null == mDates) ? new ArrayList<String>() : mDates;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        final QuotaFindDatesResponse that = (QuotaFindDatesResponse) o;

        if (mNextExpectedTaskId != that.mNextExpectedTaskId) return false;
        return mDates != null ? mDates.equals(that.mDates) : that.mDates == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (mDates != null ? mDates.hashCode() : 0);
        result = 31 * result + mNextExpectedTaskId;
        return result;
    }

    @Override
    public String toString() {
        return "QuotaFindDatesResponse{" +
                "mDates=" + mDates +
                ", mNextExpectedTaskId=" + mNextExpectedTaskId +
                '}';
    }
}
