/*
 * Builds the body of a call that switches the active provider. It takes the identity from
 * ActivityListHelper, appends the requested provider context to that identity's context list and
 * pairs it with a new device description. getProviderContext reads the first entry of that list
 * back.
 */
package ru.ralnolio.hotelier.content.model.authorization.provider.change.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.model.authorization.request.AppDeviceIdentity;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;

public class ChangeProviderRequest {

    @SerializedName("userIdentity")
    private UserIdentity mUserIdentity;

    @SerializedName("appDeviceIdentity")
    private final AppDeviceIdentity mDeviceIdentity;

    public ChangeProviderRequest(int providerContext) {
        mUserIdentity = AppDelegate.get().getSessionManager().getUserIdentity();
        mDeviceIdentity = new AppDeviceIdentity();
        // The identity that is serialized is this one from ActivityListHelper; its context list is
        // edited below.
        mUserIdentity = ActivityListHelper.getCloneUserIdentity();
        List<Integer> contexts = mUserIdentity.getProviderContexts();
        // getProviderContexts returns a new empty list when none is set, so setProviderContexts
        // below is what stores the list in that case.
        contexts.add(providerContext);
        mUserIdentity.setProviderContexts(contexts);
    }

    public int getProviderContext() {
        // Returns entry 0 of the list; if the list was empty before construction, that is the
        // providerContext passed in.
        return mUserIdentity.getProviderContexts().get(0);
    }

    @Override
    public String toString() {
        return "ChangeProviderRequest{" +
                "mUserIdentity=" + mUserIdentity +
                ", mDeviceIdentity=" + mDeviceIdentity +
                '}';
    }
}
