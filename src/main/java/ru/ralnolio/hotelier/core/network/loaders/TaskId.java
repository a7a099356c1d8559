/*
 * Integer task identifiers, retained only in source, that are stored as the task id in TaskConfig.
 * Values run from 0 to 64, each used once, with 1 left unused.
 */
package ru.ralnolio.hotelier.core.network.loaders;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TaskId {
    /**
     * These are compile-time constants, so compiled callers hold the numbers themselves;
     * renumbering one changes what a caller stores only after that caller is recompiled.
     */
    int AUTHORIZATION = 0;
    /**
     * The numbering skips 1, so no constant here takes that value; from 2 through 64 the values
     * are consecutive.
     */
    int GET_PROVIDERS = 2;
    int LOG_OUT = 3;
    int DASHBOARD = 4;
    int QUOTA_BLOCKS = 5;
    int QUOTA_BLOCK_AVAILABILITIES = 6;
    int QUOTA_BLOCK_ROOM_TYPE_AVAILABILITIES = 7;
    int QUOTA_BLOCK_UPDATE_FORBIDDINGS = 8;
    int QUOTA_BLOCK_SET_REDEFINING_QUOTA = 9;
    int QUOTA_BLOCK_SET_REDEFINING_INHOUSE_QUOTA = 10;
    int QUOTA_BLOCK_SET_REDEFINING_OVERQUOTA = 11;
    int QUOTA_BLOCK_FIND_DATES_FOR_NEGATIVE_QUOTA = 12;
    int QUOTA_BLOCK_SET_REDEFINING_QUOTAS = 13;
    int QUOTA_BLOCK_SET_REDEFINING_INHOUSE_QUOTAS = 14;
    int QUOTA_BLOCK_SET_REDEFINING_OVERQUOTAS = 15;
    int BOOKING_DAILY_COUNT = 16;
    int BOOKING_REPORT_FOR_DATE = 17;
    int BOOKING_DETAILS = 18;
    int BOOKING_REPORT_FOR_MASTER_BOOKING = 19;
    int BOOKING_SHORT_REPORT_FOR_MASTER_BOOKING = 20;
    int RATE_PLANS_LIST = 21;
    int RATE_PLAN_DETAILS = 22;
    int RATE_PLAN_DAILY_PRICES = 23;
    int RATE_PLAN_SET_CALENDAR_DAILY_STOP_SELL = 24;
    int RATE_PLAN_SET_CALENDAR_DAILY_PRICES = 25;
    int ACTIVITY_LIST_OLD_NOTIFICATIONS_RANGE = 26;
    int ACTIVITY_LIST_NEW_NOTIFICATIONS_RANGE = 27;
    int BOOKING_STRIPPED = 28;
    int ACTIVITY_LIST_BOOKING_REPORT_DETAILS_REQUEST = 29;
    int ACTIVITY_LIST_SETTLEMENTS_REPORT_DETAILS_REQUEST = 30;
    int BOOKING_CANCEL_REQUEST = 31;
    int CHANGE_UDID = 32;
    int CREATEBOOKING_GET_INVENTORY = 33;
    int CREATEBOOKING_GET_PLACEMENT_RATES = 34;
    int CREATEBOOKING_GET_OPTION_RATES = 35;
    int CREATEBOOKING_CREATE_RESERVATION = 36;
    int RESET_PASSWORD = 37;
    int CHANGE_PASSWORD = 38;
    int CREATEBOOKING_GET_ROOM_TYPE_AVAILABILITY = 39;
    int GET_SETTINGS = 40;
    int UPDATE_SETTINGS = 41;
    int UPDATE_PUSH_TOKEN = 42;
    int BOOKING_SEARCH = 43;
    /**
     * Constants with a 2 or 3 suffix are separate ids with their own values. For example,
     * ACTIVITY_LIST_OLD_NOTIFICATIONS_RANGE is 26, while its 2 and 3 forms are 44 and 48.
     */
    int ACTIVITY_LIST_OLD_NOTIFICATIONS_RANGE2 = 44;
    int ACTIVITY_LIST_NEW_NOTIFICATIONS_RANGE2 = 45;
    int ACTIVITY_LIST_BOOKING_REPORT_DETAILS_REQUEST2 = 46;
    int ACTIVITY_LIST_SETTLEMENTS_REPORT_DETAILS_REQUEST2 = 47;
    int ACTIVITY_LIST_OLD_NOTIFICATIONS_RANGE3 = 48;
    int ACTIVITY_LIST_NEW_NOTIFICATIONS_RANGE3 = 49;
    int ACTIVITY_LIST_GET_NOTIFICATION = 50;
    int FRONT_DESK = 51;
    int FIND_RESERVATIONS = 52;
    int BOOKING_CREATE = 53;
    int BOOKING_GET = 54;
    int BOOKING_EDIT = 55;
    int BOOKING_PROCESSCHANGES = 56;
    int BOOKING_SAVE = 57;
    int ROOMSTAY_CHECKIN = 58;
    int ROOMSTAY_CHECKOUT = 59;
    int BOOKING_CANCEL = 60;
    int ROOMSTAY_CANCEL = 61;

    int BOOKING_SET_DEFERRED_PAYMENT = 62;

    int TWOFA = 63;

    /**
     * 64 is the highest id, so a new constant given 65 keeps every id distinct.
     */
    int SERVER_TIME = 64;
}
