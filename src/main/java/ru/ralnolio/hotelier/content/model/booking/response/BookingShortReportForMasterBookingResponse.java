/*
 * Same shape and JSON keys as BookingReportForMasterBookingResponse, but masterBookings holds
 * Booking elements instead of BookingDetails; getMasterBookings returns the stored list, null when
 * the key is absent.
 */
package ru.ralnolio.hotelier.content.model.booking.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookingShortReportForMasterBookingResponse {

    @SerializedName("processDate")
    private String mProcessDate;

    @SerializedName("masterBookings")
    List<Booking> masterBookings;


    public String getProcessDate() {
        return mProcessDate;
    }

    public void setProcessDate(String processDate) {
        mProcessDate = processDate;
    }

    public List<Booking> getMasterBookings() {
        return masterBookings;
    }
}
