/*
 * Request body for a report on a master booking, identified by its number and date, with the
 * session user identity and a new device identity.
 */
package ru.ralnolio.hotelier.content.model.booking.request;

import com.google.gson.annotations.SerializedName;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class BookingReportForMasterBookingRequest {
    @SerializedName("userIdentity")
    private final UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();

    /**
     * The master booking date is serialized under the JSON key processDate, so the server receives
     * it in the field that other requests use for the process date.
     */
    @SerializedName("processDate")
    private String masterBookingDate;
    @SerializedName("masterBookingNumber")
    private String masterBookingNumber;

    /**
     * The constructor's processDate goes out under the key ignoreThis rather than processDate; it
     * stays readable through getProcessDate.
     */
    @SerializedName("ignoreThis")
    private String processDate;

    /**
     * Argument order is process date, then master booking date, then master booking number;
     * swapping the first two changes which value the server sees as processDate.
     */
    public BookingReportForMasterBookingRequest(String processDate, String master_bookingDate, String master_bookingNumber) {
        this.masterBookingNumber = master_bookingNumber;
        this.masterBookingDate = master_bookingDate;
        this.processDate = processDate;
    }

    public String getMasterBookingNumber() {
        return masterBookingNumber;
    }

    public String getProcessDate() {
        return processDate;
    }

    public String getMasterBookingDate() {
        return masterBookingDate;
    }

    @Override
    public String toString() {
        return "BookingReportForDateRequest{" +
                "mUserIdentity=" + mUserIdentity +
                ", mDeviceIdentity=" + mDeviceIdentity +
                ", mBookingNumber='" + masterBookingNumber + '\'' +
                '}';
    }
}
