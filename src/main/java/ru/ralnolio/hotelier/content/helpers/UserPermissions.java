package ru.ralnolio.hotelier.content.helpers;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;

/**
 * Permission checks based on role strings held by DataStore. A read-only role grants viewing, and
 * only the full-access role grants editing.
 */
public class UserPermissions {

    /**
     * Either rate-plan role shows the rate plans item.
     */
    public static boolean isShowRatePlans(@NonNull Context context) {
        final List<String> userRoles = DataStore.getInstance().getUserRoles(context);
        return userRoles.contains("rate-plan-full-access") ||
                userRoles.contains("rate-plan-read-only");
    }

    public static boolean isEditRatePlans(@NonNull Context context) {
        final List<String> userRoles = DataStore.getInstance().getUserRoles(context);
        return userRoles.contains("rate-plan-full-access");
    }

    /**
     * Either quota role shows the quota item.
     */
    public static boolean isShowQuota(@NonNull Context context) {
        final List<String> userRoles = DataStore.getInstance().getUserRoles(context);
        return userRoles.contains("room-type-quota-full-access") ||
                userRoles.contains("room-type-quota-read-only");
    }

    public static boolean isEditQuota(@NonNull Context context) {
        final List<String> userRoles = DataStore.getInstance().getUserRoles(context);
        return userRoles.contains("room-type-quota-full-access");
    }

    /**
     * Either booking-report role shows the dashboard, bookings and activity items.
     */
    public static boolean isShowBooking(@NonNull Context context) {
        final List<String> userRoles = DataStore.getInstance().getUserRoles(context);
        return userRoles.contains("booking-report-full-access") ||
                userRoles.contains("booking-report-read-only");
    }

    public static boolean isEditBooking(@NonNull Context context) {
        final List<String> userRoles = DataStore.getInstance().getUserRoles(context);
        return userRoles.contains("booking-report-full-access");
    }

    /**
     * Creating bookings uses its own role, independent of the booking-report roles.
     */
    public static boolean isCreateBooking(@NonNull Context context) {
        final List<String> userRoles = DataStore.getInstance().getUserRoles(context);
        return userRoles.contains("booking-creator-full-access");
    }

    /**
     * Frontdesk visibility depends on the provider type, not on roles.
     */
    public static boolean isShowFrontdesk(@NonNull Context context) {
        return DataStore.getInstance().isWebPmsProvider(context);
    }

}
