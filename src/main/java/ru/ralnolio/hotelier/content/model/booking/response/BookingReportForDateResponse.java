/*
 * Gson fills processDate and the bookings list from those JSON keys; setProcessDate can overwrite
 * the date afterwards, and getBookings returns the stored list itself, null when the key is
 * absent.
 */
package ru.ralnolio.hotelier.content.model.booking.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookingReportForDateResponse {

    @SerializedName("processDate")
    private String mProcessDate;

    @SerializedName("bookings")
    private List<Booking> mBookings;

    public String getProcessDate() {
        return mProcessDate;
    }

    public void setProcessDate(String processDate) {
        mProcessDate = processDate;
    }

    public List<Booking> getBookings() {
        return mBookings;
    }
}
