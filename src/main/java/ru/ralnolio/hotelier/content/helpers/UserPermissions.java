/*
 * Decides which screens and actions the signed-in user may use, from the role list kept in the
 * DataStore singleton. Each call reads the roles afresh, so changes to the stored roles show on
 * the next check. A feature is visible with either its full-access or its read-only role and
 * editable only with full access; creating bookings needs its own creator role. Front-desk access
 * depends on the provider, not on roles.
 */
package ru.ralnolio.hotelier.content.helpers;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.authorization.response.UserRoles;

public class UserPermissions {

    public static boolean isShowRatePlans(@NonNull Context context) {
        // An empty role list makes this and every other role-based check here return false.
        final List<String> userRoles = DataStore.getInstance().getUserRoles(context);
        return userRoles.contains(UserRoles.RatePlanFullAccess) ||
                userRoles.contains(UserRoles.RatePlanReadOnly);
    }

    public static boolean isEditRatePlans(@NonNull Context context) {
        final List<String> userRoles = DataStore.getInstance().getUserRoles(context);
        return userRoles.contains(UserRoles.RatePlanFullAccess);
    }

    public static boolean isShowQuota(@NonNull Context context) {
        final List<String> userRoles = DataStore.getInstance().getUserRoles(context);
        return userRoles.contains(UserRoles.RoomTypeQuotaFullAccess) ||
                userRoles.contains(UserRoles.RoomTypeQuotaReadOnly);
    }

    public static boolean isEditQuota(@NonNull Context context) {
        final List<String> userRoles = DataStore.getInstance().getUserRoles(context);
        return userRoles.contains(UserRoles.RoomTypeQuotaFullAccess);
    }

    public static boolean isShowBooking(@NonNull Context context) {
        final List<String> userRoles = DataStore.getInstance().getUserRoles(context);
        return userRoles.contains(UserRoles.BookingReportFullAccess) ||
                userRoles.contains(UserRoles.BookingReportReadOnly);
    }

    public static boolean isEditBooking(@NonNull Context context) {
        final List<String> userRoles = DataStore.getInstance().getUserRoles(context);
        return userRoles.contains(UserRoles.BookingReportFullAccess);
    }

    public static boolean isCreateBooking(@NonNull Context context) {
        final List<String> userRoles = DataStore.getInstance().getUserRoles(context);
        return userRoles.contains(UserRoles.BookingCreatorFullAccess);
    }

    /**
     * Ignores roles and returns whatever DataStore.isWebPmsProvider reports for this context.
     */
    public static boolean isShowFrontdesk(@NonNull Context context) {
        return DataStore.getInstance().isWebPmsProvider(context);
    }

}
