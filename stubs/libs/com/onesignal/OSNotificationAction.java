// Stand-in for com.onesignal:OneSignal (not served): how a notification was opened.
package com.onesignal;

public class OSNotificationAction {

    /** Opened: the notification itself was tapped; ActionTaken: one of its action buttons. */
    public enum ActionType { Opened, ActionTaken }

    public ActionType type;
}
