/*
 * Looks up a booking either by room stay id or by booking number. Each constructor sets one of the
 * two and leaves the other null. The Long or String argument type picks the overload, and the
 * variants that take providerContext replace the session identity with a copy that has that
 * context appended.
 */
package ru.ralnolio.hotelier.content.model.booking2.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class GetBookingRequest {

    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();
    @SerializedName("roomStayId")
    private Long roomStayId;

    @SerializedName("bookingNumber")
    private String bookingNumber;

    /**
     * bookingNumber stays null here.
     */
    public GetBookingRequest(@NonNull Long roomStayId) {
        this.roomStayId = roomStayId;

    }

    public GetBookingRequest(@NonNull Long roomStayId, int providerContext) {
        this.roomStayId = roomStayId;
        // Overwrites the identity set by the field initializer, and the bookingNumber variant
        // below repeats the same steps.
        mUserIdentity = ActivityListHelper.getCloneUserIdentity();
        List<Integer> devId = mUserIdentity.getProviderContexts();
        devId.add(providerContext);
        mUserIdentity.setProviderContexts(devId);

    }

    /**
     * roomStayId stays null here.
     */
    public GetBookingRequest(@NonNull String bookingNumber) {
        this.bookingNumber = bookingNumber;

    }

    public GetBookingRequest(@NonNull String bookingNumber, int providerContext) {
        this.bookingNumber = bookingNumber;
        mUserIdentity = ActivityListHelper.getCloneUserIdentity();
        // For example, contexts [2] and providerContext 5 give [2, 5].
        List<Integer> devId = mUserIdentity.getProviderContexts();
        devId.add(providerContext);
        mUserIdentity.setProviderContexts(devId);

    }


}
