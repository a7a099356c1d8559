// Stand-in for com.onesignal:OneSignal (not served): what NotificationExtenderService is given.
package com.onesignal;

public class OSNotificationReceivedResult {
    public OSNotificationPayload payload;
}
