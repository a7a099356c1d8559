/*
 * Builds the JSON body for cancelling one booking by its number, together with the user and device
 * identities. The penalty and refund fields are private and have no setters, so every instance
 * sends "0" for both flags and both sums and an empty penalty comment. The two-argument
 * constructor swaps in an identity that also carries the given hotel id.
 */
package ru.ralnolio.hotelier.content.model.booking.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class BookingCancelRequest {
    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();
    @SerializedName("bookingNumber")
    private String mBookingNumber;
    @SerializedName("isPenalty")
    private String isPenalty = "0";
    @SerializedName("penaltySum")
    private String penaltySum = "0";
    @SerializedName("isRefund")
    private String isRefund = "0";
    @SerializedName("refundSum")
    private String refundSum = "0";
    @SerializedName("penaltyComment")
    private String penaltyComment = "";

    public BookingCancelRequest(@NonNull String bBookingNumber) {
        this.mBookingNumber = bBookingNumber;
    }

    public BookingCancelRequest(@NonNull String bBookingNumber, int hotelId) {
        this.mBookingNumber = bBookingNumber;
        mUserIdentity = ActivityListHelper.getCloneUserIdentity();
        // The list is changed in place and then set back, so the added id sticks whether the
        // getter hands out its own list or a copy; it must be non-null and modifiable, and an id
        // already present is appended again.
        List<Integer> htlList = mUserIdentity.getProviderContexts();
        htlList.add(hotelId);
        mUserIdentity.setProviderContexts(htlList);
    }
}
