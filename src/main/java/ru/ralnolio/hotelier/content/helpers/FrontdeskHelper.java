/*
 * Static helpers for the front-desk and booking screens: they turn server date strings into
 * Calendar values and back into display text, split "HH:mm" and server "HHmm" times into hours and
 * minutes, and build the arrays and lists that pickers, spinners and booking lists show. Every
 * date parser reads its pattern from string resources, and parseDateTime feeds orderByDate,
 * getReservationDurationMinutes, getDate, getDateRange and getTime. Lists built from HashMaps
 * (charges, rooms, citizenships) follow the map's iteration order. getExtraCharge relies on that
 * same order to turn a picked position back into a charge. No state is kept between calls.
 */
package ru.ralnolio.hotelier.content.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.booking2.response.Booking2;
import ru.ralnolio.hotelier.content.model.booking2.response.ChildBand2;
import ru.ralnolio.hotelier.content.model.booking2.response.Error2;
import ru.ralnolio.hotelier.content.model.booking2.response.Guest2;
import ru.ralnolio.hotelier.content.model.booking2.response.RoomStay2;
import ru.ralnolio.hotelier.content.model.reservations.response.Event;
import ru.ralnolio.hotelier.content.model.reservations.response.Reservation;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListDataItem2;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListHeaderItem;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListItem;
import ru.ralnolio.hotelier.screen.createbooking.model.BottomSheetTime;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingSpinnerData;
import ru.ralnolio.hotelier.utils.ArrayUtils;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.LocaleUtils;

public class FrontdeskHelper {

    /**
     * Parses a server date-time with the front-desk pattern from resources into a Calendar in the
     * default time zone; its millisecond value comes straight from DateTimeUtils.parseDateLocal.
     */
    public static Calendar parseDateTime(Context context, Locale locale, String date) {
        String format = context.getString(R.string.date_format_frontdesk);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateTimeUtils.parseDateLocal(format, locale, date));
        return calendar;
    }

    /**
     * Formats epoch millis with the same front-desk pattern that parseDateTime reads, in the app's
     * current locale.
     */
    public static String formatDateTime(Context context, long date) {
        return DateTimeUtils.getFormattedDateLocal(
                LocaleUtils.getCurrentLocale(context),
                context.getResources().getString(R.string.date_format_frontdesk),
                date
        );
    }

    /**
     * Same as formatDateTime but with the search date pattern.
     */
    public static String formatDate(Context context, long date) {
        return DateTimeUtils.getFormattedDateLocal(
                LocaleUtils.getCurrentLocale(context),
                context.getResources().getString(R.string.date_format_search),
                date
        );
    }

    /**
     * Like parseDateTime, but with the short pattern without delimiters from resources.
     */
    public static Calendar parseDateTimeShort(Context context, Locale locale, String date) {
        String format = context.getString(R.string.date_format_short_no_delimeters);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateTimeUtils.parseDateLocal(format, locale, date));
        return calendar;
    }

    /**
     * Sorts the list in place by start date-time, earliest first, with null events ahead of all
     * others. Each comparison parses both strings again, so sorting n events parses on the order
     * of n log n date pairs.
     */
    public static void orderByDate(final Context context, final Locale locale, ArrayList<Event> items) {
        Collections.sort(items, new Comparator<Event>() {
            public int compare(Event o1, Event o2) {
                if (o1 == null && o2 == null) {
                    return 0;
                } else if (o1 == null) {
                    return -1;
                } else if (o2 == null) {
                    return 1;
                } else {
                    return parseDateTime(context, locale, o1.getStartDateTime())
                            .compareTo(parseDateTime(context, locale, o2.getStartDateTime()));
                }
            }
        });
    }

    /**
     * Whole minutes from start to end, truncated toward zero: 5,430,000 ms (90.5 min) gives 90. An
     * end before the start gives a negative count.
     */
    public static int getReservationDurationMinutes(Context context, Locale locale, Reservation reservation) {
        Calendar start = parseDateTime(context, locale, reservation.getStartDateTime());
        Calendar end = parseDateTime(context, locale, reservation.getEndDateTime());
        return (int) ((end.getTimeInMillis() - start.getTimeInMillis()) / 1000 / 60);
    }

    /**
     * Copies the wall-clock fields of c, from year to second, into a fresh Calendar in the default
     * time zone and zeroes the milliseconds. The shown time stays the same while the instant can
     * move: 10:00 read from a UTC calendar becomes 10:00 local, a different moment when the
     * default zone is not UTC.
     */
    public static Calendar createLocalCalendar(Calendar c) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, c.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, c.get(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, c.get(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Converts dp to pixels with the display density and truncates: 10 dp at density 2.5 gives 25,
     * and 3 dp at density 1.5 gives 4.5, which becomes 4.
     */
    public static int getPixelWidth(Context context, float widthInDips) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthInDips,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Pads both parts to two digits, so (9, 5) gives "09:05".
     */
    public static String formatTime(int hours, int minutes) {
        return String.format("%02d:%02d", hours, minutes);
    }

    /**
     * Splits on ":" and returns the part at pos, so "14:30" gives 14 for pos 0 and 30 for pos 1. A
     * string without a colon splits into one part and yields 0. A non-numeric part throws
     * NumberFormatException.
     */
    private static int parseTimeGetValue(String time, int pos) {
        String[] timeParts = time.split(":");
        return !ArrayUtils.isEmpty(timeParts) && timeParts.length > 1 ?
                Integer.parseInt(timeParts[pos]) : 0;
    }

    // Server time comes as "HHmm" without a delimiter
    private static int parseServerTimeGetValue(String time, int pos) {
        // Null, empty, or shorter than four characters gives 0. Otherwise only the first four
        // characters count, so "0930" yields 9 and 30.
        if (TextUtils.isEmpty(time) || time.length() < 4) return 0;
        return pos == 0 ?
                Integer.parseInt(time.substring(0, 2)) :
                Integer.parseInt(time.substring(2, 4));
    }

    public static int parseTimeGetHour(String time) {
        return parseTimeGetValue(time, 0);
    }

    public static int parseTimeGetMinute(String time) {
        return parseTimeGetValue(time, 1);
    }

    public static int parseServerTimeGetHour(String serverTime) {
        return parseServerTimeGetValue(serverTime, 0);
    }

    public static int parseServerTimeGetMinute(String serverTime) {
        return parseServerTimeGetValue(serverTime, 1);
    }

    /**
     * Parses a server date-time and formats it with the booking-range pattern through
     * DateTimeUtils.getFormattedDate, not the getFormattedDateLocal that getDateRange uses.
     */
    public static String getDate(Context context, String date) {
        Resources resources = context.getResources();
        long d = parseDateTime(context, LocaleUtils.getCurrentLocale(context), date).getTimeInMillis();
        return DateTimeUtils.getFormattedDate(
                LocaleUtils.getCurrentLocale(context),
                resources.getString(R.string.date_fromat_booking_range),
                d
        );
    }

    /**
     * Parses both server strings with the current locale and hands the millis to the overload
     * below.
     */
    public static String getDateRange(Context context, String start, String end) {
        return getDateRange(
                context,
                parseDateTime(context, LocaleUtils.getCurrentLocale(context), start).getTimeInMillis(),
                parseDateTime(context, LocaleUtils.getCurrentLocale(context), end).getTimeInMillis()
        );
    }

    /**
     * Joins the two dates, each formatted with the booking-range pattern, as "start - end"; their
     * order is not checked.
     */
    public static String getDateRange(Context context, long start, long end) {
        Resources resources = context.getResources();
        String startDate = DateTimeUtils.getFormattedDateLocal(
                LocaleUtils.getCurrentLocale(context),
                resources.getString(R.string.date_fromat_booking_range),
                start
        );
        String endDate = DateTimeUtils.getFormattedDateLocal(
                LocaleUtils.getCurrentLocale(context),
                resources.getString(R.string.date_fromat_booking_range),
                end
        );
        return startDate + " - " + endDate;
    }

    /**
     * Parses a server date-time and passes its millis to DateTimeUtils.getTimeFormatLocal.
     */
    public static String getTime(Context context, String date) {
        long d = parseDateTime(context, LocaleUtils.getCurrentLocale(context), date).getTimeInMillis();
        return DateTimeUtils.getTimeFormatLocal(context, d);
    }

    /**
     * Casts each element to Reservation, keeping positions. An element of another type throws
     * ClassCastException, and an empty array gives an empty array.
     */
    public static Reservation[] getReservationsFromParcelableArray(Parcelable[] array) {
        Reservation[] reservations = new Reservation[array.length];
        int pos = 0;
        for (Parcelable reservation : array) {
            reservations[pos++] = (Reservation) reservation;
        }
        return reservations;
    }

    /**
     * Joins the non-empty parts in first, middle, last order with single spaces, so missing parts
     * leave no stray spaces: ("A", null, "C") gives "A C". All parts empty gives "".
     */
    public static String getPersonName(String firstName, String middleName, String lastName) {
        String personName = "";
        if (!TextUtils.isEmpty(firstName)) {
            personName += firstName;
        }
        if (!TextUtils.isEmpty(middleName)) {
            if (!TextUtils.isEmpty(personName)) personName += " ";
            personName += middleName;
        }
        if (!TextUtils.isEmpty(lastName)) {
            if (!TextUtils.isEmpty(personName)) personName += " ";
            personName += lastName;
        }
        return personName;
    }

    /**
     * Adds the adults plus one per child band id over all room stays. Stays of (2 adults, 1 child)
     * and (1 adult, no child list) give 4; a booking without room stays gives 0.
     */
    public static int getGuestsCount(Booking2 booking) {
        int guestsCount = 0;
        List<RoomStay2> roomStays = booking.getRoomStays();
        if (roomStays != null) {
            for (RoomStay2 roomStay : booking.getRoomStays()) {
                guestsCount = guestsCount + roomStay.getAdult();
                if (roomStay.getChildBandIds() != null) {
                    guestsCount = guestsCount + roomStay.getChildBandIds().size();
                }
            }
        }
        return guestsCount;
    }

    /**
     * Makes one picker entry per server time key, shown as "HH:mm", and a zero charge gets an
     * empty price label. Entries follow HashMap iteration order, not time order, and
     * getExtraCharge indexes into that same order.
     */
    public static BottomSheetTime[] getChargesArray(HashMap<String, Float> chargesPerTimeHashMap, String currency) {
        List<BottomSheetTime> chargesList = new ArrayList();
        for (String time : chargesPerTimeHashMap.keySet()) {
            String timeFormatted = formatTime(parseServerTimeGetHour(time), parseServerTimeGetMinute(time));
            float priceFormatted = chargesPerTimeHashMap.get(time);
            String chargeFormatted = "";
            if (chargesPerTimeHashMap.get(time) != 0)
                chargeFormatted = BookingHelper.formatPrice(priceFormatted, currency, null);
            chargesList.add(new BottomSheetTime(timeFormatted, chargeFormatted));
        }
        return chargesList.toArray(new BottomSheetTime[0]);
    }

    public static String getExtraCharge(HashMap<String, Float> chargesPerTimeHashMap, String currency, int position) {
        // values() iterates in the same order as the keySet() used in getChargesArray while the
        // map is unchanged, so position is the index of the picked entry. A position outside
        // 0..size-1 throws ArrayIndexOutOfBoundsException.
        Float[] chargesPerTime = chargesPerTimeHashMap.values().toArray(new Float[chargesPerTimeHashMap.keySet().size()]);
        float charge = chargesPerTime[position];
        String chargeFormatted = "";
        if (charge != 0)
            chargeFormatted = BookingHelper.formatPrice(charge, currency, null);
        return chargeFormatted;
    }

    /**
     * One "min - max" label per band, in list order.
     */
    public static String[] getChildAges(List<ChildBand2> childBands) {
        List<String> ages = new ArrayList();
        for (ChildBand2 childBand : childBands) {
            ages.add(getAge(childBand));
        }
        return ages.toArray(new String[0]);
    }

    // Returns room titles at index 0 and matching ids at index 1, both led by a "not selected" entry
    public static Object[] getAvailableRooms(Context context, HashMap<Long, String> availableRooms) {
        // Both arrays are one longer than the map. Entry 0 is the not-selected title with id 0,
        // and the map fills positions 1..n in HashMap order, so two rooms give arrays of length 3.
        Object[] titleIdArray = new Object[2];
        String[] titlesArray = new String[availableRooms.size() + 1];
        long[] idsArray = new long[availableRooms.size() + 1];
        titlesArray[0] = context.getString(R.string.createbooking_apartment_not_selected);
        idsArray[0] = 0;
        int pos = 1;
        for (long id : availableRooms.keySet()) {
            idsArray[pos] = id;
            titlesArray[pos] = availableRooms.get(id);
            pos++;
        }
        titleIdArray[0] = titlesArray;
        titleIdArray[1] = idsArray;
        return titleIdArray;
    }

    /**
     * The first band with a matching id wins; no match gives an empty string.
     */
    public static String getChildAge(List<ChildBand2> childBands, long childBandId) {
        for (ChildBand2 childBand : childBands) {
            if (childBand.getId() == childBandId) {
                return getAge(childBand);
            }
        }
        return "";
    }

    /**
     * A band with min 3 and max 7 gives "3 - 7".
     */
    public static String getAge(ChildBand2 childBand) {
        return String.valueOf(childBand.getMinAge()) + " - " + String.valueOf(childBand.getMaxAge());
    }

    /**
     * Every description is followed by a newline, so the result ends with "\n"; an empty list
     * gives "".
     */
    public static String getErrors(List<Error2> errors) {
        String errorsString = "";
        for (Error2 error : errors) {
            errorsString = errorsString + error.getDescription() + "\n";
        }
        return errorsString;
    }

    public static ArrayList<CreateBookingSpinnerData> getListCitizenship(Context context,
            HashMap<String, String> citizenshipList) {
        ArrayList<CreateBookingSpinnerData> list = new ArrayList<>();
        // Entry 0 is the placeholder with a null code. The countries follow in HashMap order, with
        // the iso code as value.
        list.add(new CreateBookingSpinnerData(
                context.getString(R.string.createbooking_apartment_not_selected), null)
        );
        for (String isoCodeString : citizenshipList.keySet()) {
            String title = citizenshipList.get(isoCodeString);
            list.add(new CreateBookingSpinnerData(title, isoCodeString));
        }
        return list;
    }

    /**
     * Options with fixed values 0 to 3 in display order (no, vip, black, regular status strings),
     * so each option's list position equals its value.
     */
    public static ArrayList<CreateBookingSpinnerData> getListStatus(Context context) {
        ArrayList<CreateBookingSpinnerData> statusList = new ArrayList<>();
        statusList.add(new CreateBookingSpinnerData(
                context.getString(R.string.createbooking_guest_status_no), 0));
        statusList.add(new CreateBookingSpinnerData(
                context.getString(R.string.createbooking_guest_status_vip), 1));
        statusList.add(new CreateBookingSpinnerData(
                context.getString(R.string.createbooking_guest_status_black), 2));
        statusList.add(new CreateBookingSpinnerData(
                context.getString(R.string.createbooking_guest_status_regular), 3));
        return statusList;
    }

    /**
     * Fills the day, the genitive month name and the year into the format string. The month comes
     * from Calendar.MONTH, which is zero-based: a March date reads element 2, so
     * month_list_genitive needs twelve entries.
     */
    @NonNull
    public static String getSingleDate(@NonNull Context context, long date) {
        Resources resources = context.getResources();
        Locale locale = LocaleUtils.getCurrentLocale(context);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        String day = DateTimeUtils.getFormattedDateLocal(
                locale,
                context.getString(R.string.date_format_day_of_month),
                date
        );
        String month = resources.getStringArray(R.array.month_list_genitive)[calendar.get(Calendar.MONTH)];
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        return context.getString(R.string.quota_group_block_availabilities_single_date_format,
                day, month, year);
    }

    /**
     * Order matters: the lists match only when they have equal size and each pair at the same
     * index is equal by Guest2.equals. The same guests in another order count as different.
     */
    public static boolean isGuestsEquals(List<Guest2> guestList1, List<Guest2> guestList2) {
        if (guestList1.size() != guestList2.size()) return false;
        for (int i = 0; i < guestList1.size(); i++) {
            if (!guestList1.get(i).equals(guestList2.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Non-empty input gives a header with the result count and no shadow, then one data item per
     * reservation in order. Empty input gives an empty list with no header.
     */
    public static List<BookingListItem> getSearchBookings(List<Reservation> bookingList) {
        List<BookingListItem> items = new ArrayList<>();
        if (bookingList.size() > 0) {
            items.add(new BookingListHeaderItem(R.string.booking_search_results, bookingList.size()));
            items.get(0).setShowShadow(false);
            for (Reservation booking : bookingList) {
                items.add(new BookingListDataItem2(booking, 0));
            }
        }
        return items;
    }

    /**
     * Linear search returning the first stay with the id, or null when none matches.
     */
    public static RoomStay2 getRoomStayById(List<RoomStay2> roomStays, long roomStayId) {
        for (RoomStay2 roomStay : roomStays) {
            if (roomStay.getRoomStayId() == roomStayId) return roomStay;
        }
        return null;
    }
}
