/*
 * Request body naming one booking by number. One constructor targets a hotel by adding its id to
 * the provider contexts of an identity from ActivityListHelper.getCloneUserIdentity(); the other
 * keeps the session identity and records a process date. Neither constructor sets both the hotel
 * context and the date.
 */
package ru.ralnolio.hotelier.content.model.booking.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class BookingStrippedBookingRequest {
    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();
    @SerializedName("bookingNumber")
    private String mBookingNumber;
    private String processDate;
    public BookingStrippedBookingRequest(@NonNull String bBookingNumber, int hotelContext) {
        this.mBookingNumber = bBookingNumber;
        mUserIdentity = ActivityListHelper.getCloneUserIdentity();
        // Appended in place and written back; the list must be non-null and modifiable, and a
        // repeated id is not filtered out.
        List<Integer> htlList = mUserIdentity.getProviderContexts();
        htlList.add(hotelContext);
        mUserIdentity.setProviderContexts(htlList);
    }

    public BookingStrippedBookingRequest(@NonNull String bBookingNumber, String processDate) {
        this.mBookingNumber = bBookingNumber;
        this.processDate = processDate;
    }

    public String getBookingNumber() {
        return mBookingNumber;
    }

    public String getProcessDate() {
        return processDate;
    }

    @Override
    public String toString() {
        return "BookingStrippedBookingRequest{" +
                "mUserIdentity=" + mUserIdentity +
                ", mDeviceIdentity=" + mDeviceIdentity +
                ", mBookingNumber='" + mBookingNumber + '\'' +
                '}';
    }
}
