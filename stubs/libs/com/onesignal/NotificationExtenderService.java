// Stand-in for com.onesignal:OneSignal (not served): the service that lets the app rewrite or drop
// a received push notification before it is shown.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * processNotification hands a received payload to onNotificationProcessing. There the subclass may
 * call displayNotification, which posts the notification with the title and body of the payload
 * and then the changes of the given extender. When onNotificationProcessing returns false and
 * displayed nothing itself, the notification is posted unchanged; when it returns true, nothing
 * more is shown.
 */
public abstract class NotificationExtenderService extends Service {

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    static final String CHANNEL_ID = "onesignal_default";
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private OSNotificationReceivedResult mCurrent;
    private boolean mDisplayed;

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    /** Processes one received notification as the SDK does on arrival; returns what the subclass returned. */
    public boolean processNotification(@NonNull OSNotificationPayload payload) {
        OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        result.payload = payload;
        mCurrent = result;
        mDisplayed = false;
        try {
            boolean handled = onNotificationProcessing(result);
            if (!handled && !mDisplayed) displayNotification(new OverrideSettings());
            return handled;
        } finally {
            mCurrent = null;
        }
    }

    /** Posts the notification being processed, changed by overrideSettings.extender when set. */
    protected OSNotificationDisplayedResult displayNotification(@Nullable OverrideSettings overrideSettings) {
        OSNotificationPayload payload = mCurrent != null ? mCurrent.payload : new OSNotificationPayload();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_dialog_info;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(payload.title)
                .setContentText(payload.body)
                .setAutoCancel(true);
        if (overrideSettings != null && overrideSettings.extender != null) {
            builder.extend(overrideSettings.extender);
        }
        int id = sNextId.getAndIncrement();
        manager.notify(id, builder.build());
        mDisplayed = true;
        return new OSNotificationDisplayedResult(id);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
