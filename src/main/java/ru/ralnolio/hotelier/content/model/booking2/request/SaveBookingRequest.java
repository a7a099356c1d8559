/*
 * Wraps a whole Booking2 for saving, with the user and device identity, for Gson to serialize
 * under the key booking. The booking is stored by reference, so any changes made to it before
 * serialization are sent. A second constructor replaces the session identity with a copy that has
 * one more provider context.
 */
package ru.ralnolio.hotelier.content.model.booking2.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;
import ru.ralnolio.hotelier.content.model.booking2.response.Booking2;

public class SaveBookingRequest {

    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();
    @SerializedName("booking")
    private Booking2 booking;

    public SaveBookingRequest(@NonNull Booking2 booking) {
        this.booking = booking;
    }

    /**
     * Использует копию идентификации пользователя с добавленным контекстом провайдера
     */
    public SaveBookingRequest(@NonNull Booking2 booking, int providerContext) {
        this.booking = booking;
        // The session identity read by the field initializer is dropped here.
        mUserIdentity = ActivityListHelper.getCloneUserIdentity();
        List<Integer> devId = mUserIdentity.getProviderContexts();
        // The list must be non-null and accept add.
        devId.add(providerContext);
        mUserIdentity.setProviderContexts(devId);

    }


}
