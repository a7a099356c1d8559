// Stand-in for com.onesignal:OneSignal (not served): the notification a user opened.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
