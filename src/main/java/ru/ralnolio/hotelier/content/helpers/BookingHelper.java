/*
 * Static helpers behind the booking screens, holding no state of their own. Daily-count maps from
 * a response become one calendar entry per day, and month requests get a date window padded by a
 * week on each side. Each booking gets a bitmask type from its dates and status. groupBookings
 * files bookings under every bit they carry and stores the mask back with setType, and
 * getOrderedBookingList later reads that stored mask to order the arrival group. Prices, dates,
 * night counts and payment methods are formatted for display, and several parsers fall back to a
 * second, millisecond date format.
 */
package ru.ralnolio.hotelier.content.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.model.booking.response.Booking;
import ru.ralnolio.hotelier.content.model.booking.response.BookingDailyCountResponse;
import ru.ralnolio.hotelier.content.model.booking2.response.RoomStay2;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingDailyCount;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListDataItem;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListHeaderItem;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListItem;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.LocaleUtils;

/**
 * Has no fields; every method is static and works only on its arguments, app resources and the
 * context returned by AppDelegate.getContext().
 */
public class BookingHelper {
    public static HashMap<Date, BookingDailyCount> createCalendarItems(Context context,
                                                                       Locale currentLocale,
                                                                       BookingDailyCountResponse
                                                                               response) {
        // A month of -1 turns off the month filter in parseDailyCount, so every date in the
        // response is kept.
        return createCalendarItems(context, currentLocale, response, -1);
    }

    /**
     * Parses every date key of one count map and writes its value into the field of
     * BookingDailyCount chosen by count_type (0 to 5). Entries for the same day are shared across
     * calls through calendarItems. A count_type outside 0..5 still creates the day's entry but
     * sets no field.
     */
    private static void parseDailyCount(Context context, Locale currentLocale, HashMap<Date,
            BookingDailyCount> calendarItems,
                                        HashMap<String, Integer> dailyCount,
                                        int count_type, int month) {
        String dateFormat = context.getString(R.string.date_format_default_utc);

        for (String key : dailyCount.keySet()) {
            // Время дня приводится к одному значению, чтобы записи одной даты имели общий ключ
            Calendar cal = DateTimeUtils.getCalendarInstance();
            cal.setTimeInMillis(DateTimeUtils.parseDate(dateFormat, currentLocale, key));
            cal.set(Calendar.HOUR_OF_DAY, 1);
            cal.set(Calendar.MINUTE, 1);
            cal.set(Calendar.SECOND, 1);
            cal.set(Calendar.MILLISECOND, 1);

            // month is compared with Calendar.MONTH, so it is zero-based: 0 is January and 11 is
            // December.
            if (month != -1) {
                if (cal.get(Calendar.MONTH) != month) {
                    continue;
                }
            }

            // Date equality is by milliseconds, so anyone looking up this map must build the key
            // with the same day normalisation.
            Date d = new Date(cal.getTimeInMillis());
            BookingDailyCount item = null;

            // The same object is reused when another count map already created this day, so the
            // six passes fill different fields of one entry instead of replacing it.
            if (calendarItems.containsKey(d)) {
                item = calendarItems.get(d);
            } else {
                item = new BookingDailyCount();
                calendarItems.put(d, item);
            }

            switch (count_type) {
                case 0:
                    // A zero count is stored as null rather than "0", so the field stays empty for
                    // that day. For example, 3 becomes "3" and 0 becomes null.
                    item.dailyCount = dailyCount.get(key) != 0 ? Integer.toString(dailyCount.get
                            (key)) : null;
                    break;
                case 1:
                    item.dailyCountActive = dailyCount.get(key) != 0 ? Integer.toString(dailyCount
                            .get(key)) : null;
                    break;
                case 2:
                    item.dailyCountArrive = dailyCount.get(key) != 0 ? Integer.toString(dailyCount
                            .get(key)) : null;
                    break;
                case 3:
                    item.dailyCountCancelled = dailyCount.get(key) != 0 ? Integer.toString
                            (dailyCount.get(key)) : null;
                    break;
                case 4:
                    item.dailyCountDeparture = dailyCount.get(key) != 0 ? Integer.toString
                            (dailyCount.get(key)) : null;
                    break;
                case 5:
                    item.dailyCountHot = dailyCount.get(key) != 0 ? Integer.toString(dailyCount
                            .get(key)) : null;
                    break;
            }
        }
    }

    /**
     * Runs parseDailyCount once for each of the six count maps in the response, all writing into
     * one map keyed by normalised day. Each pass writes only its own field, so the order of the
     * passes does not change the result. A day present in only some maps keeps the other fields at
     * whatever BookingDailyCount starts with.
     */
    public static HashMap<Date, BookingDailyCount> createCalendarItems(Context context,
                                                                       Locale currentLocale,
                                                                       BookingDailyCountResponse
                                                                               response, int month) {
        HashMap<Date, BookingDailyCount> calendarItems = new HashMap<>();

        parseDailyCount(context, currentLocale, calendarItems, response.getDailyCount(), 0, month);
        parseDailyCount(context, currentLocale, calendarItems, response
                .getDailyCountActiveStatus(), 1, month);
        parseDailyCount(context, currentLocale, calendarItems, response
                .getDailyCountArriveStatus(), 2, month);
        parseDailyCount(context, currentLocale, calendarItems, response
                .getDailyCountCanceledStatus(), 3, month);
        parseDailyCount(context, currentLocale, calendarItems, response
                .getDailyCountDepartureStatus(), 4, month);
        parseDailyCount(context, currentLocale, calendarItems, response.getDailyCountHotStatus(), 5, month);

        return calendarItems;
    }

    @NonNull
    public static String getBookingStartDateForRequest(@NonNull Context context, int year, int monthOfYear) {
        // Both bounds go through ActivityListHelper.getDateForRequest, so the two ends of the
        // window share one request format.
        Locale currentLocale = LocaleUtils.getCurrentLocale(context);
        // The window starts a week before the month's first day; see getStartDate below.
        return ActivityListHelper.getDateForRequest(context, getStartDate(currentLocale, year,
                monthOfYear));

    }

    @NonNull
    public static String getBookingEndDateForRequest(@NonNull Context context, int year, int monthOfYear) {
        Locale currentLocale = LocaleUtils.getCurrentLocale(context);
        // The window ends a week after the month's last day, so the request covers the month plus
        // seven days on each side.
        return ActivityListHelper.getDateForRequest(context, getEndDate(currentLocale, year,
                monthOfYear));
    }

    @NonNull
    public static String getBookingProcessDateForRequest(@NonNull Context context, int year, int monthOfYear, int dayOfMonth) {
        Locale currentLocale = LocaleUtils.getCurrentLocale(context);
        // The day is turned into midnight of that date first; the long overload then formats it
        // for the request.
        return getBookingProcessDateForRequest(context, getProcessDate(currentLocale, year,
                monthOfYear, dayOfMonth));
    }

    @NonNull
    public static String getBookingProcessDateForRequest(@NonNull Context context, long dateTime) {
        return ActivityListHelper.getDateForRequest(context, dateTime);
    }

    /**
     * Returns midnight of the first day of the month, moved back seven days. Example: monthOfYear
     * 2 (March) gives 1 March, then 22 or 23 February depending on leap year. The locale argument
     * takes no part in the result.
     */
    private static long getStartDate(@NonNull Locale locale, int year, int monthOfYear) {
        Calendar calendar = DateTimeUtils.getCalendarInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        // The day and hour are set before add(), so the seven-day shift starts from the 1st and
        // can cross into the previous month or year.
        calendar.add(Calendar.DATE, -7);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        return calendar.getTimeInMillis();
    }

    private static long getProcessDate(@NonNull Locale locale, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = DateTimeUtils.getCalendarInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns 23:59 on the last day of the month, moved forward seven days. Example: monthOfYear 1
     * (February) in a non-leap year gives 28 February 23:59, then 7 March 23:59. Because the
     * seconds are cleared, the window's end is exact to the minute.
     */
    private static long getEndDate(@NonNull Locale locale, int year, int monthOfYear) {
        Calendar calendar = DateTimeUtils.getCalendarInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        // The last day of the month set above; the 1st is set first so that today's day of month
        // cannot roll the month over before its length is read.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // getActualMaximum reads the length of the month set above, for example 28, 29, 30 or 31.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.add(Calendar.DATE, 7);
        calendar.clear(Calendar.SECOND);
        return calendar.getTimeInMillis();
    }

    /**
     * Sums the third slash-separated field of each service string. Example: "x/y/150.5" adds
     * 150.5. Entries with fewer than three fields, or whose third field does not parse as a
     * double, are skipped silently. An empty list returns 0.
     */
    public static double getServicesCost(List<String> services) {
        double cost = 0d;
        for (String s : services) {
            // The regex "\\/" matches a plain slash, so "a/b/10/extra" splits into four parts and
            // only index 2 is used.
            String[] singleService = s.split("\\/");
            if (singleService.length >= 3) {
                try {
                    double serviceCost =  Double.parseDouble(singleService[2]);
                    cost+= serviceCost;
                } catch (Exception e) {
                    // do nothing
                }
            }
        }

        return cost;
    }

    /**
     * Formats the whole part with a space as the thousands separator. Two cents digits are added
     * only when the truncated cents are non-zero, followed by the currency symbol, or the
     * abbreviation if the symbol is empty. Example: 1234.5 with symbol "₽" gives "1 234.50 ₽";
     * 1234.0 gives "1 234 ₽".
     */
    public static String formatPrice(double price, String currencySymbol, String currencyAbbreviation) {
        // Locale.US fixes the grouping character to a comma, which is then swapped for a space
        // whatever the device locale.
        String s  = String.format(Locale.US, "%,d", (int) price).replace(',', ' ');
        // The whole part is cast to int, so the fraction times 100 is the cents part. Cents below
        // one, for example 0.004, truncate to 0 and no decimals are shown.
        double p = (price - (int)price) * 100;
        if ((int) p != 0) {
            s += ".";
            // Rounds the cents half up and takes the absolute value, so -2.5 gives "-2" plus
            // ".50".
            int pennies = (int)Math.abs(Math.floor(p + 0.5));
            if (pennies == 100) {
                // When cents round up to 100, the price is rebuilt from the whole part moved one
                // unit away from zero. Example: 9.996 gives cents 99.6, which round to 100, so the
                // result is formatPrice(10.0), shown as "10".
                return formatPrice((int) price + Math.signum(price), currencySymbol, currencyAbbreviation);
            }
            s += String.format(Locale.US, "%02d", pennies);
        }

        if (!TextUtils.isEmpty(currencySymbol)) {
            s += (" " + currencySymbol);
        } else if (!TextUtils.isEmpty(currencyAbbreviation)) {
            s += (" " + currencyAbbreviation);
        }

        return s;
    }

    /**
     * Same whole-and-cents rules as the overload above, but without a thousands separator or
     * currency. Example: 1234.5 gives "1234.50" and 9.996 gives "10".
     */
    public static String formatPrice(double price) {
        String s  = String.format(Locale.US, "%d", (int) price);
        double p = (price - (int)price) * 100;
        if ((int) p != 0) {
            s += ".";
            int pennies = (int)Math.abs(Math.floor(p + 0.5));
            if (pennies == 100) {
                return formatPrice((int) price + Math.signum(price));
            }
            s += String.format(Locale.US, "%02d", pennies);
        }

        return s;
    }

    public static String formatDouble(double d) {
        // No locale is passed, so the decimal separator follows the device's default format
        // locale, a comma in some locales and a dot in others.
        return String.format("%.2f", d);
    }

    /**
     * Returns null when no known bit is set in bookingType (for example type 0), so callers must
     * handle a missing icon.
     */
    public static Drawable getBookingTypeImageDrawable(Context context, int bookingType) {
        int imageResource = getBookingTypeImageResource(bookingType);

        if (imageResource == -1) {
            return null;
        }

        return context.getDrawable(imageResource);
    }

    /**
     * Builds the booking bitmask. Bits 1 and 2 (value 3) mean it starts on the system day and was
     * created on its start day; 2 alone means it starts on the system day. 8 means it ends on the
     * system day, and 4 means the system time lies strictly between start and end. Otherwise the
     * type is 0. Status 2, 4 or 16 then replaces everything with 32, and an active booking gets 16
     * added unless bit 8 is set.
     */
    public static int getBookingType(String creationDate, String systemDate, String startDate,
                                     String endDate, boolean isActive, int status) {
        Resources resources = AppDelegate.getContext().getResources();
        String dateFormatString = resources.getString(R.string.date_format_booking_report_for_date);
        long startDateTime = DateTimeUtils.parseDate(dateFormatString,
                LocaleUtils.getCurrentLocale(AppDelegate.getContext()), startDate);
        long endDateTime = DateTimeUtils.parseDate(dateFormatString,
                LocaleUtils.getCurrentLocale(AppDelegate.getContext()), endDate);
        // The system date is parsed with a different format resource from the other three strings.
        long systemDateTime = DateTimeUtils.parseDate(resources.getString(R.string.date_format_booking),
                LocaleUtils.getCurrentLocale(AppDelegate.getContext()), systemDate);
        long creationDateTime = DateTimeUtils.parseDate(dateFormatString,
                LocaleUtils.getCurrentLocale(AppDelegate.getContext()), creationDate);

        Calendar startLoadingDayDate = DateTimeUtils.getCalendarInstance();
        startLoadingDayDate.setTimeInMillis(startDateTime);

        Calendar endLoadingDayDate = DateTimeUtils.getCalendarInstance();
        endLoadingDayDate.setTimeInMillis(endDateTime);

        Calendar systemDayDate = DateTimeUtils.getCalendarInstance();
        systemDayDate.setTimeInMillis(systemDateTime);

        Calendar creationDayDate = DateTimeUtils.getCalendarInstance();
        creationDayDate.setTimeInMillis(creationDateTime);

        // Compares the start day with the creation day. It is only read in the branch where the
        // start day equals the system day, so there it also means "created on the system day".
        boolean isCreatedToday = startLoadingDayDate.get(Calendar.YEAR) == creationDayDate.get(Calendar.YEAR) &&
                startLoadingDayDate.get(Calendar.DAY_OF_YEAR) == creationDayDate.get(Calendar.DAY_OF_YEAR);

        int type = 0;
        // Days are compared by year and day of year, so times of day do not matter; a start at
        // 23:00 on the system day still matches.
        if (startLoadingDayDate.get(Calendar.YEAR) == systemDayDate.get(Calendar.YEAR) &&
                startLoadingDayDate.get(Calendar.DAY_OF_YEAR) == systemDayDate.get(Calendar.DAY_OF_YEAR)) {
            if (isCreatedToday) {
                type = 3;
            } else {
                type = 2;
            }
        } else if (endLoadingDayDate.get(Calendar.YEAR) == systemDayDate.get(Calendar.YEAR) &&
                endLoadingDayDate.get(Calendar.DAY_OF_YEAR) == systemDayDate.get(Calendar.DAY_OF_YEAR)) {
            type = 8;
        } else if (startDateTime < systemDateTime && endDateTime > systemDateTime){
            type = 4;
        }

        // Для этих статусов бронь помечается только как отменённая
        if (status == 2 || status == 4 || status == 16) {
            type = 32;
        } else if (isActive && (type & 8) != 8) {
            type = type | 16;
        }

        return type;
    }


    /**
     * Tries the report date format first and, when parseDate returns -1, retries with the format
     * that includes milliseconds. If both fail, -1 is returned.
     */
    public static long getStartDate(Context context, String dateString) {
        Resources resources = context.getResources();
        String dateFormatString = resources.getString(R.string.date_format_booking_report_for_date);
        long startDateTime = DateTimeUtils.parseDate(dateFormatString, LocaleUtils.getCurrentLocale(context), dateString);

        if (startDateTime == -1) {
            dateFormatString = resources.getString(R.string.date_format_booking_report_for_date_ms);
            startDateTime = DateTimeUtils.parseDate(dateFormatString, LocaleUtils.getCurrentLocale(context), dateString);
        }

        return startDateTime;
    }

    /**
     * Parses exactly like getStartDate(Context, String); the two are kept as separate entry points
     * for start and end strings.
     */
    public static long getEndDate(Context context, String dateString) {
        Resources resources = context.getResources();
        String dateFormatString = resources.getString(R.string.date_format_booking_report_for_date);
        long endDateTime = DateTimeUtils.parseDate(dateFormatString, LocaleUtils.getCurrentLocale(context), dateString);

        if (endDateTime == -1) {
            dateFormatString = resources.getString(R.string.date_format_booking_report_for_date_ms);
            endDateTime = DateTimeUtils.parseDate(dateFormatString, LocaleUtils.getCurrentLocale(context), dateString);
        }

        return endDateTime;
    }

    /**
     * Both ends go through the two-format parse above and are shown in the same range format,
     * joined by " - ".
     */
    public static String getDateRange(Context context, String startDate, String endDate) {
        Resources resources = context.getResources();
        long startDateTime = getStartDate(context, startDate);
        long endDateTime = getEndDate(context, endDate);

        String range = DateTimeUtils.getFormattedDate(LocaleUtils.getCurrentLocale(context),
                resources.getString(R.string.date_fromat_booking_range), startDateTime);
        range += " - ";
        range += DateTimeUtils.getFormattedDate(LocaleUtils.getCurrentLocale(context),
                resources.getString(R.string.date_fromat_booking_range), endDateTime);

        return range;
    }

    public static String getDate(Context context, long date) {
        return DateTimeUtils.getFormattedDate(LocaleUtils.getCurrentLocale(context),
                context.getResources().getString(R.string.date_fromat_booking_range),
                date);
    }

    /**
     * Uses the same two-format parse as getStartDate, then formats with the range format used by
     * getDateRange.
     */
    public static String getDate(Context context, String date) {
        Resources resources = context.getResources();
        String dateFormatString = resources.getString(R.string.date_format_booking_report_for_date);
        long dateTime = DateTimeUtils.parseDate(dateFormatString, LocaleUtils.getCurrentLocale(context), date);

        if (dateTime == -1) {
            dateFormatString = resources.getString(R.string.date_format_booking_report_for_date_ms);
            dateTime = DateTimeUtils.parseDate(dateFormatString, LocaleUtils.getCurrentLocale(context), date);
        }

        return DateTimeUtils.getFormattedDate(LocaleUtils.getCurrentLocale(context),
                context.getResources().getString(R.string.date_fromat_booking_range),
                dateTime);
    }

    /**
     * Formats with getFormattedDateLocal rather than getFormattedDate, then appends the device
     * time zone as whole hours from UTC.
     */
    public static String getBookingCreationDate(Context context, String date) {
        Resources resources = context.getResources();
        String dateFormatString = resources.getString(R.string.date_format_booking_report_for_date);
        long dateTime = DateTimeUtils.parseDate(dateFormatString, LocaleUtils.getCurrentLocale(context), date);

        if (dateTime == -1) {
            dateFormatString = resources.getString(R.string.date_format_booking_report_for_date_ms);
            dateTime = DateTimeUtils.parseDate(dateFormatString, LocaleUtils.getCurrentLocale(context), date);
        }

        String s = DateTimeUtils.getFormattedDateLocal(LocaleUtils.getCurrentLocale(context),
                context.getResources().getString(R.string.date_fromat_booking_range),
                dateTime);
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        // getRawOffset leaves out daylight saving, and converting to hours truncates. A +5:30 zone
        // therefore shows "UTC+5", and summer time does not change the label.
        int timezoneOffsetHours = (int)TimeUnit.HOURS.convert(tz.getRawOffset(), TimeUnit.MILLISECONDS);

        // A negative offset already prints its own minus sign through %d, so -3 becomes " UTC-3";
        // zero gets no number at all.
        if (timezoneOffsetHours == 0) {
            s += String.format(" UTC");
        } else if (timezoneOffsetHours > 0) {
            s += String.format(" UTC+%d", timezoneOffsetHours);
        } else {
            s += String.format(" UTC%d", timezoneOffsetHours);
        }

        return s;
    }

    /**
     * Parses with date_format_booking, the format getBookingType uses for the system date, and
     * formats with the title format.
     */
    public static String getDateForTitle(Context context, String date) {
        long dateTime = DateTimeUtils.parseDate(context.getResources().getString(R.string.date_format_booking),
                LocaleUtils.getCurrentLocale(context),
                date);

        return DateTimeUtils.getFormattedDate(LocaleUtils.getCurrentLocale(context),
                context.getResources().getString(R.string.date_fromat_booking_title),
                dateTime);
    }

    public static String getDateForTitle(Context context, Calendar cal) {
        long dateTime = cal.getTimeInMillis();

        return DateTimeUtils.getFormattedDate(LocaleUtils.getCurrentLocale(context),
                context.getResources().getString(R.string.date_fromat_booking_title),
                dateTime);
    }

    /**
     * Same title format as getDateForTitle(Context, Calendar), but rendered through
     * getFormattedDateLocal.
     */
    public static String getDateForTitleLocal(Context context, Calendar cal) {
        long dateTime = cal.getTimeInMillis();

        return DateTimeUtils.getFormattedDateLocal(LocaleUtils.getCurrentLocale(context),
                context.getResources().getString(R.string.date_fromat_booking_title),
                dateTime);
    }

    public static String getDateForTitleLocal(Context context, long date) {
        return DateTimeUtils.getFormattedDateLocal(LocaleUtils.getCurrentLocale(context),
                context.getResources().getString(R.string.date_fromat_booking_title),
                date);
    }

    /**
     * Appends item to the list stored under status, creating and storing an empty list on first
     * use. Later items with the same key therefore go into the same list instance.
     */
    public static void AddItemToGroup(int status,
                                      Booking item,
                                      HashMap<Integer, List<Booking>> bookings) {
        List<Booking> bookingsList;

        if (bookings.containsKey(status)) {
            bookingsList = bookings.get(status);
        } else {
            bookingsList = new ArrayList<>();
            bookings.put(status, bookingsList);
        }

        bookingsList.add(item);
    }

    public static void CheckAddItem(int status,
                                    int mask,
                                    Booking item,
                                    HashMap<Integer, List<Booking>> bookings) {
        // Requires every bit of mask to be set in status. With single-bit masks, a type of 19
        // matches 1, 2 and 16.
        if ((status & mask) == mask) {
            AddItemToGroup(mask, item, bookings);
        }
    }

    /**
     * Classifies each booking with getBookingType and puts it into one group per set bit. A
     * booking can therefore appear in several lists, and a type-0 booking in none. Each booking's
     * type is saved with setType for addBookingStatus, and master bookings have their start and
     * end strings changed in place.
     */
    public static HashMap<Integer, List<Booking>> groupBookings(String systemDate,
                                                                List<Booking> bookings) {
        HashMap<Integer, List<Booking>> groupedActivities = new HashMap<>();
        for (Booking item : bookings) {
            // The type is computed before any master-booking date widening below, so the widened
            // dates do not affect grouping.
            int status = getBookingType(item.getCreationDateTime(), systemDate,
                    item.getStartDate(), item.getEndDate(), item.getIsActive(), item.getStatus());

            // Период мастер-брони расширяется до самой ранней и самой поздней даты связанных броней
            if (item.isMasterBooking() && item.getMasterBookingNumbers().size() > 1) {
                // The original strings are kept so only a strictly earlier start or strictly later
                // end from a linked booking replaces them.
                String startDate = item.getStartDate();
                String endDate = item.getEndDate();
                long startMasterDate = BookingHelper.getStartDate(AppDelegate.getContext(), item.getStartDate());
                long endMasterDate = BookingHelper.getEndDate(AppDelegate.getContext(), item.getEndDate());
                // Scans the whole input list for every master, matching booking numbers
                // case-insensitively; the cost grows with list size times the number of linked
                // numbers.
                for (int k = 0; k < bookings.size(); k++) {
                    Booking b = bookings.get(k);
                    for (int i = 0; i < item.getMasterBookingNumbers().size(); i++) {
                        if (b.getNumber().compareToIgnoreCase(item.getMasterBookingNumbers().get(i)) == 0) {
                            long startChildDate = BookingHelper.getStartDate(AppDelegate.getContext(), b.getStartDate());
                            long endChildDate = BookingHelper.getEndDate(AppDelegate.getContext(), b.getEndDate());
                            if (startChildDate < startMasterDate) {
                                startDate = b.getStartDate();
                                startMasterDate = startChildDate;
                            }
                            if (endChildDate > endMasterDate) {
                                endDate = b.getEndDate();
                                endMasterDate = endChildDate;
                            }
                        }
                    }
                }

                // Writes the widened period back into the Booking object itself, so the caller's
                // list sees the new dates.
                item.setStartDate(startDate);
                item.setEndDate(endDate);
            }

            // Bits are checked one by one, so each group key is a single bit: 1, 2, 4, 8, 16 or
            // 32.
            CheckAddItem(status, 1, item, groupedActivities);
            CheckAddItem(status, 2, item, groupedActivities);
            CheckAddItem(status, 4, item, groupedActivities);
            CheckAddItem(status, 8, item, groupedActivities);
            CheckAddItem(status, 16, item, groupedActivities);
            CheckAddItem(status, 32, item, groupedActivities);

            // The stored type lets addBookingStatus move bit-1 bookings to the top of group 2.
            item.setType(status);
        }

        return groupedActivities;
    }

    /**
     * Produces one header carrying the result count, with its shadow turned off, followed by one
     * data item per booking with status 0. An empty input gives an empty list with no header.
     */
    public static List<BookingListItem> getSearchBookings(List<Booking> bookings,
                                                          String searchText) {
        List<BookingListItem> result = new ArrayList<>();
        if (bookings.size() > 0) {
            result.add(new BookingListHeaderItem(R.string.booking_search_results, bookings
                    .size()));
            result.get(0).setShowShadow(false);

            for (Booking b : bookings) {
                result.add(new BookingListDataItem(b, 0));
            }
        }

        return result;
    }

    public static List<BookingListItem> getOrderedBookingList(HashMap<Integer,
            List<Booking>> bookings) {
        // Filter 64 lists groups 2, 4, 8 and 32 with headers and hides slave-master bookings.
        return getOrderedBookingList(bookings, 64, false, true);
    }

    public static List<BookingListItem> getOrderedBookingList(HashMap<Integer,
            List<Booking>> bookings, boolean detailedView) {
        return getOrderedBookingList(bookings, 64, detailedView, true);
    }

    public static void addBookingStatus(HashMap<Integer, List<Booking>> bookings,
                                        List<BookingListItem> result, int status,
                                        boolean detailedView, boolean isHeaderVisible) {
        addBookingStatus(bookings, result, status, detailedView, false, isHeaderVisible);
    }

    /**
     * Adds the group stored under status to result: an optional header with the group's full size,
     * then the bookings that pass the filters. A status absent from the map adds nothing. The
     * header count includes bookings skipped below, so it can exceed the rows shown.
     */
    public static void addBookingStatus(HashMap<Integer, List<Booking>> bookings,
                                        List<BookingListItem> result, int status,
                                        boolean detailedView, boolean onlyVisible, boolean isHeaderVisible) {
        List<Integer> order = new ArrayList<>();
        // The sorted key list is only used for the contains check below, so sorting has no effect
        // on the output.
        order.addAll(bookings.keySet());
        Collections.sort(order);

        if (order.contains(status)) {
            if (isHeaderVisible) {
                result.add(new BookingListHeaderItem(status,
                        bookings.get(status).size()));
            }

            // pos is the index just after the new header, or the end of result when there is no
            // header; bit-1 bookings of group 2 are inserted from here.
            int pos = result.size();
            boolean visibleItemsExist = false;

            // With a header added, this turns off the shadow of the row just before it (the last
            // row of the previous group). When the header is the first row, its own shadow is
            // turned off instead.
            if (isHeaderVisible) {
                if (result.size() > 1) {
                    result.get(result.size() - 2).setShowShadow(false);
                } else {
                    result.get(result.size() - 1).setShowShadow(false);
                }
            }

            for (Booking b : bookings.get(status)) {
                // Slave-master bookings appear only in the detailed view, and onlyVisible also
                // drops inactive bookings.
                if ((b.isSlaveMasterBooking() && !detailedView) || (onlyVisible
                        && !b.getIsActive())) {
                    continue;
                }

                // В группе заезда брони с флагом 1 идут первыми
                if (status != 2) {
                    result.add(new BookingListDataItem(b, status));
                } else {
                    if ((b.getType() & 1) == 1) {
                        // Each bit-1 booking goes in at pos and pos then advances, so these
                        // bookings keep their input order and stay ahead of the group's other
                        // bookings.
                        result.add(pos, new BookingListDataItem(b, status));
                        pos++;
                    } else {
                        result.add(new BookingListDataItem(b, status));
                    }
                }

                visibleItemsExist = true;
            }

            // Заголовок пустой группы убирается
            if (!visibleItemsExist && isHeaderVisible && result.size() > 0) {
                // No row was added after the header, so the last element is that header and
                // removing it leaves no empty group behind.
                result.remove(result.size() - 1);
            }
        }
    }

    /**
     * Flattens grouped bookings for a list view according to filter. Filter 64 shows groups 2, 4,
     * 8 and 32 in that order; 16 shows groups 2 and 4 with only active bookings; 1, 2, 4, 8 and 32
     * each show their own group. Any other value returns an empty list.
     */
    public static List<BookingListItem> getOrderedBookingList(HashMap<Integer, List<Booking>> bookings,
                                                              int filter,
                                                              boolean detailedView, boolean isHeaderVisible) {
        List<BookingListItem> result = new ArrayList<>();
        List<Integer> order = new ArrayList<>();
        order.addAll(bookings.keySet());
        Collections.sort(order);

        if (filter == 64) {
            addBookingStatus(bookings, result, 2, detailedView, isHeaderVisible);
            addBookingStatus(bookings, result, 4, detailedView, isHeaderVisible);
            addBookingStatus(bookings, result, 8, detailedView, isHeaderVisible);
            addBookingStatus(bookings, result, 32, detailedView, isHeaderVisible);
        } else if (filter == 16) {
            // The extra true is onlyVisible, so inactive bookings are dropped from both groups.
            addBookingStatus(bookings, result, 2, detailedView, true, isHeaderVisible);
            addBookingStatus(bookings, result, 4, detailedView, true, isHeaderVisible);
        } else if (filter == 2) {
            addBookingStatus(bookings, result, 2, detailedView, isHeaderVisible);
        } else if (filter == 8) {
            addBookingStatus(bookings, result, 8, detailedView, isHeaderVisible);
        } else if (filter == 1) {
            addBookingStatus(bookings, result, 1, detailedView, isHeaderVisible);
        } else if (filter == 32) {
            addBookingStatus(bookings, result, 32, detailedView, isHeaderVisible);
        } else if (filter == 4) {
            addBookingStatus(bookings, result, 4, detailedView, isHeaderVisible);
        }

        return result;
    }

    /**
     * Each single-bit value maps to one string resource. Any other value, including combinations
     * such as 3 or negative numbers, returns an empty string.
     */
    public static String getPaymentMethod(Context context, int paymentMethod) {
        String result = "";

        if (paymentMethod == 0) {
            result = context.getString(R.string.booking_paymentmethod_unknown);
        } else if (paymentMethod == 1) {
            result = context.getString(R.string.booking_paymentmethod_bankcard);
        } else if (paymentMethod == 2) {
            result = context.getString(R.string.booking_paymentmethod_electronic);
        } else if (paymentMethod == 4) {
            result = context.getString(R.string.booking_paymentmethod_cashless);
        } else if (paymentMethod == 8) {
            result = context.getString(R.string.booking_paymentmethod_atarrival);
        } else if (paymentMethod == 16) {
            result = context.getString(R.string.booking_paymentmethod_offline);
        } else if (paymentMethod == 32) {
            result = context.getString(R.string.booking_paymentmethod_individualcashless);
        } else if (paymentMethod == 64) {
            result = context.getString(R.string.booking_paymentmethod_atoffice);
        } else if (paymentMethod == 128) {
            result = context.getString(R.string.booking_paymentmethod_agency);
        } else if (paymentMethod == 256) {
            result = context.getString(R.string.booking_paymentmethod_deposit);
        } else if (paymentMethod == 512) {
            result = context.getString(R.string.booking_paymentmethod_externalsystem);
        } else if (paymentMethod == 1024) {
            result = context.getString(R.string.booking_paymentmethod_backorder);
        } else if (paymentMethod == 2048) {
            result = context.getString(R.string.booking_paymentmethod_bankcardguarantee);
        }

        return result;
    }

    /**
     * Wraps the count and a plural form of the word in brackets. 11 to 14 use booking_nights;
     * otherwise a last digit of 1 uses booking_night, 2 to 4 use booking_nights2, and anything
     * else uses booking_nights. Examples: 1 and 21 give booking_night, 3 gives booking_nights2, 12
     * and 5 give booking_nights.
     */
    public static String getNights(Context context, int nights) {
        String str = "(" + String.valueOf(nights) + " ";

        // Only 11 to 14 are caught here; 111 falls through to the last-digit checks and gets
        // booking_night.
        if (nights > 10 && nights < 15) {
            str += context.getString(R.string.booking_nights);
        } else if ((nights % 10) == 1) {
            str += context.getString(R.string.booking_night);
        } else if ((nights % 10) > 0 && (nights % 10) < 5) {
            str += context.getString(R.string.booking_nights2);
        } else {
            str += context.getString(R.string.booking_nights);
        }

        str += ")";

        return str;
    }

    /**
     * Returns null for a null list; otherwise returns a new list with one cleaned entry per input
     * string.
     */
    public static List<String> getRoomTypesNoNumber(List<String> typeList) {
        if (typeList == null) {
            return typeList;
        }

        List<String> result = new ArrayList<>();
        for (String s : typeList) {
            // Removes one leading run of digits followed by a dot, then trims: "12. Deluxe"
            // becomes "Deluxe", while "Deluxe 2." is left unchanged.
            result.add(s.replaceAll("^[0-9]+[.]", "").trim());
        }

        return result;
    }

    /**
     * Returns the earliest start time in milliseconds. An empty list returns Long.MAX_VALUE, so
     * callers must check for that value before using it as a date.
     */
    public static long getMinDate(Context context, List<RoomStay2> roomStays) {
        long minDate = Long.MAX_VALUE;

        for (RoomStay2 r : roomStays) {
            long t = FrontdeskHelper.parseDateTime(context, LocaleUtils.getCurrentLocale(context), r.getStartDateTime()).getTimeInMillis();
            if (minDate > t) {
                minDate = t;
            }
        }

        return minDate;
    }

    /**
     * Returns the latest end time in milliseconds; an empty list returns Long.MIN_VALUE.
     */
    public static long getMaxDate(Context context, List<RoomStay2> roomStays) {
        long maxDate = Long.MIN_VALUE;

        for (RoomStay2 r : roomStays) {
            long t = FrontdeskHelper.parseDateTime(context, LocaleUtils.getCurrentLocale(context), r.getEndDateTime()).getTimeInMillis();
            if (maxDate < t) {
                maxDate = t;
            }
        }

        return maxDate;
    }

    /**
     * Chooses one icon by bit priority: 1, then 2, 4 and 8, then 32 before 16. A type of 19 (1 | 2
     * | 16) therefore gets the bit-1 selector, and -1 means no icon.
     */
    private static int getBookingTypeImageResource(int bookingType) {
        if ((bookingType & 1) == 1) {
            return R.drawable.selector_booking_list_hot;
        } else if ((bookingType & 2) == 2) {
            return R.drawable.selector_booking_list_checkin;
        } else if ((bookingType & 4) == 4) {
            return R.drawable.selector_booking_list_living;
        } else if ((bookingType & 8) == 8) {
            return R.drawable.selector_booking_list_checkout;
        } else if ((bookingType & 32) == 32) {
            return R.drawable.selector_booking_list_cancel;
        } else if ((bookingType & 16) == 16) {
            return R.drawable.selector_booking_list_active;
        }

        return -1;
    }
}
