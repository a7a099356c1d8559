/*
 * Process-wide singleton that keeps an in-memory copy of account providers, quota blocks, quota
 * availabilities, quota operations, dashboard, session, user roles and time zone. Each getter
 * loads its value from a persistence helper when the cached value is null (or empty, for lists and
 * strings), and each setter updates memory first and then writes through to that helper. Language,
 * event, push and activity-list filter settings skip the cache and go straight to preferences as
 * strings, while quota selection, 2FA values, onboarding flags and the version-check time are
 * passed through to SessionHelper. It also decides from the last check time whether a version
 * check is due, and shows an update dialog when the installed version matches neither the actual
 * nor the future version.
 */
package ru.ralnolio.hotelier.content.helpers.datastore;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.account.AccountProvider;
import ru.ralnolio.hotelier.content.model.authorization.response.CheckUpdateResponse;
import ru.ralnolio.hotelier.content.model.dashboard.response.DashboardResponse;
import ru.ralnolio.hotelier.content.model.quota.QuotaOperationResponse;
import ru.ralnolio.hotelier.content.model.quota.block.availabilities.response.QuotaBlockAvailabilitiesResponse;
import ru.ralnolio.hotelier.content.model.quota.blocks.response.QuotaBlock;
import ru.ralnolio.hotelier.core.session.SessionContainer;
import ru.ralnolio.hotelier.utils.ArrayUtils;
import ru.ralnolio.hotelier.utils.Prefs;
import ru.ralnolio.hotelier.utils.fragments.dialog.UpdateDialogFragment;

public class DataStore {
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile DataStore sInstance;

    /**
     * Cached values below are filled lazily by their getters and replaced by their setters; a null
     * or empty value means "not loaded yet", so the next get asks the helper again.
     */
    @Nullable
    private List<AccountProvider> mAccountProviders;
    @Nullable
    private List<QuotaBlock> mQuotaBlocks;
    @Nullable
    private QuotaBlockAvailabilitiesResponse mQuotaBlockAvailabilities;
    @Nullable
    private QuotaOperationResponse mQuotaOperation;
    @Nullable
    private SessionContainer mSessionContainer;
    @Nullable
    private DashboardResponse mDashboard;

    private List<String> userRoles;

    private String timeZone;

    private Object tag;

    private static final String KEY_LANGUAGE_SETTINGS = "LanguageSettings";
    private static final String KEY_ACTIVITYLIST_FILTER_ACCOUNTS = "ActivityListFilterAccounts";
    private static final String KEY_EVENT_SETTINGS = "ActivityListEventSettings";
    private static final String KEY_PUSH_SETTINGS = "PushSettings";
    private static final String KEY_PUSH_ONBOARD_SHOWN = "PushOnBoardShown";

    /**
     * Written by both setEventSettings and setPushSettings; getEventSettings and getPushSettings
     * never read it and parse the stored preference string instead.
     */
    private int eventSettings;

    /**
     * Runs on the first getInstance call, so AppDelegate.getContext() must already return a usable
     * context by then.
     */
    private DataStore() {
        initCache(AppDelegate.getContext());
    }

    /**
     * Warms six caches by calling their getters for the side effect of loading from storage; user
     * roles and time zone are not loaded here and stay empty until their getters are first called.
     */
    public void initCache(@NonNull Context context) {
        getAccountProviders(context);
        getQuotaBlocks(context);
        getQuotaBlockAvailabilities(context);
        getQuotaOperations(context);
        getDashboard(context);
        getSessionContainer(context);
    }

    @NonNull
    public static DataStore getInstance() {
        // Double-checked locking: the outer check avoids taking the class lock once the instance
        // exists, and the inner check stops two threads that both saw null from building two
        // instances.
        if (sInstance == null) {
            synchronized (DataStore.class) {
                if (sInstance == null) {
                    sInstance = new DataStore();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reports the web PMS flag of the provider whose id equals the session manager's current
     * provider context; it returns false when no providers are stored, no context is set, or no
     * provider matches.
     */
    public boolean isWebPmsProvider(Context context) {
        // Reads providers through the DataStore held by the application object rather than through
        // this instance.
        DataStore dataStore = ((AppDelegate) context.getApplicationContext()).getDataStore();
        List<AccountProvider> accountProviders = dataStore.getAccountProviders(context);
        if (ArrayUtils.isEmpty(accountProviders)) {
            return false;
        }


        // The loop runs only when a provider context is set; the first provider whose id matches
        // decides the result.
        if (AppDelegate.get().getSessionManager().getProviderContext() != null) {
            for (AccountProvider accountProvider : accountProviders) {
                if (accountProvider.getProviderId() == AppDelegate.get().getSessionManager().getProviderContext()) {
                    return accountProvider.isWebPmsEnabled();
                }
            }
        }
        return false;
    }


    /**
     * Same lookup as the overload above, but matched against an explicit provider id instead of
     * the session's current context.
     */
    public boolean isWebPmsProvider(Context context, int providerId) {
        DataStore dataStore = ((AppDelegate) context.getApplicationContext()).getDataStore();
        List<AccountProvider> accountProviders = dataStore.getAccountProviders(context);
        if (ArrayUtils.isEmpty(accountProviders)) {
            return false;
        }

        for (AccountProvider accountProvider : accountProviders) {
            if (accountProvider.getProviderId() == providerId) {
                return accountProvider.isWebPmsEnabled();
            }
        }
        return false;
    }


    @Nullable
    public List<AccountProvider> getAccountProviders(@NonNull Context context) {
        // An empty list counts as "not loaded", so a stored empty list is fetched from
        // AccountProviderHelper again on every call.
        if (ArrayUtils.isEmpty(mAccountProviders)) {
            List<AccountProvider> accountProviders = AccountProviderHelper.getAccountProviders(context);
            // Only the assignment is guarded by the class lock; the emptiness check and the load
            // run outside it, so two threads can both load, and the later assignment wins.
            synchronized (DataStore.class) {
                this.mAccountProviders = accountProviders;
            }
        }

        return mAccountProviders;
    }

    /**
     * Memory is updated before persisting, so getters on this instance see the new list even if
     * the helper write has not finished.
     */
    public void setAccountProviders(@NonNull Context context, @Nullable List<AccountProvider> accountProviders) {

        synchronized (DataStore.class) {
            this.mAccountProviders = accountProviders;

        }
        AccountProviderHelper.setAccountProviders(context, accountProviders);
    }


    @Nullable
    public List<QuotaBlock> getQuotaBlocks(@NonNull Context context) {
        // Same lazy rule as account providers: QuotaDataHelper returns an empty list rather than
        // null when nothing is stored, so the cache stays empty and is reloaded on each call until
        // blocks are saved.
        if (ArrayUtils.isEmpty(mQuotaBlocks)) {
            List<QuotaBlock> quotaBlocks = QuotaDataHelper.getQuotaBlocks(context);
            synchronized (DataStore.class) {
                this.mQuotaBlocks = quotaBlocks;
            }
        }
        return mQuotaBlocks;
    }

    public void setQuotaBlocks(@NonNull Context context, @Nullable List<QuotaBlock> quotaBlocks) {

        synchronized (DataStore.class) {
            this.mQuotaBlocks = quotaBlocks;

        }
        QuotaDataHelper.setQuotaBlocks(context, quotaBlocks);
    }


    @NonNull
    public void setUserRoles(@NonNull Context context, @Nullable List<String> roles) {

        synchronized (DataStore.class) {
            this.userRoles = roles;
        }
        UserRolesDataHelper.setUserRoles(context, roles);
    }


    @Nullable
    public List<String> getUserRoles(@NonNull Context context) {
        // Reloads from UserRolesDataHelper whenever the cached roles are null or empty.
        if (ArrayUtils.isEmpty(userRoles)) {
            List<String> roles = UserRolesDataHelper.getUserRoles(context);
            synchronized (DataStore.class) {
                this.userRoles = roles;
            }
        }

        return userRoles;
    }

    @NonNull
    public void setTimeZone(@NonNull Context context, @NonNull String timeZone) {

        synchronized (DataStore.class) {
            this.timeZone = timeZone;
        }
        TimeZoneDataHelper.setTimeZone(context, timeZone);
    }

    @NonNull
    public String getTimeZone(@NonNull Context context) {
        // A null or empty cached zone triggers a reload from TimeZoneDataHelper; if that also
        // returns empty, the empty value is returned.
        if (TextUtils.isEmpty(timeZone)) {
            String tZ = TimeZoneDataHelper.getTimeZone(context);
            synchronized (DataStore.class) {
                this.timeZone = tZ;
            }
        }

        return timeZone;
    }


    @Nullable
    public QuotaBlockAvailabilitiesResponse getQuotaBlockAvailabilities(@NonNull Context context) {


        // Non-list values use a plain null check, so a null from the helper (nothing stored or a
        // parse failure) leads to another read on the next call.
        if (mQuotaBlockAvailabilities == null) {
            QuotaBlockAvailabilitiesResponse quotaBlocks = QuotaDataHelper.getQuotaBlockAvailabilities(context);
            synchronized (DataStore.class) {
                this.mQuotaBlockAvailabilities = quotaBlocks;
            }
        }
        return mQuotaBlockAvailabilities;

    }

    public void setQuotaBlockAvailabilities(@NonNull Context context, @Nullable QuotaBlockAvailabilitiesResponse quotaBlockAvailabilities) {
        synchronized (DataStore.class) {
            this.mQuotaBlockAvailabilities = quotaBlockAvailabilities;

        }
        QuotaDataHelper.setQuotaBlockAvailabilities(context, quotaBlockAvailabilities);
    }

    @Nullable
    public QuotaOperationResponse getQuotaOperations(@NonNull Context context) {
        if (mQuotaOperation == null) {
            QuotaOperationResponse quotaOperation = QuotaDataHelper.getQuotaOperations(context);
            synchronized (DataStore.class) {
                this.mQuotaOperation = quotaOperation;
            }
        }
        return mQuotaOperation;
    }


    public void setQuotaOperations(@NonNull Context context, @Nullable QuotaOperationResponse quotaOperation) {
        synchronized (DataStore.class) {
            this.mQuotaOperation = quotaOperation;
        }
        QuotaDataHelper.setQuotaOperations(context, quotaOperation);
    }


    @Nullable
    public DashboardResponse getDashboard(@NonNull Context context) {
        if (mDashboard == null) {
            DashboardResponse dashboardResponse = DashboardHelper.getDashboard(context);
            synchronized (DataStore.class) {
                this.mDashboard = dashboardResponse;
            }
        }
        return mDashboard;
    }

    public void setDashboard(@NonNull Context context, @Nullable DashboardResponse dashboardResponse) {
        synchronized (DataStore.class) {
            this.mDashboard = dashboardResponse;
        }
        DashboardHelper.setDashboard(context, dashboardResponse);
    }

    public void setSessionContainer(@NonNull Context context, @Nullable SessionContainer sessionContainer) {
        synchronized (DataStore.class) {
            this.mSessionContainer = sessionContainer;
        }
        SessionHelper.setSessionContainer(context, sessionContainer);
    }

    @Nullable
    public SessionContainer getSessionContainer(@NonNull Context context) {
        if (mSessionContainer == null) {
            SessionContainer sessionContainer = SessionHelper.getSessionContainer(context);
            synchronized (DataStore.class) {
                this.mSessionContainer = sessionContainer;
            }
        }
        return mSessionContainer;
    }

    /**
     * Returns 0 when no language value is stored; otherwise the stored text is parsed, and a
     * non-numeric value throws NumberFormatException.
     */
    public int getLanguage(@NonNull Context context) {

        String language = Prefs.getString(context, KEY_LANGUAGE_SETTINGS);
        if (TextUtils.isEmpty(language)) {
            return 0;
        } else {
            return Integer.parseInt(language);
        }

    }

    public void setLanguage(@NonNull Context context, int language) {

        // Writes the language as its decimal string into a preferences file named after the key,
        // under that same key.
        context.getApplicationContext().getSharedPreferences(KEY_LANGUAGE_SETTINGS, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE_SETTINGS, String.valueOf(language)).apply();

    }


    /**
     * Splits the stored text on commas into ids, for example "3,7," becomes [3, 7];
     * StringTokenizer yields no empty token after the trailing comma, and a non-numeric token
     * throws NumberFormatException.
     */
    public List<Integer> getActivityListFilterAccounts(@NonNull Context context) {

        String activityListFilterAccounts = Prefs.getString(context, KEY_ACTIVITYLIST_FILTER_ACCOUNTS);

        StringTokenizer tokenizer = new StringTokenizer(activityListFilterAccounts, ",");
        ArrayList<Integer> activityListFilterAccountsArray = new ArrayList<Integer>();
        while (tokenizer.hasMoreTokens()) {
            activityListFilterAccountsArray.add(Integer.parseInt(tokenizer.nextToken()));
        }

        return activityListFilterAccountsArray;

    }

    /**
     * Joins the ids with a comma after every element, so [3, 7] is stored as "3,7," and an empty
     * list as an empty string, which reads back as an empty list.
     */
    public void setActivityListFilterAccounts(@NonNull Context context, List<Integer> activityListFilterAccounts) {

        String activityListFilterAccountsString = "";
        Iterator<Integer> iterator = activityListFilterAccounts.iterator();
        while (iterator.hasNext()) {
            activityListFilterAccountsString += iterator.next() + ",";
        }
        context.getApplicationContext().getSharedPreferences(KEY_ACTIVITYLIST_FILTER_ACCOUNTS, Context.MODE_PRIVATE).edit().putString(KEY_ACTIVITYLIST_FILTER_ACCOUNTS, activityListFilterAccountsString).apply();


    }

    /**
     * Returns 63 when nothing is stored, otherwise the parsed integer.
     */
    @Nullable
    public int getEventSettings(@NonNull Context context) {

        String eventSettings = Prefs.getString(context, KEY_EVENT_SETTINGS);
        if (TextUtils.isEmpty(eventSettings)) {
            return 63;
        } else {
            return Integer.parseInt(eventSettings);
        }
    }

    public void setEventSettings(@NonNull Context context, int eventSettings) {
        synchronized (DataStore.class) {
            this.eventSettings = eventSettings;
        }
        context.getApplicationContext().getSharedPreferences(KEY_EVENT_SETTINGS, Context.MODE_PRIVATE).edit().putString(KEY_EVENT_SETTINGS, String.valueOf(eventSettings)).apply();
    }

    /**
     * Reads the push setting the same way as event settings, with the same default of 63 when
     * nothing is stored.
     */
    @Nullable
    public int getPushSettings(@NonNull Context context) {

        String eventSettings = Prefs.getString(context, KEY_PUSH_SETTINGS);
        if (TextUtils.isEmpty(eventSettings)) {
            return 63;
        } else {
            return Integer.parseInt(eventSettings);
        }
    }

    /**
     * Stores the value as a decimal string in a preferences file named after KEY_PUSH_SETTINGS,
     * under that key.
     */
    public void setPushSettings(@NonNull Context context, int pushSettings) {
        synchronized (DataStore.class) {
            this.eventSettings = pushSettings;
        }
        context.getApplicationContext().getSharedPreferences(KEY_PUSH_SETTINGS, Context.MODE_PRIVATE).edit().putString(KEY_PUSH_SETTINGS, String.valueOf(pushSettings)).apply();
    }

    /**
     * Quota id, name, provider count, onboarding flags, 2FA values and version-check time are not
     * cached here; each call goes straight to SessionHelper.
     */
    public int getQuotaId(Context context) {
        return SessionHelper.getQuotaId(context);
    }

    public void setQuotaId(Context context, int quotaId) {
        SessionHelper.setQuotaId(context, quotaId);
    }

    public void setProvidersCount(@NonNull Context context, int providersCount) {
        SessionHelper.setProvidersCount(context, providersCount);
    }

    public int getProvidersCount(@NonNull Context context) {
        return SessionHelper.getProvidersCount(context);
    }

    public String getQuotaName(Context context) {
        return SessionHelper.getQuotaName(context);
    }

    public void setQuotaName(Context context, String quotaName) {
        SessionHelper.setQuotaName(context, quotaName);
    }

    /**
     * Onboarding and 2FA values are stored per quota code, so each code keeps its own set.
     */
    @Nullable
    public String getPushOnboardShown(@NonNull Context context, String quotaCode) {
        return SessionHelper.getPushOnBoardShown(context, quotaCode);
    }

    public void setPushOnBoardShown(@NonNull Context context, String quotaCode, String pushOnBoardShown) {
        SessionHelper.setPushOnBoardShownName(context, quotaCode, pushOnBoardShown);
    }

    @Nullable
    public String getRulesSearchOnBoardShown(@NonNull Context context, String quotaCode) {
        return SessionHelper.getRulesSearchOnBoardShown(context, quotaCode);
    }

    public void setRulesSearchOnBoardShown(
            @NonNull Context context,
            String quotaCode,
            String RulesSearchOnBoardShown
    ) {
        SessionHelper.setRulesSearchOnBoardShown(context, quotaCode, RulesSearchOnBoardShown);
    }

    @Nullable
    public String getFrontdeskOnBoardShown(@NonNull Context context, String quotaCode) {
        return SessionHelper.getFrontdeskOnBoardShown(context, quotaCode);
    }

    public void setFrontdeskOnBoardShown(
            @NonNull Context context,
            String quotaCode,
            String FrontdeskOnBoardShown
    ) {
        SessionHelper.setFrontdeskOnBoardShown(context, quotaCode, FrontdeskOnBoardShown);
    }

    @Nullable
    public int get2faPeriod(@NonNull Context context, String quotaCode) {
        return SessionHelper.get2faDuration(context, quotaCode);
    }

    public void set2faPeriod(@NonNull Context context, String quotaCode, int duration) {
        SessionHelper.set2faDuration(context, quotaCode, duration);
    }

    @Nullable
    public int get2faDigits(@NonNull Context context, String quotaCode) {
        return SessionHelper.get2faDigits(context, quotaCode);
    }

    public void set2faDigits(@NonNull Context context, String quotaCode, int digits) {
        SessionHelper.set2faDigits(context, quotaCode, digits);
    }

    @Nullable
    public String get2faIssuer(@NonNull Context context, String quotaCode) {
        return SessionHelper.get2faIssuer(context, quotaCode);
    }

    public void set2faIssuer(@NonNull Context context, String quotaCode, String issuer) {
        SessionHelper.set2faIssuer(context, quotaCode, issuer);
    }

    @Nullable
    public String get2faAlgorithm(@NonNull Context context, String quotaCode) {
        return SessionHelper.get2faAlgorithm(context, quotaCode);
    }

    public void set2faAlgorithm(@NonNull Context context, String quotaCode, String algorithm) {
        SessionHelper.set2faAlgorithm(context, quotaCode, algorithm);
    }

    @Nullable
    public String get2faSecret(@NonNull Context context, String quotaCode) {
        return SessionHelper.get2faSecret(context, quotaCode);
    }

    public void set2faSecret(@NonNull Context context, String quotaCode, String secret) {
        SessionHelper.set2faSecret(context, quotaCode, secret);
    }

    @Nullable
    public Boolean get2faEnabled(@NonNull Context context, String quotaCode) {
        return SessionHelper.get2faEnabled(context, quotaCode);
    }

    public void set2faEnabled(@NonNull Context context, String quotaCode, Boolean enabled) {
        SessionHelper.set2faEnabled(context, quotaCode, enabled);
    }

    @Nullable
    public Boolean get2faUseManual(@NonNull Context context, String code) {
        return SessionHelper.get2faUseManual(context, code);
    }

    public void set2faUseManual(@NonNull Context context, String code, Boolean useManual) {
        SessionHelper.set2faUseManual(context, code, useManual);
    }

    /**
     * Returns true when no check was ever recorded (stored time 0) or when more than one calendar
     * day has passed since the last check.
     */
    public boolean isNeedToCheckVersion(Context context) {
        long versionCheckTime = getVersionCheckTime(context);
        if (versionCheckTime == 0) return true;

        Calendar calendarCheck = Calendar.getInstance();
        calendarCheck.setTimeInMillis(versionCheckTime);

        Calendar calendarNow = Calendar.getInstance();

        // Adding one calendar day means a check recorded at 10:00 on one day becomes due only
        // after 10:00 on the next day.
        calendarCheck.add(Calendar.DATE, 1);

        return calendarCheck.getTimeInMillis() < calendarNow.getTimeInMillis();
    }

    /**
     * Records the check time before comparing versions, so a day passes before the next check is
     * due whether or not a dialog is shown.
     */
    public void showUpdateDialog(final AppCompatActivity context, CheckUpdateResponse checkUpdateResponse) {
        setVersionCheckTime(context, Calendar.getInstance().getTimeInMillis() );

        String version = checkUpdateResponse.getActualVersion();
        String futureVersion = checkUpdateResponse.getFutureVersion();
        List<String> supportedVersions = checkUpdateResponse.getSupportedVersions();

        String versionName = getAppVersion(context);
        // Drops everything from the first space onward, so a version name such as "2.5.1 beta" is
        // compared as "2.5.1".
        int idx = versionName.indexOf(" ");
        if (idx != -1)
            versionName = versionName.split(" ")[0];
        // The dialog is shown only when the installed version differs from both the actual and the
        // future version reported by the server.
        if (!versionName.equals(version) &&  !versionName.equals(futureVersion)) {
            // The update is forced only when a supported-versions list is present and does not
            // contain the installed version; a null list never forces it.
            final boolean force = supportedVersions != null && !supportedVersions.contains(versionName);

            final UpdateDialogFragment dialog = UpdateDialogFragment.newInstance();
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    DataStore.getInstance().openPlayMarket(context);
                }
            };

            int text;
            // Forced updates use the harder wording; both texts share the same title and button.
            if(force) text = R.string.update_text_hard;
            else text = R.string.update_text;

            // The negation of force is passed as the dialog flag, so that flag is false for a
            // forced update; the tag is built from this class's name.
            dialog.show(
                    context.getSupportFragmentManager(),
                    context.getString(R.string.update_title),
                    context.getString(text),
                    context.getString(R.string.update_button_ok),
                    onClickListener,
                    !force,
                    getClass().getName() + ".tag.update.dialog.message"
            );
        }

    }

    /**
     * Opens the app's store page through the market scheme and, when no installed app handles that
     * scheme, falls back to the store's web page in a browser.
     */
    public void openPlayMarket(AppCompatActivity context) {
        String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }

    }

    /**
     * Returns an empty string when the package info cannot be found, which showUpdateDialog then
     * compares like any other version name.
     */
    public String getAppVersion(Context context) {
        String versionName = "";

        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public long getVersionCheckTime(Context context) {
        return SessionHelper.getVersionCheckTime(context);
    }

    public void setVersionCheckTime(Context context, long time) {
        SessionHelper.setVersionCheckTime(context, time);
    }

    /**
     * Exactly one quota block selects that block's id and name; an empty or longer list stores -1
     * and an empty name, so no quota is selected.
     */
    public void saveQuota(Context context, List<QuotaBlock> list) {
        if (list.size()==1) {
            DataStore.getInstance().setQuotaId(context, list.get(0).getId());
            DataStore.getInstance().setQuotaName(context, list.get(0).getName());
        } else {
            DataStore.getInstance().setQuotaId(context, -1);
            DataStore.getInstance().setQuotaName(context, "");
        }
    }

    /**
     * Holds an arbitrary object in memory only; it is not persisted and is lost when the process
     * ends.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
