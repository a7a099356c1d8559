// Stand-in for com.onesignal:OneSignal (not served): the subscription state before and after a change.
package com.onesignal;

public final class OSSubscriptionStateChanges {

    private final OSSubscriptionState mFrom;
    private final OSSubscriptionState mTo;

    OSSubscriptionStateChanges(OSSubscriptionState from, OSSubscriptionState to) {
        mFrom = from;
        mTo = to;
    }

    public OSSubscriptionState getFrom() {
        return mFrom;
    }

    public OSSubscriptionState getTo() {
        return mTo;
    }

    @Override
    public String toString() {
        return "{from=" + mFrom + ", to=" + mTo + "}";
    }
}
