// Stand-in for com.onesignal:OneSignal (not served): told of subscription changes by OneSignal.
package com.onesignal;

public interface OSSubscriptionObserver {
    void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges);
}
