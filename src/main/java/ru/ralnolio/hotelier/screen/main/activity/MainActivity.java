/*
 * Hosts the main screen. It maps drawer menu positions to content fragments, opens detail screens
 * from notification extras in the launch Intent, and starts loaders for quota blocks, providers
 * and, when due, an update check. setAsyncResponse stores the results, carried in a
 * ResultContainer, in DataStore. A menu choice reaches onDrawerClosed either through the drawer or
 * directly. That method records the previous position, adjusts orientation and toolbar, and swaps
 * the fragment through replaceFragmentIfNeed, which also sets the title. The activity registers
 * with AppDelegate through a WeakReference and watches OneSignal subscription changes to send a
 * push token.
 */
package ru.ralnolio.hotelier.screen.main.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.MenuHelper;
import ru.ralnolio.hotelier.content.helpers.UserPermissions;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.authorization.provider.list.request.ProviderListRequest;
import ru.ralnolio.hotelier.content.model.authorization.provider.list.response.ProviderListResponse;
import ru.ralnolio.hotelier.content.model.authorization.response.CheckUpdateResponse;
import ru.ralnolio.hotelier.content.model.quota.blocks.request.QuotaBlocksRequest;
import ru.ralnolio.hotelier.content.model.quota.blocks.response.QuotaBlocksResponse;
import ru.ralnolio.hotelier.content.model.settings.request.UpdatePushTokenRequest;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.ApiError;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.screen.account.fragment.AccountProvidersFragment;
import ru.ralnolio.hotelier.screen.activitylist.activity.ActivityListOpportunityMessageActivity;
import ru.ralnolio.hotelier.screen.activitylist.activity.ActivityListPmsStatusActivity;
import ru.ralnolio.hotelier.screen.activitylist.activity.ActivityListReportActivity;
import ru.ralnolio.hotelier.screen.activitylist.fragment.ActivityListFragment;
import ru.ralnolio.hotelier.screen.booking.activity.BookingDetailsActivity;
import ru.ralnolio.hotelier.screen.booking.activity.BookingDetailsActivity2;
import ru.ralnolio.hotelier.screen.code.activity.CodeActivity;
import ru.ralnolio.hotelier.screen.code.fragment.CodeFragment;
import ru.ralnolio.hotelier.screen.createbooking.activity.CreateBookingActivity2;
import ru.ralnolio.hotelier.screen.frontdesk.fragment.FrontdeskFragment;
import ru.ralnolio.hotelier.screen.main.fragment.BookingFragment;
import ru.ralnolio.hotelier.screen.main.fragment.CreateBookingFragment2;
import ru.ralnolio.hotelier.screen.main.fragment.DashboardFragment;
import ru.ralnolio.hotelier.screen.main.fragment.QuotaBlocksFragment;
import ru.ralnolio.hotelier.screen.main.fragment.RatePlansListFragment;
import ru.ralnolio.hotelier.screen.main.loader.AsyncProvidersLoader;
import ru.ralnolio.hotelier.screen.main.loader.AsyncQuotaLoader;
import ru.ralnolio.hotelier.screen.main.loader.AsyncUpdateCheckLoader;
import ru.ralnolio.hotelier.screen.main.loader.AsyncUpdatePushTokenLoader;
import ru.ralnolio.hotelier.screen.quota.availabilities.fragment.QuotaBlockAvailabilitiesFragment;
import ru.ralnolio.hotelier.screen.settings.activity.Settings2FaActivity;
import ru.ralnolio.hotelier.screen.settings.fragment.SettingsMainFragment;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.Utils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.dialog.ActionDialogFragment;
import ru.ralnolio.hotelier.utils.fragments.dialog.BaseDialogFragment;
import ru.ralnolio.hotelier.utils.fragments.dialog.MessageDialogFragment;
import ru.ralnolio.hotelier.utils.widget.OnProviderAccountChangeListener;

public class MainActivity extends ToolbarMainActivity implements OSSubscriptionObserver {

    /**
     * Request codes compared in onActivityResult. An OK result for ACCOUNT_PROVIDERS_CODE
     * refreshes the content, and an OK result for FA_CODE updates the menu and opens the code
     * generator.
     */
    public static final int ACCOUNT_PROVIDERS_CODE = 0;
    private static final int BOOKING_CODE = 1;
    public static final int FA_CODE = 2;

    /**
     * The menu position recorded on the last onDrawerClosed call, -1 before any selection. Both
     * support dialog handlers reselect it, so the highlight returns to the screen actually shown.
     */
    private int prevMenuId = -1;
    /**
     * Keys of the notification extras read once in onCreate. Which of them is non-empty decides
     * the screen that opens.
     */
    private static final String KEY_BOOKING_NUMBER = "bn";
    private static final String KEY_PROVIDER_ID = "pid";
    private static final String KEY_START_DATE = "sd";
    private static final String KEY_END_DATE = "ed";
    private static final String KEY_NOTIFICATION_ID = "nid";
    private static final String KEY_STATUS = "s";
    private static final String KEY_KIND = "k";
    private static final String KEY_GENERATOR = "gen";
    private static final String KEY_2FASETTINGS = "2fasetup";

    /**
     * Kept so onDestroy can cancel them. updateCheckLoader stays null when no version check is
     * due.
     */
    private AsyncQuotaLoader quotaLoader;
    private AsyncProvidersLoader providersLoader;
    private AsyncUpdateCheckLoader updateCheckLoader;

    /**
     * setFlags replaces any flags on the new Intent, leaving only the no-animation flag.
     */
    public static void start(final @NonNull FragmentActivity parent) {
        Intent intent = new Intent(parent, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        parent.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WeakReference lets other code reach this activity through AppDelegate without
        // keeping it alive after it is destroyed.
        AppDelegate.get().mainActivity = new WeakReference<>(this);

        //OneSignal
        OneSignal.setSubscription(DataStore.getInstance().getPushSettings(this) != 0);
        // The subscription set above follows the stored push setting: 0 turns it off and any other
        // value turns it on. Registering the observer makes onOSSubscriptionChanged run on later
        // changes.
        OneSignal.addSubscriptionObserver(this);

        // Each loader receives the same request object in its constructor and in execute, with
        // this activity passed as well.
        QuotaBlocksRequest quotaBlocksRequest = new QuotaBlocksRequest();
        quotaLoader = new AsyncQuotaLoader(this, quotaBlocksRequest, this);
        quotaLoader.execute(quotaBlocksRequest);

        ProviderListRequest providerListRequest = new ProviderListRequest();
        providersLoader = new AsyncProvidersLoader(this, providerListRequest, this);
        providersLoader.execute(providerListRequest);

        // The version check starts only when DataStore reports one is needed.
        if (DataStore.getInstance().isNeedToCheckVersion(this)) {
            updateCheckLoader = new AsyncUpdateCheckLoader(this, this, null);
            updateCheckLoader.execute();
        }

        String bookingNumber = getIntent().getStringExtra(KEY_BOOKING_NUMBER);
        String pid = getIntent().getStringExtra(KEY_PROVIDER_ID);
        String sd = getIntent().getStringExtra(KEY_START_DATE);
        String ed = getIntent().getStringExtra(KEY_END_DATE);
        String nid = getIntent().getStringExtra(KEY_NOTIFICATION_ID);
        String status = getIntent().getStringExtra(KEY_STATUS);
        String kind = getIntent().getStringExtra(KEY_KIND);
        String generator = getIntent().getStringExtra(KEY_GENERATOR);
        String faExtra = getIntent().getStringExtra(KEY_2FASETTINGS);
        // The extras are removed right after reading, so later reads of this Intent no longer see
        // them.
        getIntent().removeExtra(KEY_BOOKING_NUMBER);
        getIntent().removeExtra(KEY_PROVIDER_ID);
        getIntent().removeExtra(KEY_START_DATE);
        getIntent().removeExtra(KEY_END_DATE);
        getIntent().removeExtra(KEY_NOTIFICATION_ID);
        getIntent().removeExtra(KEY_STATUS);
        getIntent().removeExtra(KEY_KIND);
        getIntent().removeExtra(KEY_GENERATOR);
        getIntent().removeExtra(KEY_2FASETTINGS);

        // The first non-empty extra wins, in this order: booking number, status, notification id,
        // start date, generator, 2FA setup. For example, extras holding both status and nid open
        // the PMS status screen with nid as its id, while nid alone opens the message screen.
        if (!TextUtils.isEmpty(bookingNumber)) {
            showNotificationBooking(bookingNumber, pid);
        } else if (!TextUtils.isEmpty(status)) {
            showNotificationPms(nid, pid);
        } else if (!TextUtils.isEmpty(nid)) {
            showNotificationMessage(nid, pid);
        } else if (!TextUtils.isEmpty(sd)) {
            showNotificationReport(sd, ed, pid, kind);
        } else if (!TextUtils.isEmpty(generator)) {
            showNotificationGenerator();
        } else if (!TextUtils.isEmpty(faExtra)) {
            showNotification2faSettings();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showNotificationBooking(String bookingNumber, String providerId) {
        // The provider id string is parsed with 0 as the fallback. Web PMS providers open
        // BookingDetailsActivity2 without a date. Others open BookingDetailsActivity with today's
        // date, formatted by DateTimeUtils from the current time.
        int pid = Utils.getInteger(providerId, 0);
        if (DataStore.getInstance().isWebPmsProvider(this, pid)) {
            BookingDetailsActivity2.start(this, bookingNumber, pid, -1);
        } else {
            Calendar curCalendar = Calendar.getInstance();
            long timeNow = curCalendar.getTimeInMillis();
            String date = DateTimeUtils.getDateFormat(this, timeNow);
            BookingDetailsActivity.start(this, bookingNumber, date, pid, -1);
        }
    }

    public void showNotificationMessage(String notificationId, String providerId) {
        ActivityListOpportunityMessageActivity.start(this, notificationId, providerId, -1);
    }

    public void showNotificationPms(String notificationId, String providerId) {
        ActivityListPmsStatusActivity.start(this, notificationId, providerId, -1);
    }

    public void showNotificationReport(String sd, String ed, String providerId, String kind) {
        // The boolean argument is true only when kind equals the string "16", so a null kind gives
        // false. The provider id is parsed with 0 as the fallback.
        ActivityListReportActivity.start(this, sd, ed, Utils.getInteger(providerId, 0), String.valueOf(16).equals(kind), -1);
    }

    public void showNotificationGenerator() {
        CodeActivity.start(this);
    }

    public void showNotification2faSettings() {
        Settings2FaActivity.start(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Every loader that was created is cancelled before super.onDestroy. The null checks cover
        // updateCheckLoader, which exists only when a version check was started.
        if (quotaLoader != null) {
            quotaLoader.cancel(true);
        }
        if (providersLoader != null) {
            providersLoader.cancel(true);
        }
        if (updateCheckLoader != null) {
            updateCheckLoader.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onMenuItemSelected(final int position) {
        // An open drawer is closed with the chosen position passed along. When the drawer is
        // already closed, the selection is handled at once by calling onDrawerClosed directly.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.forceCloseDrawer(position);
        } else {
            onDrawerClosed(position);
        }
    }

    @Override
    public void onDrawerClosed(int position) {
        // Position -1 skips the orientation and toolbar changes, still updates prevMenuId, and
        // matches no switch case. For a real selection, landscape is switched to sensor portrait,
        // and the display options become 14, the sum of the show-home, home-as-up and show-title
        // flags that the parent's onResume also sets.
        if (position != -1) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            mActionBar.setDisplayOptions(14);
        }

        // the support item only opens a dialog, so the previous selection is kept
        if (position != 7) {
            prevMenuId = mMenuFragment.getLastSelectedPosition();
        }

        switch (position) {
            case 0:
                navigateAccountSelection();
                break;
            case 1:
                replaceFragmentIfNeed(position, DashboardFragment.newInstance());
                break;
            case 2:
                replaceFragmentIfNeed(position, BookingFragment.newInstance());
                break;
            case 3:
                // A stored quota id of -1 opens the block list. Any other id opens that block's
                // availabilities, and the stored quota name then overwrites the menu title that
                // replaceFragmentIfNeed just set.
                if (DataStore.getInstance().getQuotaId(this) == -1) {
                    replaceFragmentIfNeed(position, QuotaBlocksFragment.newInstance());
                    break;
                }
                QuotaBlockAvailabilitiesFragment quotaBlockAvailabilitiesFragment = QuotaBlockAvailabilitiesFragment.newInstance(
                        DataStore.getInstance().getQuotaId(MainActivity.this));
                replaceFragmentIfNeed(position, quotaBlockAvailabilitiesFragment);
                mActionBar.setTitle(DataStore.getInstance().getQuotaName(MainActivity.this));
                break;
            case 4:
                replaceFragmentIfNeed(position, RatePlansListFragment.newInstance());
                break;
            case 5:
                replaceFragmentIfNeed(position, ActivityListFragment.newInstance());
                break;
            case 6:
                replaceFragmentIfNeed(position, SettingsMainFragment.newInstance());
                break;
            case 7:
                // Support leaves the current screen in place. OK opens the support URL, and both
                // buttons reselect prevMenuId.
                showActionDialog(
                        getString(R.string.menu_item_name_support)
                        , getString(R.string.support_open_browser)
                        , getString(R.string.ok)
                        , view -> onUserOk()
                        , getString(R.string.dlg_button_cancel),
                        view -> onUserCancel());
                break;
            case 8:
                replaceFragmentIfNeed(position, FrontdeskFragment.newInstance());
                break;
            case 10:
                replaceFragmentIfNeed(position, CreateBookingFragment2.newInstance());
                break;
            case 11:
                // openGenerator is also used by onActivityResult after a successful 2FA setup.
                openGenerator();
                break;
        }
    }

    @Nullable
    private <T extends BaseDialogFragment> T getDialog(final @NonNull String tag) {
        // An empty tag returns null without a lookup. The lookup is unchecked, so the caller's type
        // must match the stored dialog.
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        return Views.findFragmentByTag(getSupportFragmentManager(), tag);
    }

    @NonNull
    private String getActionDialogTag() {
        // Built from the runtime class name, so each activity class gets its own action dialog
        // tag. getActionDialog looks the dialog up by this tag.
        return getClass().getName() + ".tag.dialog.action";
    }

    @Nullable
    public ActionDialogFragment getActionDialog() {
        return getDialog(getActionDialogTag());
    }

    @SuppressWarnings("SameParameterValue")
    public void showActionDialog(@Nullable String title
            , @NonNull String message
            , @NonNull String okButtonText
            , @Nullable View.OnClickListener positiveClickListener
            , @NonNull String cancelButtonText
            , @Nullable View.OnClickListener negativeClickListener) {
        // A dialog still registered under the tag is shown again with the new texts and listeners
        // instead of a second instance being created.
        ActionDialogFragment dialog = getActionDialog();
        if (dialog == null) {
            dialog = ActionDialogFragment.newInstance();
        }
        dialog.show(getSupportFragmentManager(), title, message, okButtonText, positiveClickListener,
                cancelButtonText, negativeClickListener, getActionDialogTag());
    }

    /**
     * Dismisses the support dialog if present, restores the menu selection to the screen shown
     * before Support, then opens the support URL from resources with an ACTION_VIEW Intent.
     */
    private void onUserOk() {
        MessageDialogFragment dialog = getActionDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        mMenuFragment.selectItemPosition(prevMenuId);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(getString(R.string.support_url)));
        startActivity(i);
    }

    /**
     * Does the same as onUserOk but does not open the browser.
     */
    private void onUserCancel() {
        MessageDialogFragment dialog = getActionDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        mMenuFragment.selectItemPosition(prevMenuId);
    }

    public void createBooking() {
        // The current content fragment is looked up by its class-name tag and handed to
        // CreateBookingActivity2.start. It is null if nothing is stored under that tag.
        Fragment fragment = Views.findFragmentByTag(getSupportFragmentManager(), mCurrentFragmentTag);
        CreateBookingActivity2.start(fragment, -1);
    }

    private void navigateAccountSelection() {
        // Id 0 is used for the title lookup, matching case 0 of onDrawerClosed.
        replaceFragmentIfNeed(0, AccountProvidersFragment.newInstance(false, true));
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on. For FA_CODE the menu is updated before the generator screen
        // opens.
        if (requestCode == ACCOUNT_PROVIDERS_CODE && resultCode == RESULT_OK) {
            updateContentAfterSuccessProviderChange();
        } else if (requestCode == FA_CODE && resultCode == RESULT_OK) {
            mMenuFragment.updateMenu();
            openGenerator();
        }
    }

    private void openGenerator() {
        // Id 11 is the generator's menu position, so MenuHelper gives the same title as picking it
        // from the menu.
        replaceFragmentIfNeed(11, CodeFragment.newInstance());
    }

    public void updateContentAfterSuccessProviderChange() {
        // If the current fragment implements OnProviderAccountChangeListener, it is asked to
        // reload its data first. The menu and the create-booking button are then updated, and a
        // start screen is chosen from the current permissions.
        Fragment currentFragment = Views.findFragmentByTag(getSupportFragmentManager(), mCurrentFragmentTag);
        if (currentFragment instanceof OnProviderAccountChangeListener) {
            ((OnProviderAccountChangeListener) currentFragment).onDataUpdateRequested();
        }
        mMenuFragment.updateMenu();
        mMenuFragment.updateCreateBookingButton(this);
        openStartScreen();
    }

    public void openStartScreen() {
        mMenuFragment.updateMenu();

        // Takes the first allowed screen. With booking permission, a web PMS provider gets
        // Frontdesk (8) and any other provider gets Dashboard (1). Otherwise quota (3) is tried,
        // then rate plans (4). selectItem is called on the menu, then onDrawerClosed opens the
        // screen directly. With none of these allowed, the current content fragment is removed.
        if (DataStore.getInstance().isWebPmsProvider(this) && UserPermissions.isShowBooking(this)) {
            mMenuFragment.selectItem(8);
            onDrawerClosed(8);
        } else if (UserPermissions.isShowBooking(this)) {
            mMenuFragment.selectItem(1);
            onDrawerClosed(1);
        } else if (UserPermissions.isShowQuota(this)) {
            mMenuFragment.selectItem(3);
            onDrawerClosed(3);
        } else if (UserPermissions.isShowRatePlans(this)) {
            mMenuFragment.selectItem(4);
            onDrawerClosed(4);
        } else {
            removeCurrentFragment();
        }
    }

    public void replaceFragmentIfNeed(int id, @Nullable final Fragment fragment) {
        // The title is set from MenuHelper even when the parent skips the swap, which happens when
        // the same class is shown or the fragment is null. For example, choosing Dashboard twice
        // keeps the fragment but sets its title again.
        super.replaceFragmentIfNeed(fragment);

        mActionBar.setTitle(MenuHelper.getScreenTitle(this, id));
    }

    public void setAsyncResponse(ResultContainer resultContainer) {
        QuotaBlocksResponse quotaBlocksResponse = null;
        ProviderListResponse providersResponse = null;
        CheckUpdateResponse checkUpdateResponse = null;
        ApiError updatePushTokenResponse = null;

        // A null container leaves all four responses null, so nothing below runs. Each response is
        // applied only when it is present and the container's error code is TASK_FINISHED.
        if (resultContainer != null) {
            quotaBlocksResponse = resultContainer.getQuotaBlocksResponse();
            providersResponse = resultContainer.getProviderListResponse();
            checkUpdateResponse = resultContainer.getCheckUpdateResponse();
            updatePushTokenResponse = resultContainer.getUpdatePushTokenResponse();
        }

        if (quotaBlocksResponse != null && resultContainer.getErrorCode() == ErrorCode.TASK_FINISHED) {
            DataStore.getInstance().saveQuota(this, quotaBlocksResponse.getBlocks());
        }

        if (providersResponse != null && resultContainer.getErrorCode() == ErrorCode.TASK_FINISHED) {
            getDataStore().setAccountProviders(this, providersResponse.getProviders());
            // Skipped while the menu fragment is not set.
            if (mMenuFragment != null) {
                mMenuFragment.updateCreateBookingButton(this);
            }
        }

        if (checkUpdateResponse != null && resultContainer.getErrorCode() == ErrorCode.TASK_FINISHED) {
            DataStore.getInstance().showUpdateDialog(this, checkUpdateResponse);
        }

        if (updatePushTokenResponse != null) {
            resultContainer.getErrorCode();
        }
    }

    @Override
    public void onOSSubscriptionChanged(final OSSubscriptionStateChanges subscriptionStateChanges) {
        // Only a change from unsubscribed to subscribed sends a request. The request carries the
        // OneSignal user id and push token, the platform name "Android" and the OS release. Every
        // change is logged.
        if (!subscriptionStateChanges.getFrom().getSubscribed() && subscriptionStateChanges.getTo().getSubscribed()) {
            UpdatePushTokenRequest updatePushTokenRequest = new UpdatePushTokenRequest(subscriptionStateChanges.getTo().getUserId(),
                    subscriptionStateChanges.getTo().getPushToken(), "Android", String.valueOf(Build.VERSION.RELEASE));
            new AsyncUpdatePushTokenLoader(this, updatePushTokenRequest, this).execute(updatePushTokenRequest);
        }

        Log.i("Debug", "onOSPermissionChanged: " + subscriptionStateChanges);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void showNotificationFrontdesk(String bookingNumber, String providerId) {
        // Acts only when AppDelegate holds a FrontdeskFragment reference that has not been
        // cleared; otherwise the notification is ignored. The provider id is parsed with 0 as the
        // fallback.
        int pid = Utils.getInteger(providerId, 0);
        FrontdeskFragment frontdeskFragment = null;
        if (AppDelegate.get().frontdeskFragment != null) {
            frontdeskFragment = AppDelegate.get().frontdeskFragment.get();
        }

        if (frontdeskFragment != null) {
            frontdeskFragment.showNotification(bookingNumber, pid);
        }
    }
}
