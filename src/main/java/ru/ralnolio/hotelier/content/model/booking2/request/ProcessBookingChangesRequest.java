/*
 * Sends a booking number together with the room stay before and after a change, so both versions
 * go out in one Gson payload with the user and device identity. The two RoomStay2 objects are kept
 * by reference, so edits made to them before serialization show up in the request. The variant
 * with providerContext uses a copied identity with that context appended.
 */
package ru.ralnolio.hotelier.content.model.booking2.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;
import ru.ralnolio.hotelier.content.model.booking2.response.RoomStay2;

public class ProcessBookingChangesRequest {

    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();

    @SerializedName("bookingNumber")
    private String bookingNumber;
    /**
     * Passing the same object as both previousRoomStay and currentRoomStay writes identical data
     * under both keys.
     */
    @SerializedName("previousRoomStay")
    private RoomStay2 previousRoomStay;
    @SerializedName("currentRoomStay")
    private RoomStay2 currentRoomStay;

    public ProcessBookingChangesRequest(@NonNull String bookingNumber, @NonNull RoomStay2 previousRoomStay, @NonNull RoomStay2 currentRoomStay) {

        this.bookingNumber = bookingNumber;
        this.previousRoomStay = previousRoomStay;
        this.currentRoomStay = currentRoomStay;

    }

    /**
     * Использует копию идентификации пользователя с добавленным контекстом провайдера
     */
    public ProcessBookingChangesRequest(@NonNull String bookingNumber, @NonNull RoomStay2 previousRoomStay, @NonNull RoomStay2 currentRoomStay, int providerContext) {
        this.bookingNumber = bookingNumber;
        this.previousRoomStay = previousRoomStay;
        this.currentRoomStay = currentRoomStay;
        // Replaces the session identity that the field initializer just read.
        mUserIdentity = ActivityListHelper.getCloneUserIdentity();
        List<Integer> devId = mUserIdentity.getProviderContexts();
        // Appends even if the context is already present, so the list must be non-null and
        // mutable.
        devId.add(providerContext);
        mUserIdentity.setProviderContexts(devId);

    }


}
