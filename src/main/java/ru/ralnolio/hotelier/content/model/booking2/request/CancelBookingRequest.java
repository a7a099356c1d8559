/*
 * Holds the data for cancelling a room stay, which Gson turns into JSON under the names in each
 * @SerializedName. The identity fields are filled while the object is built, and the constructor
 * copies every other value as given, with no checks or conversions.
 */
package ru.ralnolio.hotelier.content.model.booking2.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

//TODO сделать базовые поля для заявок

public class CancelBookingRequest {

    /**
     * Read from the session manager while the object is built, so it reflects whoever is signed in
     * at that moment.
     */
    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
    /**
     * A new device identity is made for each request.
     */
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();
    @SerializedName("roomStayId")
    private Long roomStayId;
    @SerializedName("cancelRoomStay")
    private boolean cancelRoomStay;
    @SerializedName("needGuestNotification")
    private boolean needGuestNotification;
    @SerializedName("penaltySum")
    private float penaltySum;
    @SerializedName("refundSum")
    private float refundSum;
    @SerializedName("penaltyCurrencyId")
    private String penaltyCurrencyId;
    @SerializedName("penaltyComment")
    private String penaltyComment;
    @SerializedName("comment")
    private String comment;
    @SerializedName("lastUpdateTimestamp")
    private String lastUpdateTimestamp;


    /**
     * penaltySum and refundSum are both float, and lastUpdateTimestamp and comment are adjacent
     * strings. Swapping either pair still compiles but sends the values under the wrong keys.
     */
    public CancelBookingRequest(@NonNull Long roomStayID, boolean cancelRoomStay, boolean needGuestNotification,
                                float penaltySum, float refundSum, String penaltyCurrencyId, String penaltyComment,
                                String lastUpdateTimestamp, String comment) {

        roomStayId = roomStayID;
        this.cancelRoomStay = cancelRoomStay;
        this.needGuestNotification = needGuestNotification;
        this.penaltySum = penaltySum;
        this.refundSum = refundSum;
        this.penaltyCurrencyId = penaltyCurrencyId;
        this.penaltyComment = penaltyComment;
        this.comment = comment;
        this.lastUpdateTimestamp = lastUpdateTimestamp;


    }

}
