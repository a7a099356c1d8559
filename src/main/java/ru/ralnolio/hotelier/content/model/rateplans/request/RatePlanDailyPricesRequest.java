/*
 * Builds the JSON body asking for a rate plan's daily prices over a date range for one or more
 * room types. Both constructors attach the session's user identity and a fresh device identity
 * through the field initializers.
 */
package ru.ralnolio.hotelier.content.model.rateplans.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class RatePlanDailyPricesRequest {

    @SerializedName("userIdentity")
    private final UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();

    @SerializedName("ratePlanId")
    private int ratePlanId;
    @SerializedName("ratePlanKind")
    private String ratePlanKind;
    @SerializedName("startDate")
    public String startDate;
    @SerializedName("endDate")
    public String endDate;
    @SerializedName("roomTypesId")
    private List<Integer> roomTypesId;

    @SerializedName("channelId")
    public int channelId;

    /**
     * Wraps the single room type id in a new one-element list, so roomTypesId is serialized as an
     * array either way.
     */
    public RatePlanDailyPricesRequest(int ratePlanId, String ratePlanKind, String startDate, String endDate, int roomTypeId, int channelId) {
        this.ratePlanId = ratePlanId;
        this.ratePlanKind = ratePlanKind;
        this.startDate = startDate;
        this.endDate = endDate;
        this.roomTypesId = new ArrayList<>();
        this.channelId = channelId;
        roomTypesId.add(roomTypeId);
    }

    /**
     * Keeps the caller's list as given and leaves channelId at its default of 0, which Gson still
     * writes.
     */
    public RatePlanDailyPricesRequest(int ratePlanId, String ratePlanKind, String startDate, String endDate, List<Integer> roomTypesId) {
        this.ratePlanId = ratePlanId;
        this.ratePlanKind = ratePlanKind;
        this.startDate = startDate;
        this.endDate = endDate;
        this.roomTypesId = roomTypesId;
    }
}
