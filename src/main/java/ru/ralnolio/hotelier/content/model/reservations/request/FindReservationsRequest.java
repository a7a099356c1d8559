/*
 * Carries the criteria for a reservation search (an optional date range, optional text and an
 * optional date kind) together with the session's user identity and a device identity, all
 * serialized by Gson under the @SerializedName keys. Both identities are read by field
 * initializers when the object is built, so a request keeps the identity that was current at
 * construction.
 */
package ru.ralnolio.hotelier.content.model.reservations.request;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nonnull;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class FindReservationsRequest {

    @Nullable
    @SerializedName("startDate")
    private String startDate;

    @Nullable
    @SerializedName("endDate")
    private String endDate;

    /**
     * Boxed so that it can stay null when the constructor receives -1.
     */
    @SerializedName("dateKind")
    private Integer dateKind;

    @Nullable
    @SerializedName("text")
    private String text;

    @SerializedName("userIdentity")
    private final UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();

    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();

    public FindReservationsRequest(@Nullable String startDate, @Nullable String endDate, @Nullable String text, @Nonnull int dateKind) {
        this.startDate = startDate;
        this.endDate = endDate;
        // -1 means there is no date kind: passing 2 stores Integer 2, while -1 leaves the field
        // null, so getDateKind then returns null.
        if (dateKind != -1){
            this.dateKind = new Integer(dateKind);
        }
        this.text = text;
    }

    @Nullable
    public String getStartDate() {
        return startDate;
    }

    @Nullable
    public String getEndDate() {
        return endDate;
    }

    @Nullable
    public String getText() {
        return text;
    }

    public Integer getDateKind() {
        return dateKind;
    }

    @Override
    public String toString() {
        return "BookingReportForDateRequest{" +
                "mUserIdentity=" + mUserIdentity +
                ", mDeviceIdentity=" + mDeviceIdentity +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", text='" + text + '\'' +
                ", dateKind='" + dateKind + '\'' +
                '}';
    }
}
