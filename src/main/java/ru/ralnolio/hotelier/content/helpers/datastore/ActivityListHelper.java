/*
 * Static helpers for the activity list. They convert between date strings and epoch milliseconds
 * using format patterns from string resources and the current locale, map report names and
 * activity type flags to small integer codes, and build request data from the current session.
 * Each date method reads its pattern and locale on every call, so a language change applies on the
 * next call.
 */
package ru.ralnolio.hotelier.content.helpers.datastore;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.LocaleUtils;

public class ActivityListHelper {

    /**
     * Parses a string in the notifications format into epoch milliseconds. parseDateLocal below
     * does the same with the local notifications format.
     */
    public static long parseDate(Context context, String date) {
        Locale locale = LocaleUtils.getCurrentLocale(context);
        String template = context.getString(R.string.date_format_notifications);
        Calendar cal = DateTimeUtils.getCalendarInstance();
        cal.setTimeInMillis(DateTimeUtils.parseDate(template, locale, date));
        return cal.getTimeInMillis();
    }


    public static String getDateForRequest(Context context, long dateMillisecond) {
        Resources res = context.getResources();
        String dateFormat = res.getString(R.string.date_format_activitylist_report);
        return DateTimeUtils.getFormattedDate(LocaleUtils.getCurrentLocale(context),
                dateFormat, dateMillisecond);
    }

    public static String getDateForReport(Context context, long dateMillisecond) {
        Resources res = context.getResources();
        String dateFormat = res.getString(R.string.date_format_notifications_local);
        return DateTimeUtils.getFormattedDate(LocaleUtils.getCurrentLocale(context),
                dateFormat, dateMillisecond);
    }

    public static String getShortDateForRequest(Context context, long dateMillisecond) {
        Resources res = context.getResources();
        String dateFormat = res.getString(R.string.date_format_quota);
        return DateTimeUtils.getFormattedDate(LocaleUtils.getCurrentLocale(context),
                dateFormat, dateMillisecond);
    }

    public static long parseDateLocal(Context context, String date) {
        Locale locale = LocaleUtils.getCurrentLocale(context);
        String template = context.getString(R.string.date_format_notifications_local);
        Calendar cal = DateTimeUtils.getCalendarInstance();
        cal.setTimeInMillis(DateTimeUtils.parseDate(template, locale, date));
        return cal.getTimeInMillis();
    }


    /**
     * Both strings must be in the local notifications format. Each is parsed to milliseconds,
     * formatted again with the booking-range pattern, and the two results are joined as "from -
     * to".
     */
    public static String getDateRange(Context context, String startDate, String endDate) {
        Resources res = context.getResources();

        long fromDate = parseDateLocal(context, startDate);
        long toDate = parseDateLocal(context, endDate);

        String dateFormat = res.getString(R.string.date_fromat_booking_range);

        String fromDateString = DateTimeUtils.getFormattedDate(LocaleUtils.getCurrentLocale(context),
                dateFormat, fromDate);

        String toDateString = DateTimeUtils.getFormattedDate(LocaleUtils.getCurrentLocale(context),
                dateFormat, toDate);

        return fromDateString + " - " + toDateString;
    }

    public static int getActivityReportType(String reportName) {

        // Only an exact, case-insensitive match of "Booking" gives 0. Any other name, including
        // "NewBooking", gives 1, and a null name throws.
        if (reportName.compareToIgnoreCase("Booking") == 0) {
            return 0;
        } else {
            return 1;
        }
    }


    public static int getActivityBookingReportType(String reportName) {

        // The checks run in order on the lowercased name, so "NewBookingCancelled" gives 1 because
        // "cancelled" is tested first. A name that matches none of them gives 3.
        if (reportName.toLowerCase().indexOf("cancelled") != -1) {
            return 1;
        } else if (reportName.toLowerCase().indexOf("newbooking") != -1) {
            return 0;
        } else if (reportName.toLowerCase().indexOf("restored") != -1) {
            return 2;
        } else {
            return 3;
        }

    }

    /**
     * Uses the same booking-range pattern that getDateRange applies to each end of the range.
     */
    public static String getDate(Context context, long dateMillisecond) {
        Resources res = context.getResources();
        String dateFormat = res.getString(R.string.date_fromat_booking_range);
        return DateTimeUtils.getFormattedDate(LocaleUtils.getCurrentLocale(context),
                dateFormat, dateMillisecond);
    }

    @NonNull
    public static String getHeaderDateLocal(@NonNull Context context, long dateMillis) {
        // Uses the default Calendar instead of the DateTimeUtils instance, so the day of month
        // comes from the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);
        return context.getString(R.string.activitylist_header_date_format,
                LocaleUtils.getShortDayOfWeek(context.getResources(), calendar),
                String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)),
                LocaleUtils.getMonthNameGenitive(context.getResources(), calendar));
    }

    public static List<Integer> getActivityListFilterAccounts(@NonNull Context context) {
        ArrayList<Integer> accounts = (ArrayList<Integer>) DataStore.getInstance().getActivityListFilterAccounts(context);
        SessionManager sessionManager = AppDelegate.get().getSessionManager();
        // When no filter is stored, the session's current provider context is added, so the
        // returned list always holds at least one account.
        if (accounts.size() == 0) {
            accounts.add(sessionManager.getProviderContext());
        }

        return accounts;
    }

    /**
     * Builds a new identity that carries only the ticket, language and token of the session's
     * current user. Every other field keeps the default of a fresh UserIdentity.
     */
    public static UserIdentity getCloneUserIdentity() {

        UserIdentity clone = new UserIdentity();
        clone.setTicket(AppDelegate.get().getSessionManager().getUserIdentity().getTicket());
        clone.setLanguage(AppDelegate.get().getSessionManager().getUserIdentity().getLanguage());
        clone.setxTlToken(AppDelegate.get().getSessionManager().getUserIdentity().getxTlToken());
        return clone;
    }

    // Maps a log activity type flag to the list type it is shown in
    public static int getActivityListType(int activityType) {
        // Only single flag values are matched. For example, 16 gives 1 and 128 gives 2, while a
        // combined value such as 3 (flags 1 and 2) falls to the default of 3.
        int logActivityType;
        switch (activityType) {
            case 1:
            case 2:
            case 4:
            case 8:
            case 64:
                logActivityType = 0;
                break;
            case 16:
            case 32:
                logActivityType = 1;
                break;
            case 128:
                logActivityType = 2;
                break;
            default:
                logActivityType = 3;
                break;
        }
        return logActivityType;
    }

    public static boolean isSettingsEnabled(int settings, int type) {
        // True only when every bit of type is set in settings. With settings 5, type 4 gives true
        // and type 6 gives false (5 & 6 = 4). Type 0 always gives true.
        return (settings & type) == type;
    }


}
