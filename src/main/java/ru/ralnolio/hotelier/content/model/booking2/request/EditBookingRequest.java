/*
 * Names the room stay to edit by id, with the user and device identity, for Gson to serialize. The
 * second constructor sends a copied identity with one more provider context in place of the
 * session's own.
 */
package ru.ralnolio.hotelier.content.model.booking2.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class EditBookingRequest {

    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();
    @SerializedName("roomStayId")
    private Long roomStayId;

    public EditBookingRequest(@NonNull Long roomStayId) {
        this.roomStayId = roomStayId;

    }


    /**
     * Использует копию идентификации пользователя с добавленным контекстом провайдера
     */
    public EditBookingRequest(@NonNull Long roomStayId, int providerContext) {
        this.roomStayId = roomStayId;
        // Runs after the field initializer and overwrites the session identity that was just read.
        mUserIdentity = ActivityListHelper.getCloneUserIdentity();
        List<Integer> devId = mUserIdentity.getProviderContexts();
        // Appends without checking for duplicates, and throws unless getProviderContexts returns a
        // non-null list that supports add.
        devId.add(providerContext);
        mUserIdentity.setProviderContexts(devId);

    }

}
