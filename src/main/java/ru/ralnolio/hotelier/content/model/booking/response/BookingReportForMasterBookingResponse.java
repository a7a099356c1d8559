/*
 * Gson fills processDate and the masterBookings list of full BookingDetails records from those
 * JSON keys; setProcessDate can overwrite the date later, and getMasterBookings returns the stored
 * list, null if absent.
 */
package ru.ralnolio.hotelier.content.model.booking.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookingReportForMasterBookingResponse {

    @SerializedName("processDate")
    private String mProcessDate;

    @SerializedName("masterBookings")
    List<BookingDetails> masterBookings;


    public String getProcessDate() {
        return mProcessDate;
    }

    public void setProcessDate(String processDate) {
        mProcessDate = processDate;
    }

    public List<BookingDetails> getMasterBookings() {
        return masterBookings;
    }

}
