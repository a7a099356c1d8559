/*
 * Carries only a booking number plus the user and device identity, which Gson serializes. The
 * second constructor swaps the session identity for a copy with the given provider context
 * appended.
 */
package ru.ralnolio.hotelier.content.model.booking2.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class SetDeferredPaymentRequest {

    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity = new AppDeviceIdentity();

    @SerializedName("bookingNumber")
    private String bookingNumber;

    public SetDeferredPaymentRequest(@NonNull String bookingNumber) {

        this.bookingNumber = bookingNumber;

    }

    public SetDeferredPaymentRequest(@NonNull String bookingNumber, int providerContext) {

        this.bookingNumber = bookingNumber;
        // Runs after the field initializers, so it replaces the identity they set.
        mUserIdentity = ActivityListHelper.getCloneUserIdentity();
        List<Integer> devId = mUserIdentity.getProviderContexts();
        // Appends without a duplicate check, so [6] with providerContext 6 gives [6, 6], and the
        // list must be non-null and mutable.
        devId.add(providerContext);
        mUserIdentity.setProviderContexts(devId);


    }


}
