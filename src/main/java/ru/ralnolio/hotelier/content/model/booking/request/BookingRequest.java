/*
 * Request body that names one booking by number, with user and device identities; the three
 * constructors add an optional process date and an optional hotel id. When a hotel id is given,
 * the session identity is replaced by the one from ActivityListHelper.getCloneUserIdentity(), with
 * that id appended to its provider contexts.
 */
package ru.ralnolio.hotelier.content.model.booking.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class BookingRequest {
    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();
    @SerializedName("bookingNumber")
    private String mBookingNumber;
    private String processDate;
    public BookingRequest(@NonNull String bBookingNumber) {
        this.mBookingNumber = bBookingNumber;
    }

    public BookingRequest(@NonNull String bBookingNumber, String processDate) {
        this.mBookingNumber = bBookingNumber;
        this.processDate = processDate;
    }

    public BookingRequest(@NonNull String bBookingNumber, String processDate, int hotelId) {
        this.mBookingNumber = bBookingNumber;
        this.processDate    = processDate;

        mUserIdentity = ActivityListHelper.getCloneUserIdentity();
        // The list is changed in place and then set back, so the identity holds the added id
        // whether the getter returns its own list or a copy; the list must be non-null and
        // modifiable, and an id already present is added again.
        List<Integer> htlList = mUserIdentity.getProviderContexts();
        htlList.add(hotelId);
        mUserIdentity.setProviderContexts(htlList);
    }

    public String getBookingNumber() {
        return mBookingNumber;
    }

    public String getProcessDate() {
        return processDate;
    }

    @Override
    public String toString() {
        return "BookingReportForDateRequest{" +
                "mUserIdentity=" + mUserIdentity +
                ", mDeviceIdentity=" + mDeviceIdentity +
                ", mBookingNumber='" + mBookingNumber + '\'' +
                '}';
    }
}
