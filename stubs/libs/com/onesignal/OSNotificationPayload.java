// Stand-in for com.onesignal:OneSignal (not served): the content of a received push notification.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public String title;
    public String body;
    /** The custom key-value data sent with the notification, or null. */
    public JSONObject additionalData;
    /** The whole push message as a JSON string (e.g. with "google.sent_time"), or null. */
    public String rawPayload;
}
