/*
 * Holds counts from a daily-count response: one total map and five maps split by status, each read
 * from a JSON object whose keys map to integers. The start and end dates are not part of the JSON
 * and are set afterwards through chained setters. Every map getter substitutes an empty map for a
 * missing one, so callers can iterate without null checks.
 */
package ru.ralnolio.hotelier.content.model.booking.response;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class BookingDailyCountResponse {
    @SerializedName("dailyCount")
    private HashMap<String, Integer> mDailyCount;
    @SerializedName("dailyCountActiveStatus")
    private HashMap<String, Integer> mDailyCountActiveStatus;
    /**
     * The JSON key is spelled dailyCountAriveStatus and must match the server's key exactly, or
     * Gson leaves this map null.
     */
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

    public String getStartDate() {
        return mStartDate;
    }

    @NonNull
    public BookingDailyCountResponse setStartDate(final String startDate) {
        mStartDate = startDate;
        return this;
    }

    public String getEndDate() {
        return mEndDate;
    }

    @NonNull
    public BookingDailyCountResponse setEndDate(final String endDate) {
        mEndDate = endDate;
        return this;
    }

    @NonNull
    public HashMap<String, Integer> getDailyCount() {
        // A null map yields a new empty HashMap on each call, so entries put into it are not
        // stored; a parsed map is returned itself, and changes to it are kept.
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
}
