/*
 * Sends a room stay id with a date-time string and the user and device identity through Gson. It
 * uses the same JSON keys as ChangeBookingStatusRequest but adds a constructor that swaps in a
 * copied identity with one extra provider context.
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

public class RoomStayDateTimeRequest {

    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();
    @SerializedName("roomStayId")
    private Long roomStayId;
    @SerializedName("dateTime")
    private String dateTime;


    public RoomStayDateTimeRequest(@NonNull Long roomStayId, String dateTime) {
        this.roomStayId = roomStayId;
        this.dateTime = dateTime;

    }


    /**
     * Использует копию идентификации пользователя с добавленным контекстом провайдера
     */
    public RoomStayDateTimeRequest(@NonNull Long roomStayId, @Nonnull String dateTime, int providerContext) {
        this.roomStayId = roomStayId;
        this.dateTime = dateTime;
        // Overwrites the session identity. For example, contexts [1] and providerContext 4 end as
        // [1, 4].
        mUserIdentity = ActivityListHelper.getCloneUserIdentity();
        List<Integer> devId = mUserIdentity.getProviderContexts();
        devId.add(providerContext);
        mUserIdentity.setProviderContexts(devId);

    }
}
