/*
 * Carries a room stay id and its last update timestamp, which Gson serializes along with the user
 * and device identity. One constructor keeps the session's identity, and the other replaces it
 * with a copied identity that has an extra provider context.
 */
package ru.ralnolio.hotelier.content.model.booking2.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import javax.annotation.Nonnull;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

//TODO сделать базовые поля для заявок

public class CancelRoomStayRequest {

    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();
    @SerializedName("roomStayId")
    private Long roomStayId;
    @SerializedName("lastUpdateTimestamp")
    private String lastUpdateTimestamp;


    /**
     * dateTime is stored under the lastUpdateTimestamp key.
     */
    public CancelRoomStayRequest(@NonNull Long roomStayId, String dateTime) {
        this.roomStayId = roomStayId;
        this.lastUpdateTimestamp = dateTime;

    }

    /**
     * Использует копию идентификации пользователя с добавленным контекстом провайдера
     */
    public CancelRoomStayRequest(@NonNull Long roomStayId, @Nonnull String dateTime, int providerContext) {
        this.roomStayId = roomStayId;
        this.lastUpdateTimestamp = dateTime;
        // The field initializer has already read the session identity, and this line replaces it,
        // so that value is discarded.
        mUserIdentity = ActivityListHelper.getCloneUserIdentity();
        List<Integer> devId = mUserIdentity.getProviderContexts();
        // The list returned by getProviderContexts must be non-null and support add. For example,
        // [3] with providerContext 7 becomes [3, 7], and a context already in the list is added
        // again.
        devId.add(providerContext);
        mUserIdentity.setProviderContexts(devId);

    }

}
