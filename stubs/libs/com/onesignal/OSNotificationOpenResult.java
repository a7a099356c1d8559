// Stand-in for com.onesignal:OneSignal (not served): what NotificationOpenedHandler is given.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action;
}
