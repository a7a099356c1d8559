/*
 * Carries three booking-level permission flags parsed from JSON; any flag the JSON leaves out
 * reads as false, because Gson keeps primitive booleans at their default.
 */
package ru.ralnolio.hotelier.content.model.booking2.response;

import com.google.gson.annotations.SerializedName;

public class BookingActions2 {
    @SerializedName("canCancel")
    boolean canCancel;
    @SerializedName("canEdit")
    boolean canEdit;
    @SerializedName("canSetDeferredPayment")
    boolean canSetDeferredPayment;

    public boolean isCanCancel() {
        return canCancel;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public boolean isCanSetDeferredPayment() {
        return canSetDeferredPayment;
    }
}
