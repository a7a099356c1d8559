/*
 * Acts as the application object. When the process starts, it applies a saved device id if one
 * exists and caches the application context statically, so get() and getContext() can reach this
 * instance from anywhere. It then takes the DataStore and SessionManager singletons, sets up
 * OneSignal push handling and logs an app_open event to Firebase Analytics. Before any of that,
 * attachBaseContext swaps in a locale-adjusted context, so later resource lookups see the chosen
 * language. The class also holds analytics screen names and server endpoint paths as static
 * strings, and wraps Firebase logging in gaScreen and gaEvent.
 */
package ru.ralnolio.hotelier;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;

import java.lang.ref.WeakReference;

import ru.ralnolio.hotelier.content.helpers.LocaleHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.core.Installation;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.screen.frontdesk.fragment.FrontdeskFragment;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.utils.DeviceUtils;
import ru.ralnolio.hotelier.utils.TLNotificationOpenedHandler;

public class AppDelegate extends MultiDexApplication {


    /**
     * Weak references let the fragment and activity be garbage-collected while this object
     * outlives them, so a reader must allow both for a null field and for get() returning null.
     */
    public WeakReference<FrontdeskFragment> frontdeskFragment;
    public WeakReference<MainActivity> mainActivity;

    /**
     * GA App screen tracking
     */
    public static String ACTIVITY_LIST_SCREEN_NAME = "Feed";
    public static String BOOKING_HOURLY_LIST_SCREEN_NAME = "Booking Hourly List";
    public static String FRONTDESK_SCREEN_NAME = "Frontdesk";

    public static String DASHBOARD_SCREEN_NAME = "Dashboard";
    public static String BOOKING_DETAILS_SCREEN_NAME = "Booking Details";
    public static String BOOKING_DETAILS_NEW_SCREEN_NAME = "Booking Details (New)";

    public static String MENU_SCREEN_NAME = "Menu";
    public static String BOOKING_LIST_SCREEN_NAME = "Booking List";
    public static String BOOKING_CALENDAR_SCREEN_NAME = "Booking Calendar";

    public static String SETTINGS_SCREEN_NAME = "Settings";
    public static String QUOTA_BLOCKS_SCREEN_NAME = "Quota Blocks";
    public static String QUOTA_BLOCK_AVAILABILITY_SCREEN_NAME = "Quota Block Availability";
    public static String QUOTA_GROUP_AVAILABILITY_SCREEN_NAME = "Quota Group Availability";
    public static String QUOTA_GROUP_DETAIL_AVAILABILITY_SCREEN_NAME = "Quota Group Detail Availability";
    public static String QUOTA_BLOCK_ROOM_TYPE_AVAILABILITY_SCREEN_NAME = "Quota Block Room Type Availability";
    public static String QUOTA_EDIT_SCREEN_NAME = "Quota Editing";
    public static String QUOTA_ROOM_TYPE = "Quota Room Type";

    public static String CREATEBOOKING_MAIN_SCREEN_NAME = "Create Booking Main";
    public static String CREATEBOOKING_GUEST_SCREEN_NAME = "Create Booking Guest";
    public static String CREATEBOOKING_PLACEMENT_SCREEN_NAME = "Create Booking Placement";
    public static String CREATEBOOKING_EDIT_PRICE_SCREEN_NAME = "Create Booking Edit Price";
    public static String CREATEBOOKING_EDIT_PAID_SCREEN_NAME = "Create Booking Edit Paid";

    public static String RATEPLAN_SCREEN_NAME = "Rate Plan";
    public static String RATEPLAN_CALENDAR_SCREEN_NAME = "Rate Plan Calendar";
    public static String RATEPLAN_ROOM_TYPE_SCREEN_NAME = "Rate Plan Room Types";
    public static String RATEPLAN_ROOM_TYPES_AVAILABILITY_SCREEN_NAME = "Room Types Availability";
    public static String RATEPLAN_ROOM_TYPES_PRICE_SCREEN_NAME = "Room Types Price Edit";
    public static String RATEPLAN_ROOM_TYPE_AVAILABILITY_SCREEN_NAME = "Room Type Availability";
    public static String RATEPLAN_ROOM_TYPE_PRICE_SCREEN_NAME = "Room Type Price Edit";
    public static String RATEPLAN_RESTRICTIONS_SCREEN_NAME = "Rate Plan Restrictions";
    /**
     * Holds the same text as RATEPLAN_ROOM_TYPE_AVAILABILITY_SCREEN_NAME, so analytics records
     * both under one screen name.
     */
    public static String RATEPLAN_AVAILABILITY_SCREEN_NAME = "Room Type Availability";
    public static String RATEPLAN_ROOM_TYPE_STOP_SALE_SCREEN_NAME = "Room Type Stop Sale";

    public static String SUPPORT_MAIN_SCREEN_NAME = "Support Main";
    public static String SUPPORT_REQUEST_SCREEN_NAME = "Support Request";
    public static String SUPPORT_CATEGORY_SCREEN_NAME = "Support Category";

    public static String SETTINGS_LANGUAGE_SCREEN_NAME = "Lang Settings";
    public static String SETTINGS_PUSH_SCREEN_NAME = "Push Settings";
    public static String SETTINGS_ACCOUNT_SCREEN_NAME = "Account Settings";
    public static String SETTINGS_2FA_CAMERA_SCREEN_NAME = "2FA Camera Settings";
    public static String SETTINGS_2FA_MANUAL_SCREEN_NAME = "2FA Manual Settings";
    public static String SETTINGS_ABOUT_SCREEN_NAME = "About Settings";
    public static String SETTINGS_ACTIVITY_LIST_SCREEN_NAME = "Feed Settings";

    public static String LOGIN_SCREEN_NAME = "Log On";
    public static String CALENDAR_SCREEN_NAME = "Calendar";
    public static String DATEPICKER_SCREEN_NAME = "Date Picker";
    public static String FORGET_PASSWORD_SCREEN_NAME = "Forget Password";
    public static String LOGIN_RESTORE_SCREEN_NAME = "Restore Password";
    public static String LOGIN_CHANGE_SCREEN_NAME = "Change Password";
    /**
     * Same value as LOGIN_CHANGE_SCREEN_NAME, so screen views logged with either constant cannot
     * be told apart in reports.
     */
    public static String CHANGE_PASSWORD_SCREEN_NAME = "Change Password";

    public static String BOOKING_SEARCH_SCREEN_NAME = "Search Booking";
    public static String BOOKING_SEARCH_NEW_SCREEN_NAME = "Search Booking (New)";
    public static String BOOKING_SEARCH_PARAMS_SCREEN_NAME = "Booking Search Parameters";
    public static String BOOKING_SEARCH_RESULT_SCREEN_NAME = "Search Results Booking";
    public static String BOOKING_CANCEL_SCREEN_NAME = "Cancel Booking";
    public static String BOOKING_CREATE_SCREEN_NAME = "Create Booking";

    public static String MASTER_BOOKING_SCREEN_NAME = "Master Booking";

    /**
     * GA Activity List Filter Screen tracking
     */
    public static String ACTIVITY_LIST_PROVIDER_FILTER_SCREEN_NAME = "Provider Filter";
    public static String ACTIVITY_LIST_TYPE_FILTER_SCREEN_NAME = "Type Filter";

    /**
     * GA Activity messages
     */
    public static String ACTIVITY_LIST_REPORT_SCREEN_NAME = "Booking Report";
    public static String ACTIVITY_LIST_PMS_SCREEN_NAME = "PMS Integration Message Details";
    public static String ACTIVITY_LIST_MESSAGE_SCREEN_NAME = "TL Assistant Message Details";

    /**
     * GA Two Factor Authentication Screen tracking
     */
    public static String CODE_SCREEN_NAME = "Code";

    /**
     * GA Provider select Screen tracking
     */
    public static String PROVIDER_SELECT_SCREEN_NAME = "Provider Select";

    /**
     * The static field holds only the application context, which lives as long as the process, not
     * an Activity that could be destroyed while still referenced.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;
    /**
     * Null means not yet computed. isLogEnabled fills it on first call, and the value then stays
     * for the life of the process.
     */
    private static Boolean sLogEnabled;
    /**
     * Both this and mSessionManager are taken from their singletons in onCreate and stay null
     * until then; the getters below return them as they are.
     */
    private DataStore mDataStore;
    private SessionManager mSessionManager;


    //EVENTS
    public static String EVENT_CHECK_UPDATE = "/monitoring/supported-client-versions/android";
    public static String EVENT_UPDATE_PUSH_TOKEN = "/mobile/webapi/hotelier-profile/update-push-token";
    public static String EVENT_GET_SETTINGS = "/mobile/webapi/hotelier-profile/get-settings";
    public static String EVENT_UPDATE_SETTINGS = "/mobile/webapi/hotelier-profile/update-settings";
    public static String EVENT_SERVER_TIME = "/util/get-server-time";
    public static String EVENT_AUTH_LOGON = "/authentication/log-on";
    public static String EVENT_AUTH_PROVIDER_BINDED = "/authentication/get-user-account-providers";
    public static String EVENT_AUTH_LOGOUT = "/authentication/log-out";
    public static String EVENT_AUTH_CHANGE_UDID = "/authentication/change-udid";
    public static String EVENT_AUTH_CHANGE_PASSWORD = "/authentication/change-password";
    public static String EVENT_AUTH_RESET_PASSWORD = "/authentication/reset-password";
    public static String EVENT_QUOTA = "/room-type/quota-blocks";
    public static String EVENT_QUOTA_ROOM_TYPE_AVAILABILITY = "/room-type/quota-block-room-type-availability";
    public static String EVENT_QUOTA_SET_REDEFINING = "/room-type/quota-block-set-redefining-quota";
    public static String EVENT_QUOTA_SET_REDEFINING_INHOUSE = "/room-type/quota-block-set-redefining-in-house-quota";
    public static String EVENT_QUOTA_AVAILAVILITIES = "/room-type/quota-block-availabilities";
    public static String EVENT_QUOTA_UPDATE_FORBIDDING = "/room-type/quota-block-update-forbiddings";
    public static String EVENT_QUOTA_SET_REDEFININGS = "/room-type/quota-block-set-redefining-quotas";
    public static String EVENT_QUOTA_SET_REDEFINING_INHOUSES = "/room-type/quota-block-set-redefining-in-house-quotas";
    public static String EVENT_QUOTA_SET_REDEFINING_OVER = "/room-type/quota-block-set-redefining-over-quota";
    public static String EVENT_QUOTA_SET_REDEFINING_OVERS = "/room-type/quota-block-set-redefining-over-quotas";
    public static String EVENT_QUOTA_FIND_DATES = "/room-type/find-dates-for-negative-quota-after-subtraction";
    public static String EVENT_FRONT_DESK = "/reservations/front-desk";
    public static String EVENT_GETBOOKING = "/reservations/booking-get";
    public static String EVENT_EDITBOOKING = "/reservations/booking-edit";
    public static String EVENT_PROCESSCHANGESBOOKING = "/reservations/booking-process-changes";
    public static String EVENT_SAVEBOOKING = "/reservations/booking-save";
    public static String EVENT_BOOKING = "/booking";
    public static String EVENT_BOOKING_REPORT_FOR_DATE = "/booking/report-for-date";
    public static String EVENT_BOOKING_REPORT_FOR_MASTER = "/booking/report-for-master-booking";
    public static String EVENT_BOOKING_DAILY_COUNT = "/booking/daily-count";
    public static String EVENT_BOOKING_STRIPPED = "/booking/stripped-booking";
    public static String EVENT_BOOKING_SEARCH = "/booking/search";
    public static String EVENT_BOOKING_CANCEL = "/booking/cancel-booking";
    public static String EVENT_RATEPLAN_LIST = "/rate-plan/rate-plans";
    public static String EVENT_RATEPLAN_CALENDAR_PRICES = "/rate-plan/season-calendar-daily-prices";
    public static String EVENT_RATEPLAN_SET_CALENDAR_PRICES = "/rate-plan/set-calendar-daily-prices";
    public static String EVENT_RATEPLAN_DETAILS = "/rate-plan/details";
    public static String EVENT_RATEPLAN_SET_CALENDAR_STOPSELL = "/rate-plan/set-calendar-daily-stop-sell";
    public static String EVENT_CREATEBOOKING = "/reservations/booking-new";
    public static String EVENT_CREATEBOOKING_GET_INVENTORY = "/booking-creator/get-inventory";
    public static String EVENT_CREATEBOOKING_GET_PLACEMENT_RATES = "/booking-creator/get-placement-rates";
    public static String EVENT_CREATEBOOKING_GET_OPTION_RATES = "/booking-creator/get-option-rates";
    public static String EVENT_CREATEBOOKING_GET_ROOM_TYPE_AVAILABILITY = "/booking-creator/get-room-type-availability";
    public static String EVENT_CREATEBOOKING_CREATE_RESERVATION = "/booking-creator/create-reservation";
    public static String EVENT_CANCELBOOKING = "/reservations/booking-cancel";
    public static String EVENT_ROOMSTAY_CANCEL = "/reservations/room-stay-cancel";
    public static String EVENT_SETDEFERREDPAYMENT = "/reservations/booking-set-deferred-payment";
    public static String EVENT_CHECKINBOOKING = "/reservations/room-stay-check-in";
    public static String EVENT_CHECKOUTBOOKING = "/reservations/room-stay-check-out";
    public static String EVENT_TWO_FA = "/authentication/activate-two-factor-authentication";
    public static String EVENT_FIND_RESERVATIONS = "/reservations/find-reservations";

    /**
     * Unlike the paths above, these five carry no leading slash.
     */
    public static String EVENT_AL_NEW_NOTIFICATIONS = "notification/new-notifications-range";
    public static String EVENT_AL_OLD_NOTIFICATIONS = "notification/old-notifications-range";
    public static String EVENT_AL_GET_NOTIFICATION = "notification/get-notification";
    public static String EVENT_AL_BOOKINGS_REPORT = "notification/booking-daily-reports-detail";
    public static String EVENT_AL_SETTLEMENTS_REPORT = "notification/settlements-daily-reports-detail";

    /**
     * Created lazily by getFirebaseAnalytics. In practice onCreate creates it through the app_open
     * log call.
     */
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate() {
        // The superclass setup runs first, so everything below sees an initialised Application.
        super.onCreate();

        // A new process starts with no activity attached, even if the field was set before.
        mainActivity = null;

        // Only reuses an installation id that is already stored. No id is generated here, so when
        // none exists DeviceUtils is left untouched.
        if (Installation.isInstallationIdExists(this))
            DeviceUtils.setDeviceId(Installation.id(this));

        getResources().getBoolean(R.bool.ga_debug);

        // getApplicationContext() on an Application returns the application object itself, which
        // is what lets get() cast it back to AppDelegate.
        sContext = getApplicationContext();
        mDataStore = DataStore.getInstance();
        mSessionManager = SessionManager.getInstance();


        // Notifications that arrive while the app is in the foreground are not shown by OneSignal
        // (display option None). The user is unsubscribed when system notifications are turned
        // off, and taps on a notification go to TLNotificationOpenedHandler.
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationOpenedHandler(new TLNotificationOpenedHandler())
                .init();
        // Logged with no parameters. This call is also what first creates the FirebaseAnalytics
        // instance.
        getFirebaseAnalytics().logEvent("app_open", null);
    }

    @NonNull
    public static Context getContext() {
        // Returns the context stored in onCreate. Code that runs before onCreate, such as during
        // attachBaseContext, gets null here.
        return sContext;
    }

    @NonNull
    public DataStore getDataStore() {
        return mDataStore;
    }

    @NonNull
    public static AppDelegate get() {
        // The cast holds because sContext is the application context, which is this AppDelegate.
        // Before onCreate this yields null rather than throwing, since casting null succeeds.
        return (AppDelegate) sContext;
    }

    /**
     * The resources are read only on the first call; later calls return the cached value. For
     * example, log_enabled true with is_prod true gives false, log_enabled true with is_prod false
     * gives true, and log_enabled false gives false whatever is_prod says. A production build
     * therefore never logs, whatever log_enabled holds.
     */
    public boolean isLogEnabled() {
        if (sLogEnabled == null) {
            sLogEnabled = getResources().getBoolean(R.bool.log_enabled);
            if (getResources().getBoolean(R.bool.is_prod)) {
                sLogEnabled = false;
            }
        }
        return sLogEnabled;
    }

    @NonNull
    public SessionManager getSessionManager() {
        return mSessionManager;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by LocaleHelper before the superclass sees it. Because this
        // runs before onCreate, every resource read later in this class, including the flags in
        // isLogEnabled, resolves against the adjusted locale. Calling super also keeps
        // MultiDexApplication's own setup, which it performs in attachBaseContext.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and create separate
     * instances. Every analytics call in this class goes through here.
     */
    public synchronized FirebaseAnalytics getFirebaseAnalytics() {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }

        return firebaseAnalytics;
    }

    /**
     * Sends the given text as the item_name parameter of a standard view_item event, so screen
     * views appear as item views in Firebase reports.
     */
    public void gaScreen(final String screen) {
        Bundle bundle = new Bundle();
        bundle.putString("item_name",screen);
        getFirebaseAnalytics().logEvent("view_item",bundle);
    }

    /**
     * Same bundle shape as gaScreen, but logged as select_content. The parameter is named screen,
     * yet it is recorded as the content that was selected.
     */
    public void gaEvent(final String screen){
        Bundle bundle = new Bundle();
        bundle.putString("item_name",screen);
        getFirebaseAnalytics().logEvent("select_content",bundle);
    }
}
