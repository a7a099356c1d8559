/*
 * Builds the JSON body for a request that sets or clears forbiddings on a quota block for chosen
 * room types and dates. Gson maps each field to the key in its @SerializedName. The two identity
 * fields are filled when the object is constructed. The caller fills the rest through chained
 * setters before serializing.
 */
package ru.ralnolio.hotelier.content.model.quota.block.update.forbiddings.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class QuotaBlockUpdateForbiddingsRequest {

    @SerializedName("userIdentity")
    private final UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();

    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();

    @SerializedName("roomTypeQuotaBlockId")
    private int mRoomTypeQuotaBlockId;

    @SerializedName("roomTypeIds")
    private List<Integer> mRoomTypeIds;

    @SerializedName("isSetForbidding")
    private boolean mIsSetForbidding;

    @SerializedName("processDates")
    private List<String> mProcessDates;

    @NonNull
    public QuotaBlockUpdateForbiddingsRequest setRoomTypeQuotaBlockId(final int roomTypeQuotaBlockId) {
        mRoomTypeQuotaBlockId = roomTypeQuotaBlockId;
        return this;
    }

    @NonNull
    public QuotaBlockUpdateForbiddingsRequest setRoomTypeIds(final List<Integer> roomTypeIds) {
        mRoomTypeIds = roomTypeIds;
        return this;
    }

    @NonNull
    public QuotaBlockUpdateForbiddingsRequest setSetForbidding(final boolean isSetForbidding) {
        mIsSetForbidding = isSetForbidding;
        return this;
    }

    @NonNull
    public QuotaBlockUpdateForbiddingsRequest setProcessDates(final List<String> processDates) {
        mProcessDates = processDates;
        return this;
    }
}
