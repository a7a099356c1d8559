/*
 * Turns quota block availability responses into list items for the quota screens, and turns edited
 * per-day values back into quota redefining requests. Per-day data arrives as maps keyed by date
 * strings in the quota availability format. Each key is parsed and matched to a target day by
 * normalising the time of day on both sides. getRoomTypeList merges the available, occupied and
 * forbidden maps into one item per day, attaches details built from redefined-or-default values,
 * sorts the items by date and inserts month headers. createRequestSequence reads those details
 * after editing and emits one SET request per changed value. The class holds no state; the
 * remaining methods build option lists, date labels and index lookups.
 */
package ru.ralnolio.hotelier.content.helpers;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.quota.QuotaOperationResponse;
import ru.ralnolio.hotelier.content.model.quota.block.availabilities.response.QuotaBlockAvailabilitiesResponse;
import ru.ralnolio.hotelier.content.model.quota.block.availabilities.response.RoomTypeQuotaBlockAvailability;
import ru.ralnolio.hotelier.content.model.quota.operation.model.RoomTypeAvailability;
import ru.ralnolio.hotelier.content.model.quota.set.redefining.request.QuotaSetRedefiningRequest;
import ru.ralnolio.hotelier.content.model.quota.set.redefining.request.TypeRedefining;
import ru.ralnolio.hotelier.content.model.quota.set.redefining.request.model.RedefiningQuota;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.QuotaBlockAvailabilityItem;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.QuotaRequestSequenceItem;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.QuotaRoomTypeAvailabilityHeader;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.QuotaRoomTypeAvailabilityItem;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.QuotaRoomTypeAvailabilityItemBase;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.details.QuotaRoomTypeDetails;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.content.model.ui.quota.group.availability.QuotaGroupAvailabilityItem;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaGroupDetails;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaOperationTypeItem;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaTypeItem;
import ru.ralnolio.hotelier.utils.ArrayUtils;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.LocaleUtils;

public class QuotaHelper {

    /**
     * Fallback string for any per-day count that has no entry, such as the occupied, canceled,
     * slave and over-quota-used values; it is also the last resort of getEditableFieldValue.
     */
    public static final String DEFAULT_DATED_QUOTA_VALUE = "0";

    /**
     * Builds one item per room type that has an entry for the selected day. Room types whose
     * availability map has no key on that day are skipped, so the result can be shorter than the
     * input. The count is the map value for the matched key, and the forbidden flag and
     * description depend on whether that key is in the room type's forbidden list.
     */
    @NonNull
    public static List<QuotaBlockAvailabilityItem> getAvailabilityList(@NonNull Context context,
                                                                       @Nullable List<RoomTypeQuotaBlockAvailability> roomTypeQuotaBlockAvailabilities,
                                                                       @NonNull Calendar selectedDate) {
        if (ArrayUtils.isEmpty(roomTypeQuotaBlockAvailabilities)) {
            return new ArrayList<>();
        }
        // The caller's Calendar is changed in place. Its time of day is set to 01:01:01.001, the
        // same time getSelectedDateItem stamps on each parsed key, so a key on the same day
        // compares equal to it in milliseconds.
        selectedDate.set(Calendar.HOUR_OF_DAY, 1);
        selectedDate.set(Calendar.MINUTE, 1);
        selectedDate.set(Calendar.SECOND, 1);
        selectedDate.set(Calendar.MILLISECOND, 1);
        // Locale, format and status strings are read once here and reused for every room type in
        // the loop.
        Locale currentLocale = LocaleUtils.getCurrentLocale(context);
        String dateFormat = context.getString(R.string.date_format_quota_availability);
        String availableDescription = context.getString(R.string.quota_block_status_available);
        String unavailableDescription = context.getString(R.string.quota_block_status_unavailable);
        List<QuotaBlockAvailabilityItem> availabilityItems = new ArrayList<>();
        for (RoomTypeQuotaBlockAvailability availability : roomTypeQuotaBlockAvailabilities) {
            HashMap<String, Integer> availabilityQuantity = availability.getAvailabilityQuantity();
            final String selectedDateItem = getSelectedDateItem(availabilityQuantity, selectedDate, currentLocale, dateFormat);
            if (TextUtils.isEmpty(selectedDateItem)) {
                continue;
            }
            // Forbidden days are matched by the exact key string that was found, so the forbidden
            // list has to use the same date format as the availability map keys.
            boolean forbidden = availability.getForbidden().contains(selectedDateItem);
            availabilityItems.add(new QuotaBlockAvailabilityItem()
                    .setItemData(availability)
                    .setName(availability.getRoomTypeName())
                    .setForbidden(forbidden)
                    .setDescription(forbidden ? unavailableDescription : availableDescription)
                    .setQuotaCount(String.valueOf(availabilityQuantity.get(selectedDateItem))));
        }
        return availabilityItems;
    }

    /**
     * Returns the first map key whose parsed date lands on the selected day, or null if no key
     * does. HashMap key order is unspecified, so if two keys parse to the same day, either one may
     * be returned. One scratch Calendar is reused for every key.
     */
    @Nullable
    private static String getSelectedDateItem(@NonNull HashMap<String, Integer> availabilityQuantity,
                                              @NonNull Calendar selectedDate,
                                              @NonNull Locale currentLocale,
                                              @NonNull String dateFormat) {
        Calendar itemDate = DateTimeUtils.getCalendarInstance();
        for (String itemKey : availabilityQuantity.keySet()) {
            // Each key is parsed with the quota availability format, then given the same
            // 01:01:01.001 time as the selected date before the millisecond comparison.
            itemDate.setTimeInMillis(DateTimeUtils.parseDate(dateFormat, currentLocale, itemKey));
            itemDate.set(Calendar.HOUR_OF_DAY, 1);
            itemDate.set(Calendar.MINUTE, 1);
            itemDate.set(Calendar.SECOND, 1);
            itemDate.set(Calendar.MILLISECOND, 1);
            if (itemDate.getTimeInMillis() == selectedDate.getTimeInMillis()) {
                return itemKey;
            }
        }
        return null;
    }

    /**
     * Returns an empty list when no room type availability is given. The map-building order
     * matters: createAvailableItems starts a fresh map keyed by date string. The occupied and
     * forbidden steps then merge into it by the same key, adding items for days that are missing
     * from the availability map. Every map value is a QuotaRoomTypeAvailabilityItem, which is what
     * makes the casts below hold.
     */
    @NonNull
    public static List<QuotaRoomTypeAvailabilityItemBase> getRoomTypeList(@NonNull Context context,
                                                                          @NonNull QuotaBlockAvailabilitiesResponse response,
                                                                          @Nullable RoomTypeAvailability roomTypeAvailability,
                                                                          boolean withHeaders) {
        if (roomTypeAvailability == null) {
            return new ArrayList<>();
        }
        // Keys are parsed with dateFormat, while dayOfMonthFormat below is used only for the
        // visible label of each item.
        String dateFormat = context.getString(R.string.date_format_quota_availability);
        String dayOfMonthFormat = context.getString(R.string.date_format_day_of_month);
        Locale currentLocale = LocaleUtils.getCurrentLocale(context);
        // A scratch Calendar shared by every createRoomTypeDetails call, which passes it on so
        // dates can be reset to their day before comparing.
        Calendar calendar = DateTimeUtils.getCalendarInstance();
        HashMap<String, QuotaRoomTypeAvailabilityItemBase> availabilityItems = createAvailableItems(context,
                currentLocale,
                dateFormat,
                dayOfMonthFormat,
                roomTypeAvailability.getAvailabilityQuantity());
        extendAvailableItemsByOccupied(context,
                currentLocale,
                dateFormat,
                dayOfMonthFormat,
                availabilityItems,
                roomTypeAvailability.getOccupied());
        extendAvailableItemsByForbidden(context,
                currentLocale,
                dateFormat,
                dayOfMonthFormat,
                availabilityItems,
                roomTypeAvailability.getForbidden());
        List<QuotaRoomTypeAvailabilityItemBase> result = new ArrayList<>(availabilityItems.values());
        // Details need each item's final occupied count, so they are built only after the occupied
        // step has set it.
        for (QuotaRoomTypeAvailabilityItemBase roomTypeItem : result) {
            QuotaRoomTypeAvailabilityItem availabilityItem = (QuotaRoomTypeAvailabilityItem) roomTypeItem;
            QuotaRoomTypeDetails roomTypeDetails = createRoomTypeDetails(context,
                    calendar,
                    currentLocale,
                    dateFormat,
                    availabilityItem.getOccupiedCount(),
                    availabilityItem.getDate(),
                    response,
                    roomTypeAvailability);
            availabilityItem.setDetails(roomTypeDetails);
        }

        // HashMap values come out in no particular order, so the items are sorted here into
        // ascending date order. The header pass below relies on that order.
        Collections.sort(result, new RoomTypeComparator());

        // Month headers are inserted wherever the month changes between neighbouring items
        int currentMonthPlace = 0;
        // Example with withHeaders true and days Jan 30, Jan 31 and Feb 1: a January header goes
        // to index 0. The loop then starts at index 1 (Jan 30), sees the month change at Feb 1 and
        // inserts a February header there, giving [Jan, 30, 31, Feb, 1]. With withHeaders false,
        // the first header is skipped, but headers at month changes are still inserted.
        if (result.size() > 0) {
            long date = ((QuotaRoomTypeAvailabilityItem) result.get(0)).getDate();
            Calendar currentCalendar = DateTimeUtils.getCalendarInstance();
            currentCalendar.setTimeInMillis(date);

            if (withHeaders) {
                QuotaRoomTypeAvailabilityHeader item = new QuotaRoomTypeAvailabilityHeader();
                item.setStringDate(LocaleUtils.getMonthOfYear(context, currentCalendar));
                result.add(currentMonthPlace, item);
            }

            // currentMonthPlace becomes 1 in both cases. With a header, it points just past that
            // header to the first item; without one, it points at the second item. After an insert
            // at i, the item moves to i+1, so i++ lands on it and its month now matches. This
            // means a header is never read back through the cast.
            for (int i = ++currentMonthPlace; i < result.size(); i++) {
                date = ((QuotaRoomTypeAvailabilityItem) result.get(i)).getDate();
                Calendar itemCalendar = DateTimeUtils.getCalendarInstance();
                itemCalendar.setTimeInMillis(date);
                if (currentCalendar.get(Calendar.MONTH) != itemCalendar.get(Calendar.MONTH)) {
                    QuotaRoomTypeAvailabilityHeader item = new QuotaRoomTypeAvailabilityHeader();
                    item.setStringDate(LocaleUtils.getMonthOfYear(context, itemCalendar));
                    result.add(i, item);
                    // The month to compare against moves forward only when a header has just been
                    // inserted.
                    currentCalendar = itemCalendar;
                }
            }
        }
        return result;
    }

    /**
     * Collects every figure for one item's day into a QuotaRoomTypeDetails. Each figure is looked
     * up in its own per-day map of the room type availability by matching the key's day to date.
     * Disabled features leave their value null: the PMS count and name when neither PMS flag is
     * set, the in-house value when in-house quota is not managed, and overbooking when over-quota
     * booking is off.
     */
    @NonNull
    private static QuotaRoomTypeDetails createRoomTypeDetails(@NonNull Context context,
                                                              @NonNull Calendar calendar,
                                                              @NonNull Locale currentLocale,
                                                              @NonNull String dateFormat,
                                                              @Nullable String occupied,
                                                              long date,
                                                              @NonNull QuotaBlockAvailabilitiesResponse response,
                                                              @NonNull RoomTypeAvailability roomTypeAvailability) {
        // A missing occupied count is treated as "0" so the RalnoLio subtraction below always
        // has a number.
        String occupiedCount;
        if (TextUtils.isEmpty(occupied)) {
            occupiedCount = DEFAULT_DATED_QUOTA_VALUE;
        } else {
            occupiedCount = occupied;
        }
        String pmsCount = getSlaveCategoryCount(response,
                roomTypeAvailability,
                calendar,
                currentLocale,
                dateFormat,
                date);
        // The name is null whenever the count is empty, so a null count from getSlaveCategoryCount
        // also leaves the label empty.
        String pmsName = getSlaveCategoryName(context,
                pmsCount,
                response.isWebPmsQuotaEnabled(),
                response.isSlaveQuotaUsed());
        String inHouseQuota = getInHouseCount(calendar,
                currentLocale,
                dateFormat,
                roomTypeAvailability,
                response.isManageInHouseQuota(),
                date);
        String ralnolioQuota = getRalnolioQuotaCount(calendar,
                currentLocale,
                dateFormat,
                roomTypeAvailability,
                occupiedCount,
                date);
        String overbookingQuota = getOverbookingCount(calendar,
                currentLocale,
                dateFormat,
                roomTypeAvailability,
                response.isOverQuotaBookingEnabled(),
                date);
        // Cancellations default to "0" when the day has no entry, while the unregistered
        // reservation count below is left null in that case.
        String cancelingCount = getItemCategoryCount(calendar, currentLocale, dateFormat, roomTypeAvailability.getCanceled(), date);
        if (TextUtils.isEmpty(cancelingCount)) {
            cancelingCount = DEFAULT_DATED_QUOTA_VALUE;
        }
        String unregisteredReservationCount = getItemCategoryCount(calendar,
                currentLocale,
                dateFormat,
                roomTypeAvailability.getBookedPmsNotRegisteredQuantity(),
                date);
        return new QuotaRoomTypeDetails()
                .setPmsName(pmsName)
                .setPmsCount(pmsCount)
                .setDefaultInHouseQuota(inHouseQuota)
                .setDefaultRalnolioQuota(ralnolioQuota)
                .setDefaultOverbookingQuota(overbookingQuota)
                .setOccupiedCount(occupiedCount)
                .setCancelingCount(cancelingCount)
                .setUnregisteredReservationCount(unregisteredReservationCount);
    }

    /**
     * Creates one item per key of the availability map, stored under that same string. Each item
     * starts as not forbidden with an occupied count of "0", which extendAvailableItemsByOccupied
     * overwrites for days that have an occupied entry.
     */
    @NonNull
    private static HashMap<String, QuotaRoomTypeAvailabilityItemBase> createAvailableItems(@NonNull Context context,
                                                                                           @NonNull Locale currentLocale,
                                                                                           @NonNull String dateFormat,
                                                                                           @NonNull String dayOfMonthFormat,
                                                                                           @NonNull HashMap<String, Integer> availabilityQuantity) {
        HashMap<String, QuotaRoomTypeAvailabilityItemBase> itemMap = new HashMap<>();
        for (String key : availabilityQuantity.keySet()) {
            long date = DateTimeUtils.parseDate(dateFormat, currentLocale, key);
            itemMap.put(key, new QuotaRoomTypeAvailabilityItem()
                    .setAvailableCount(String.valueOf(availabilityQuantity.get(key)))
                    .setDate(date)
                    .setForbidden(false)
                    .setOccupiedCount(DEFAULT_DATED_QUOTA_VALUE)
                    .setStringDate(getRoomTypeFormattedDate(context, currentLocale, dayOfMonthFormat, date)));
        }
        return itemMap;
    }

    /**
     * For each occupied key, reuses the existing item. For a day absent from the availability map,
     * it creates one with an available count of "0". Either way it then sets the occupied count,
     * and put stores the new items and re-stores the existing ones.
     */
    private static void extendAvailableItemsByOccupied(@NonNull Context context,
                                                       @NonNull Locale currentLocale,
                                                       @NonNull String dateFormat,
                                                       @NonNull String dayOfMonthFormat,
                                                       @NonNull HashMap<String, QuotaRoomTypeAvailabilityItemBase> itemMap,
                                                       @NonNull HashMap<String, Integer> occupiedMap) {
        for (String key : occupiedMap.keySet()) {
            QuotaRoomTypeAvailabilityItem item = (QuotaRoomTypeAvailabilityItem) itemMap.get(key);
            if (item == null) {
                long date = DateTimeUtils.parseDate(dateFormat, currentLocale, key);
                item = new QuotaRoomTypeAvailabilityItem()
                        .setDate(date)
                        .setAvailableCount(DEFAULT_DATED_QUOTA_VALUE)
                        .setForbidden(false)
                        .setStringDate(getRoomTypeFormattedDate(context, currentLocale, dayOfMonthFormat, date));
            }
            item.setOccupiedCount(String.valueOf(occupiedMap.get(key)));
            itemMap.put(key, item);
        }
    }

    /**
     * For each forbidden key string, marks the matching item forbidden. For a day neither earlier
     * map had, it first creates an item with available and occupied counts of "0". A key repeated
     * in the list just marks the same item again.
     */
    private static void extendAvailableItemsByForbidden(@NonNull Context context,
                                                        @NonNull Locale currentLocale,
                                                        @NonNull String dateFormat,
                                                        @NonNull String dayOfMonthFormat,
                                                        @NonNull HashMap<String, QuotaRoomTypeAvailabilityItemBase> itemMap,
                                                        @NonNull List<String> forbidden) {
        for (String key : forbidden) {
            QuotaRoomTypeAvailabilityItem item = (QuotaRoomTypeAvailabilityItem) itemMap.get(key);
            if (item == null) {
                long date = DateTimeUtils.parseDate(dateFormat, currentLocale, key);
                item = new QuotaRoomTypeAvailabilityItem()
                        .setDate(date)
                        .setAvailableCount(DEFAULT_DATED_QUOTA_VALUE)
                        .setOccupiedCount(DEFAULT_DATED_QUOTA_VALUE)
                        .setStringDate(getRoomTypeFormattedDate(context, currentLocale, dayOfMonthFormat, date));
            }
            item.setForbidden(true);
            itemMap.put(key, item);
        }
    }

    /**
     * Formats the date with the given pattern, takes the short weekday name of the same instant,
     * and places the two into the quota date string resource as its first and second arguments.
     */
    @NonNull
    public static String getRoomTypeFormattedDate(@NonNull Context context,
                                                  @NonNull Locale currentLocale,
                                                  @NonNull String dateFormat,
                                                  long date) {
        String stringDate = DateTimeUtils.getFormattedDate(currentLocale, dateFormat, date);
        Calendar calendar = DateTimeUtils.getCalendarInstance();
        calendar.setTimeInMillis(date);
        String dayOfWeek = LocaleUtils.getShortDayOfWeek(context.getResources(), calendar);
        return context.getString(R.string.quota_room_type_availability_date, stringDate, dayOfWeek);
    }

    /**
     * Returns one short date string per entry, in list order.
     */
    @NonNull
    public static List<String> getShortDatesList(@NonNull Context context, @NonNull List<Long> dates) {
        List<String> list = new ArrayList<>();
        for (long date : dates) {
            list.add(DateTimeUtils.getShortDateFormat(context, date));
        }
        return list;
    }

    /**
     * LongSparseArray keeps its keys sorted, so the dates come out in ascending key order; the
     * stored values are not read.
     */
    @NonNull
    public static List<String> getShortDatesList(@NonNull Context context, @NonNull LongSparseArray dates) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < dates.size(); i++) {
            list.add(DateTimeUtils.getShortDateFormat(context, dates.keyAt(i)));
        }
        return list;
    }

    /**
     * Example: (null, "5") gives "5", ("", "") gives "0", and ("3", "5") gives "3".
     */
    @NonNull
    public static String getEditableFieldValue(@Nullable String value, @NonNull String defaultValue) {
        if (TextUtils.isEmpty(value)) {
            if (TextUtils.isEmpty(defaultValue)) {
                return DEFAULT_DATED_QUOTA_VALUE;
            } else {
                return defaultValue;
            }
        }
        return value;
    }

    /**
     * A null Boolean means no value has been set, and the given default is returned instead.
     */
    public static boolean getSwitchValue(@Nullable Boolean switchValue, boolean defaultValue) {
        return switchValue != null ? switchValue : defaultValue;
    }

    /**
     * Returns the value of the first key whose parsed date falls on the same day as dateInMillis,
     * or null when no key matches. Every caller supplies its own fallback for null. The passed
     * Calendar serves as scratch for resetTimeOfDay.
     */
    @Nullable
    private static String getItemCategoryCount(@NonNull Calendar calendar,
                                               @NonNull Locale currentLocale,
                                               @NonNull String dateFormat,
                                               @NonNull HashMap<String, Integer> categoryMap,
                                               long dateInMillis) {
        // The target day is reset once, outside the loop. Each key's parsed date is reset the same
        // way, so the comparison is by day rather than by exact instant.
        long selectedDateTimeInMillis = DateTimeUtils.resetTimeOfDay(calendar, dateInMillis);
        for (String key : categoryMap.keySet()) {
            long date = DateTimeUtils.parseDate(dateFormat, currentLocale, key);
            if (DateTimeUtils.resetTimeOfDay(calendar, date) == selectedDateTimeInMillis) {
                return String.valueOf(categoryMap.get(key));
            }
        }
        return null;
    }

    /**
     * Returns null when neither web PMS nor PMS is enabled. Otherwise it returns the
     * slave-redefined value for the day, or "0" when there is none, so the result is never empty
     * while either PMS flag is on.
     */
    @Nullable
    private static String getSlaveCategoryCount(@NonNull QuotaBlockAvailabilitiesResponse response,
                                                @NonNull RoomTypeAvailability availability,
                                                @NonNull Calendar calendar,
                                                @NonNull Locale currentLocale,
                                                @NonNull String dateFormat,
                                                long dateInMillis) {
        boolean webPmsQuotaEnabled = response.isWebPmsEnabled();
        boolean pmsQuotaEnabled = response.isPmsEnabled();
        if (!webPmsQuotaEnabled && !pmsQuotaEnabled) {
            return null;
        }
        String itemCategoryCount = getItemCategoryCount(calendar,
                currentLocale,
                dateFormat,
                availability.getSlaveRedefined(),
                dateInMillis);
        if (TextUtils.isEmpty(itemCategoryCount)) {
            itemCategoryCount = DEFAULT_DATED_QUOTA_VALUE;
        }
        return itemCategoryCount;
    }

    /**
     * Web PMS takes priority when both flags are set. An empty count yields no name, whatever the
     * flags say.
     */
    @Nullable
    private static String getSlaveCategoryName(@NonNull Context context,
                                               @Nullable String itemCategoryCount,
                                               boolean webPmsQuotaEnabled,
                                               boolean pmsQuotaEnabled) {
        if (TextUtils.isEmpty(itemCategoryCount)) {
            return null;
        } else if (webPmsQuotaEnabled) {
            return context.getString(R.string.quota_room_type_item_web_pms_description);
        } else if (pmsQuotaEnabled) {
            return context.getString(R.string.quota_room_type_item_pms_description);
        } else {
            return null;
        }
    }

    /**
     * Returns null when in-house quota is not managed. Otherwise it returns the redefined in-house
     * value for the day, falling back to the room type's default in-house quota.
     */
    @Nullable
    private static String getInHouseCount(@NonNull Calendar calendar,
                                          @NonNull Locale currentLocale,
                                          @NonNull String dateFormat,
                                          @NonNull RoomTypeAvailability typeAvailability,
                                          boolean manageInHouseQuota,
                                          long dateInMillis) {
        if (!manageInHouseQuota) {
            return null;
        }
        HashMap<String, Integer> inHouse = typeAvailability.getRedefinedInHouseQuota();
        String inHouseValue = getItemCategoryCount(calendar, currentLocale, dateFormat, inHouse, dateInMillis);
        if (TextUtils.isEmpty(inHouseValue)) {
            inHouseValue = String.valueOf(typeAvailability.getDefaultInHouseQuota());
        }
        return inHouseValue;
    }

    /**
     * occupiedCount arrives already defaulted to "0" by createRoomTypeDetails, so only the quota
     * side needs a fallback here.
     */
    @Nullable
    private static String getRalnolioQuotaCount(@NonNull Calendar calendar,
                                                  @NonNull Locale currentLocale,
                                                  @NonNull String dateFormat,
                                                  @NonNull RoomTypeAvailability availability,
                                                  @NonNull String occupiedCount,
                                                  long dateInMillis) {
        String ralnoLioQuota = getItemCategoryCount(calendar,
                currentLocale,
                dateFormat,
                availability.getRedefined(),
                dateInMillis);
        if (TextUtils.isEmpty(ralnoLioQuota)) {
            ralnoLioQuota = String.valueOf(availability.getDefaultQuantity());
        }
        // The remaining RalnoLio quota is the redefined value for the day, or the default, minus
        // occupied. For example, a default of 10 with 3 occupied gives "7". The result can be
        // negative. Integer.valueOf throws NumberFormatException if either string is not a plain
        // integer.
        Integer total = Integer.valueOf(ralnoLioQuota) - Integer.valueOf(occupiedCount);
        return String.valueOf(total);
    }

    /**
     * Returns null when over-quota booking is disabled. Otherwise it returns the day's redefined
     * over-quota, or the default, minus the over-quota used that day, with a missing used value
     * counted as 0. Example: a default of 4 with 1 used gives "3"; a redefined 6 with nothing used
     * gives "6".
     */
    @Nullable
    private static String getOverbookingCount(@NonNull Calendar calendar,
                                              @NonNull Locale currentLocale,
                                              @NonNull String dateFormat,
                                              @NonNull RoomTypeAvailability availability,
                                              boolean overQuotaBookingEnabled,
                                              long dateInMillis) {
        if (!overQuotaBookingEnabled) {
            return null;
        }
        HashMap<String, Integer> overbookingMap = availability.getRedefinedOverQuota();
        String overbookingValue = getItemCategoryCount(calendar, currentLocale, dateFormat, overbookingMap, dateInMillis);
        int overbookingCount;
        if (TextUtils.isEmpty(overbookingValue)) {
            overbookingCount = availability.getDefaultOverQuota();
        } else {
            overbookingCount = Integer.valueOf(overbookingValue);
        }
        HashMap<String, Integer> overQuotaUsed = availability.getOverQuotaUsed();
        String overQuotaUsedValue = getItemCategoryCount(calendar, currentLocale, dateFormat, overQuotaUsed, dateInMillis);
        if (TextUtils.isEmpty(overQuotaUsedValue)) {
            overQuotaUsedValue = DEFAULT_DATED_QUOTA_VALUE;
        }
        Integer total = overbookingCount - Integer.valueOf(overQuotaUsedValue);
        return String.valueOf(total);
    }

    /**
     * Returns one group item per room type, in response order, carrying its id and name. The list
     * is empty when the response or its room type list is missing or empty.
     */
    @NonNull
    public static List<QuotaGroupAvailabilityItem> createGroupItems(@Nullable QuotaBlockAvailabilitiesResponse response) {
        if (response == null || ArrayUtils.isEmpty(response.getRoomTypeQuotaBlockAvailabilities())) {
            return new ArrayList<>();
        }
        List<RoomTypeQuotaBlockAvailability> roomTypeQuotaBlockAvailabilities = response.getRoomTypeQuotaBlockAvailabilities();
        List<QuotaGroupAvailabilityItem> result = new ArrayList<>();
        for (RoomTypeQuotaBlockAvailability item : roomTypeQuotaBlockAvailabilities) {
            result.add(new QuotaGroupAvailabilityItem(item.getRoomTypeId(), item.getRoomTypeName()));
        }
        return result;
    }

    /**
     * Both ends pass through localDay before labelling. If the start and end millis are equal, a
     * single date is shown; otherwise the two labels fill the range format resource.
     */
    @NonNull
    public static String getDateRangeString(@NonNull Context context, @NonNull QuotaDateRange item) {
        String startDate = FrontdeskHelper.getSingleDate(context, localDay(item.getStartDate()));
        String endDate = FrontdeskHelper.getSingleDate(context, localDay(item.getEndDate()));
        if (item.getStartDate() != item.getEndDate()) {
            return context.getString(R.string.quota_group_block_availabilities_date_format, startDate, endDate);
        } else {
            return startDate;
        }
    }

    /**
     * Returns the ids in the same order as the given items.
     */
    @NonNull
    public static List<Integer> getRoomTypeIds(@NonNull List<QuotaGroupAvailabilityItem> roomTypes) {
        List<Integer> result = new ArrayList<>();
        for (QuotaGroupAvailabilityItem item : roomTypes) {
            result.add(item.getId());
        }
        return result;
    }

    /**
     * A range's day (on the app's UTC calendar) at its start in the device's calendar, in which
     * FrontdeskHelper's labels read it.
     */
    private static long localDay(long date) {
        // Year, month and day are read on the app calendar and set on a default-calendar instance.
        // clear() first drops that instance's current time fields, so only the date set below
        // remains.
        Calendar day = DateTimeUtils.getCalendarInstance();
        day.setTimeInMillis(date);
        Calendar local = Calendar.getInstance();
        local.clear();
        local.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        return local.getTimeInMillis();
    }

    /**
     * Returns one short date string per day from start to end inclusive, stepping by exactly 24
     * hours in milliseconds. Example: an end two days after the start gives three strings, equal
     * ends give one, and an end before the start gives an empty list.
     */
    @NonNull
    public static List<String> getProcessingDates(@NonNull Context context, @NonNull QuotaDateRange item) {
        List<String> dates = new ArrayList<>();
        long startDate = item.getStartDate();
        long endDate = item.getEndDate();
        while (startDate <= endDate) {
            dates.add(DateTimeUtils.getShortDateFormat(context, startDate));
            startDate += TimeUnit.DAYS.toMillis(1);
        }
        return dates;
    }

    /**
     * getTypeIndex looks up items in this list by their quota type id, so the list position and
     * the id differ; type 1 sits at index 1 and type 2 at index 0.
     */
    @NonNull
    public static List<QuotaTypeItem> createQuotaTypes(@NonNull Context context) {
        List<QuotaTypeItem> quotaTypes = new ArrayList<>();
        // The default RalnoLio type is always listed first.
        quotaTypes.add(createDefaultQuotaTypeItem(context));
        // 1 - in-house quota
        quotaTypes.add(new QuotaTypeItem(
                1,
                context.getString(R.string.quota_group_block_type_inhouse)));
        // 3 - overbooking
        quotaTypes.add(new QuotaTypeItem(
                3,
                context.getString(R.string.quota_group_block_type_overbooking)));
        return quotaTypes;
    }

    @NonNull
    public static QuotaTypeItem createDefaultQuotaTypeItem(@NonNull Context context) {
        // 2 - RalnoLio quota
        return new QuotaTypeItem(
                2,
                context.getString(R.string.quota_group_block_type_ralnolio));
    }

    /**
     * ADD is the default operation, and createQuotaOperationTypes lists it first.
     */
    @NonNull
    public static QuotaOperationTypeItem createDefaultQuotaOperationTypeItem(@NonNull Context context) {
        return new QuotaOperationTypeItem(
                TypeRedefining.ADD,
                context.getString(R.string.quota_group_block_operation_type_add));
    }

    /**
     * Operation options in the order ADD, SUB, SET.
     */
    @NonNull
    public static List<QuotaOperationTypeItem> createQuotaOperationTypes(@NonNull Context context) {
        List<QuotaOperationTypeItem> quotaTypes = new ArrayList<>();
        quotaTypes.add(createDefaultQuotaOperationTypeItem(context));
        quotaTypes.add(new QuotaOperationTypeItem(
                TypeRedefining.SUB,
                context.getString(R.string.quota_group_block_operation_type_sub)));
        quotaTypes.add(new QuotaOperationTypeItem(
                TypeRedefining.SET,
                context.getString(R.string.quota_group_block_operation_type_set)));
        return quotaTypes;
    }

    /**
     * A linear search returning the position of the first item with the given quota type id, or -1
     * if none matches. Example: in createQuotaTypes' list, type 3 gives index 2.
     */
    public static int getTypeIndex(@NonNull List<QuotaTypeItem> quotaTypes, int selectedType) {
        int index = -1;
        for (int i = 0, size = (int) quotaTypes.size(); i < size; i++) {
            if (quotaTypes.get(i).getQuotaType() == selectedType) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * The same search over operation types, comparing enum constants by identity; returns -1 when
     * the constant is absent. Example: SUB in createQuotaOperationTypes' list gives 1.
     */
    public static int getTypeIndex(@NonNull List<QuotaOperationTypeItem> operationTypes, @NonNull TypeRedefining selectedType) {
        int index = -1;
        for (int i = 0, size = (int) operationTypes.size(); i < size; i++) {
            if (operationTypes.get(i).getType() == selectedType) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * True only when both strings are non-empty and differ, so an untouched or cleared field never
     * counts as changed. Example: ("5", "7") is true, while ("5", "5"), ("5", "") and (null, "7")
     * are all false.
     */
    public static boolean isDefaultValueChanged(@Nullable String defaultValue,
                                                @Nullable String currentValue) {
        return !TextUtils.isEmpty(defaultValue) && currentValue != null && !TextUtils.isEmpty(currentValue) && !TextUtils.equals(defaultValue, currentValue);
    }

    /**
     * Returns null when the response carries no room type availability. Otherwise the dates come
     * from the response, the room type id from its availability, and the name and block id from
     * the arguments.
     */
    @Nullable
    public static QuotaGroupDetails createGroupDetails(@NonNull QuotaOperationResponse response,
                                                       @NonNull String roomTypeName,
                                                       int roomTypeQuotaBlockId) {
        RoomTypeAvailability typeAvailability = response.getRoomTypeAvailability();
        if (typeAvailability == null) {
            return null;
        }
        return new QuotaGroupDetails()
                .setCategoryName(roomTypeName)
                .setStartDate(response.getStartDate())
                .setEndDate(response.getEndDate())
                .setRoomTypeId(typeAvailability.getRoomTypeId())
                .setRoomTypeQuotaBlockId(roomTypeQuotaBlockId);
    }

    /**
     * Concatenates the request lists of every item in item order, so all requests for one day come
     * before those for the next item's day.
     */
    @NonNull
    public static List<QuotaRequestSequenceItem> createRequestSequence(
            @NonNull Context context,
            @NonNull List<QuotaRoomTypeAvailabilityItem> items,
            int roomTypeQuotaBlockId,
            int roomTypeId) {
        List<QuotaRequestSequenceItem> itemsToProcess = new ArrayList<>();
        for (QuotaRoomTypeAvailabilityItem item : items) {
            itemsToProcess.addAll(createRequestSequence(context, item.getDetails(), item.getDate(), roomTypeQuotaBlockId, roomTypeId));
        }
        return itemsToProcess;
    }

    /**
     * Checks in-house, RalnoLio and overbooking in that order and adds a request for each edited
     * value that differs from its default; a day with no changes adds nothing. Integer.valueOf
     * throws NumberFormatException if an edited value is not a plain integer.
     */
    @NonNull
    private static List<QuotaRequestSequenceItem> createRequestSequence(@NonNull Context context,
                                                                        @NonNull QuotaRoomTypeDetails details,
                                                                        long date,
                                                                        int quotaBlockId,
                                                                        int roomTypeId) {
        List<QuotaRequestSequenceItem> requestSequenceItems = new ArrayList<>();
        // Task ids: 10 - in-house quota, 9 - RalnoLio quota, 11 - overbooking
        if (isDefaultValueChanged(details.getDefaultInHouseQuota(), details.getInHouseCount())) {
            QuotaSetRedefiningRequest request = createSetRedefiningRequest(context, date, quotaBlockId, roomTypeId, Integer.valueOf(details.getInHouseCount()));
            requestSequenceItems.add(new QuotaRequestSequenceItem()
                    .setTaskId(10)
                    .setRequestObject(request));
        }
        if (isDefaultValueChanged(details.getDefaultRalnolioQuota(), details.getRalnolioCount())) {
            QuotaSetRedefiningRequest request = createSetRedefiningRequest(context, date, quotaBlockId, roomTypeId, Integer.valueOf(details.getRalnolioCount()));
            requestSequenceItems.add(new QuotaRequestSequenceItem()
                    .setTaskId(9)
                    .setRequestObject(request));
        }
        if (isDefaultValueChanged(details.getDefaultOverbookingQuota(), details.getOverbookingCount())) {
            QuotaSetRedefiningRequest request = createSetRedefiningRequest(context, date, quotaBlockId, roomTypeId, Integer.valueOf(details.getOverbookingCount()));
            requestSequenceItems.add(new QuotaRequestSequenceItem()
                    .setTaskId(11)
                    .setRequestObject(request));
        }
        return requestSequenceItems;
    }

    /**
     * Every request uses the SET operation type with the edited value as its count, for the given
     * block and room type. The day is sent as a string in the short date format.
     */
    @NonNull
    private static QuotaSetRedefiningRequest createSetRedefiningRequest(
            @NonNull Context context,
            long date,
            int quotaBlockId,
            int roomTypeId,
            int quotaCount) {
        String dateString = DateTimeUtils.getShortDateFormat(context, date);
        return new QuotaSetRedefiningRequest()
                .setRoomTypeQuotaBlockId(quotaBlockId)
                .setRedefiningQuota(new RedefiningQuota(roomTypeId, quotaCount))
                .setTypeRedefining(TypeRedefining.SET)
                .setProcessDate(dateString);
    }

    /**
     * Orders items by ascending date. Both arguments are cast to QuotaRoomTypeAvailabilityItem,
     * which holds because getRoomTypeList sorts before any header is added.
     */
    private static class RoomTypeComparator implements Comparator<QuotaRoomTypeAvailabilityItemBase> {
        @Override
        public int compare(QuotaRoomTypeAvailabilityItemBase o1, QuotaRoomTypeAvailabilityItemBase o2) {
            return ((Long) ((QuotaRoomTypeAvailabilityItem) o1).getDate()).compareTo(((QuotaRoomTypeAvailabilityItem) o2).getDate());
        }
    }

}
