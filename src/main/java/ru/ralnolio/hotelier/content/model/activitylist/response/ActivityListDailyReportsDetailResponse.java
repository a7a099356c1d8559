/*
 * Response holding the bookings of a daily report detail query; the list stays null if the JSON
 * has no "bookings" key.
 */
package ru.ralnolio.hotelier.content.model.activitylist.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ralnolio.hotelier.content.model.booking.response.Booking;

public class ActivityListDailyReportsDetailResponse {

    @SerializedName("bookings")
    private List<Booking> bookings;

    public List<Booking> getBookings() {
        return this.bookings;
    }

}
