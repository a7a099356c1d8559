// Stand-in for com.onesignal:OneSignal (not served; the real push SDK cannot run here): keeps the
// subscription, its observers and the notification-opened handler in memory.
package com.onesignal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * setSubscription tells every observer when the subscribed state changes. A change made while no
 * observer is registered is kept and told to the first observer added, so one added right after
 * setSubscription (as MainActivity does) still learns of it. The player id and push token are
 * generated on the first subscription and kept from then on.
 */
public final class OneSignal {

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static final class Builder {

        private final Context mContext;
        private boolean mUnsubscribeWhenDisabled;
        private NotificationOpenedHandler mOpenedHandler;

        private Builder(Context context) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** Accepted only: the stand-in does not track whether the app is in focus. */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            mUnsubscribeWhenDisabled = unsubscribe;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            mOpenedHandler = handler;
            return this;
        }

        public void init() {
            synchronized (LOCK) {
                sContext = mContext;
                sUnsubscribeWhenDisabled = mUnsubscribeWhenDisabled;
                sOpenedHandler = mOpenedHandler;
            }
        }
    }

    private static final Object LOCK = new Object();
    private static final List<OSSubscriptionObserver> sObservers = new ArrayList<>();
    private static Context sContext;
    private static boolean sUnsubscribeWhenDisabled;
    private static NotificationOpenedHandler sOpenedHandler;
    private static boolean sUserSubscribed;
    private static String sUserId;
    private static String sPushToken;
    private static OSSubscriptionState sReported = new OSSubscriptionState(false, null, null);

    private OneSignal() {
    }

    public static Builder startInit(@NonNull Context context) {
        return new Builder(context);
    }

    public static void setSubscription(boolean enable) {
        List<OSSubscriptionObserver> observers;
        OSSubscriptionStateChanges changes;
        synchronized (LOCK) {
            sUserSubscribed = enable;
            if (enable && sUserId == null) {
                sUserId = UUID.randomUUID().toString();
                sPushToken = "stub-push-token-" + UUID.randomUUID();
            }
            if (sObservers.isEmpty()) return;
            changes = takeChanges();
            observers = new ArrayList<>(sObservers);
        }
        if (changes != null) {
            for (OSSubscriptionObserver observer : observers) observer.onOSSubscriptionChanged(changes);
        }
    }

    public static void addSubscriptionObserver(@NonNull OSSubscriptionObserver observer) {
        OSSubscriptionStateChanges changes;
        synchronized (LOCK) {
            if (sObservers.contains(observer)) return;
            boolean first = sObservers.isEmpty();
            sObservers.add(observer);
            changes = first ? takeChanges() : null;
        }
        if (changes != null) observer.onOSSubscriptionChanged(changes);
    }

    /**
     * Delivers a tapped notification with the given additional data to the opened handler set at
     * init, as the SDK does when the user opens a notification. Returns false with no handler.
     */
    public static boolean handleNotificationOpen(@Nullable JSONObject additionalData) {
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.additionalData = additionalData;
        return handleNotificationOpen(payload, OSNotificationAction.ActionType.Opened);
    }

    /** As above, with a whole payload and the kind of tap (the notification or an action button). */
    public static boolean handleNotificationOpen(@NonNull OSNotificationPayload payload,
                                                 @NonNull OSNotificationAction.ActionType type) {
        NotificationOpenedHandler handler;
        synchronized (LOCK) {
            handler = sOpenedHandler;
        }
        if (handler == null) return false;
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = payload;
        result.action = new OSNotificationAction();
        result.action.type = type;
        handler.notificationOpened(result);
        return true;
    }

    /** The state now against the one last told to observers; null when they are the same. */
    private static OSSubscriptionStateChanges takeChanges() {
        boolean disabled = sUnsubscribeWhenDisabled && sContext != null
                && !NotificationManagerCompat.from(sContext).areNotificationsEnabled();
        OSSubscriptionState now = new OSSubscriptionState(sUserSubscribed && !disabled, sUserId, sPushToken);
        if (now.sameAs(sReported)) return null;
        OSSubscriptionStateChanges changes = new OSSubscriptionStateChanges(sReported, now);
        sReported = now;
        return changes;
    }
}
