package ru.ralnolio.hotelier.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;

/**
 * Dates of the API are calendar days and UTC instants: the plain methods work in UTC, the *Local
 * ones in the device's time zone, and the provider calendar in the hotel's.
 */
public class DateTimeUtils {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    @NonNull
    public static Calendar getCalendarInstance() {
        return Calendar.getInstance(UTC);
    }

    /**
     * The hotel's wall clock on the app's UTC calendar: its fields read the hotel's date and time,
     * and its days start at UTC midnight like every other day of the app. The offset stored at
     * sign-in is like "+03:00".
     */
    @NonNull
    public static Calendar getProviderCalendarInstance() {
        Calendar calendar = getCalendarInstance();
        String offset = DataStore.getInstance().getTimeZone(AppDelegate.getContext());
        if (!TextUtils.isEmpty(offset)) {
            calendar.add(Calendar.MILLISECOND,
                    TimeZone.getTimeZone("GMT" + offset).getOffset(calendar.getTimeInMillis()));
        }
        return calendar;
    }

    /**
     * @return the instant, or -1 when the text does not match the pattern
     */
    public static long parseDate(@NonNull String format, @NonNull Locale locale, @Nullable String date) {
        return parse(format, locale, date, UTC);
    }

    public static long parseDateLocal(@NonNull String format, @NonNull Locale locale, @Nullable String date) {
        return parse(format, locale, date, TimeZone.getDefault());
    }

    private static long parse(String format, Locale locale, String date, TimeZone timeZone) {
        if (date == null) {
            return -1;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, locale);
        dateFormat.setTimeZone(timeZone);
        try {
            return dateFormat.parse(date).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    @NonNull
    public static String getFormattedDate(@NonNull Locale locale, @NonNull String format, long date) {
        return format(format, locale, date, UTC);
    }

    @NonNull
    public static String getFormattedDateLocal(@NonNull Locale locale, @NonNull String format, long date) {
        return format(format, locale, date, TimeZone.getDefault());
    }

    private static String format(String format, Locale locale, long date, TimeZone timeZone) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, locale);
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(new Date(date));
    }

    /**
     * The day in the request format of the API.
     */
    @NonNull
    public static String getShortDateFormat(@NonNull Context context, long date) {
        return getFormattedDate(LocaleUtils.getCurrentLocale(context), context.getString(R.string.date_format_quota), date);
    }

    @NonNull
    public static String getShortDateFormatNoDelimeters(@NonNull Context context, long date) {
        return getFormattedDateLocal(LocaleUtils.getCurrentLocale(context),
                context.getString(R.string.date_format_short_no_delimeters), date);
    }

    /**
     * The day in the booking format, as process dates are sent.
     */
    @NonNull
    public static String getDateFormat(@NonNull Context context, long date) {
        return getFormattedDate(LocaleUtils.getCurrentLocale(context), context.getString(R.string.date_format_booking), date);
    }

    @NonNull
    public static String getTimeFormatLocal(@NonNull Context context, long date) {
        return DateFormat.getTimeFormat(context).format(new Date(date));
    }

    /**
     * Moves the calendar to the start of the day that holds the given instant.
     */
    public static long resetTimeOfDay(@NonNull Calendar calendar, long date) {
        calendar.setTimeInMillis(date);
        clearTime(calendar);
        return calendar.getTimeInMillis();
    }

    public static void clearTime(@NonNull Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * The same calendar day at UTC midnight, as a date picker takes it.
     */
    @NonNull
    public static Calendar convertToUtcDatePicker(long date) {
        Calendar local = Calendar.getInstance();
        local.setTimeInMillis(date);
        Calendar utc = getCalendarInstance();
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return utc;
    }

    public static long getWeekStartDate(@NonNull Calendar calendar) {
        Calendar start = (Calendar) calendar.clone();
        clearTime(start);
        start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
        return start.getTimeInMillis();
    }

    public static long getWeekEndDate(@NonNull Calendar calendar) {
        Calendar end = (Calendar) calendar.clone();
        end.setTimeInMillis(getWeekStartDate(calendar));
        end.add(Calendar.DAY_OF_MONTH, 6);
        return end.getTimeInMillis();
    }

    public static long getMonthStartDate(@NonNull Calendar calendar) {
        Calendar start = (Calendar) calendar.clone();
        clearTime(start);
        start.set(Calendar.DAY_OF_MONTH, 1);
        return start.getTimeInMillis();
    }

    public static long getMonthEndDate(@NonNull Calendar calendar) {
        Calendar end = (Calendar) calendar.clone();
        clearTime(end);
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        return end.getTimeInMillis();
    }

    /**
     * "2026" or "2026 - 2027"; a single date when there is no end.
     */
    @NonNull
    public static String getYearRange(@NonNull Context context, long startDate, @Nullable Long endDate) {
        Calendar calendar = getCalendarInstance();
        calendar.setTimeInMillis(startDate);
        String start = String.valueOf(calendar.get(Calendar.YEAR));
        if (endDate == null) {
            return start;
        }
        calendar.setTimeInMillis(endDate);
        String end = String.valueOf(calendar.get(Calendar.YEAR));
        return start.equals(end) ? start : start + " - " + end;
    }

    /**
     * Both days in the booking-range pattern, joined as "start - end"; one day when there is no end.
     */
    @NonNull
    public static String getRangeDate(@NonNull Context context, long startDate, @Nullable Long endDate) {
        Locale locale = LocaleUtils.getCurrentLocale(context);
        String format = context.getString(R.string.date_fromat_booking_range);
        String start = getFormattedDate(locale, format, startDate);
        return endDate == null ? start : start + " - " + getFormattedDate(locale, format, endDate);
    }
}
