// Stand-in for com.onesignal:OneSignal (not served): one snapshot of the device's push subscription.
package com.onesignal;

import androidx.annotation.Nullable;

import java.util.Objects;

public final class OSSubscriptionState {

    private final boolean mSubscribed;
    private final String mUserId;
    private final String mPushToken;

    OSSubscriptionState(boolean subscribed, @Nullable String userId, @Nullable String pushToken) {
        mSubscribed = subscribed;
        mUserId = userId;
        mPushToken = pushToken;
    }

    public boolean getSubscribed() {
        return mSubscribed;
    }

    /** The OneSignal player id; null until the device first subscribes. */
    @Nullable
    public String getUserId() {
        return mUserId;
    }

    @Nullable
    public String getPushToken() {
        return mPushToken;
    }

    boolean sameAs(OSSubscriptionState other) {
        return mSubscribed == other.mSubscribed && Objects.equals(mUserId, other.mUserId)
                && Objects.equals(mPushToken, other.mPushToken);
    }

    @Override
    public String toString() {
        return "{subscribed=" + mSubscribed + ", userId=" + mUserId + ", pushToken=" + mPushToken + "}";
    }
}
