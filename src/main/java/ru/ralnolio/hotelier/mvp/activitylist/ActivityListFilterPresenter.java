/*
 * Summarises both activity list filters on one screen. setUpContent loads the stored event bitmask
 * and account id list, keeps baseline copies of each, and hands them to updateData, which turns
 * them into comma-separated labels for the view. reset restores defaults in memory, meaning every
 * event bit and only the session's provider account. The apply prompt is shown while the edited
 * values differ from the baselines, and saveChanges writes both back. dispatchActivityResult
 * reloads everything from storage, which discards any unsaved edits made here.
 */
package ru.ralnolio.hotelier.mvp.activitylist;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.MenuHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.account.AccountProvider;
import ru.ralnolio.hotelier.screen.activitylist.fragment.ActivityListFilterFragment;

public class ActivityListFilterPresenter {

    private StringResourcesHandler mHandler;
    private ActivityListFilterFragment view;

    /**
     * Event bitmask using the same bit layout as the events filter. eventSettingsDefault is its
     * value as loaded.
     */
    private int eventSettings;
    private int eventSettingsDefault;
    private List<Integer> accountSettings;
    private List<Integer> accountSettingsDefault;

    public ActivityListFilterPresenter(
        @NonNull StringResourcesHandler stringResourcesHandler,
        @NonNull ActivityListFilterFragment view
    ) {
        mHandler = stringResourcesHandler;
        this.view = view;
    }

    /**
     * Reloading replaces both the current values and the baselines with what is now stored.
     */
    public void dispatchActivityResult() {
        setUpContent();
    }

    public void setUpContent() {
        eventSettings = DataStore.getInstance().getEventSettings(view.getPresenterContext());
        eventSettingsDefault = eventSettings;
        accountSettings = ActivityListHelper.getActivityListFilterAccounts(view.getPresenterContext());
        // The baseline account list is a copy of the stored one, taken once per load.
        accountSettingsDefault = new ArrayList<>(accountSettings);

        updateData();
    }

    public void updateData() {
        // The first label gets its separator added afterwards, and each later label appends its
        // own ", ". Every non-empty result therefore ends in ", ", which is trimmed below.
        String result = "";
        if (ActivityListHelper.isSettingsEnabled(eventSettings, 1)) {
            result += view.getString(R.string.activitylist_event_new_booking);
        }
        if (!TextUtils.isEmpty(result)) {
            result += ", ";
        }

        // Only bits 1, 2, 4, 16, 32, 128 and 256 produce labels here, so bits 8 and 64 never
        // appear in the summary.
        if (ActivityListHelper.isSettingsEnabled(eventSettings, 4)) {
            result += view.getString(R.string.activitylist_filter_event_cancelled_booking);
            result += ", ";
        }

        if (ActivityListHelper.isSettingsEnabled(eventSettings, 2)) {
            result += view.getString(R.string.activitylist_filter_event_changed_booking);
            result += ", ";
        }

        if (ActivityListHelper.isSettingsEnabled(eventSettings, 16)) {
            result += view.getString(R.string.report_notification_title_bookings);
            result += ", ";
        }

        if (ActivityListHelper.isSettingsEnabled(eventSettings, 32)) {
            result += view.getString(R.string.report_notification_title_settlements);
            result += ", ";
        }

        if (ActivityListHelper.isSettingsEnabled(eventSettings, 128)) {
            result += view.getString(R.string.activitylist_pms_title);
            result += ", ";
        }

        if (ActivityListHelper.isSettingsEnabled(eventSettings, 256)) {
            result += view.getString(R.string.activitylist_message_title);
            result += ", ";
        }

        // For example, mask 5 builds "<new>, <cancelled>, ", and cutting the last two characters
        // leaves "<new>, <cancelled>".
        if (!result.isEmpty()) {
            result = result.substring(0, result.length() - 2);
        }
        view.setEventsFilterValues(result);

        result = "";

        // Ids that resolve to no provider add no name. Names are joined in the order of the stored
        // list.
        for (Integer accountId : accountSettings) {
            AccountProvider accountProvider = MenuHelper.getAccountProvider(view.getPresenterContext(), accountId);
            if (accountProvider != null) {
                result += accountProvider.getName();
            }
            if (!TextUtils.isEmpty(result)) {
                result += ", ";
            }
        }
        if (!result.isEmpty()) {
            result = result.substring(0, result.length() - 2);
        }
        view.setAccountsFilterValues(result);
        dispatchWaitingChangesStatus();
    }

    public void reset() {
        List<AccountProvider> accountProviders = DataStore.getInstance().getAccountProviders(view.getPresenterContext());
        // The list is cleared in place. This is why accountSettingsDefault was taken as a separate
        // copy, which leaves the baseline intact.
        accountSettings.clear();
        for (int i = 0; i < accountProviders.size(); i++) {
            if (accountProviders.get(i).getProviderId() == AppDelegate.get().getSessionManager().getProviderContext()) {
                accountSettings.add(accountProviders.get(i).getProviderId());
                // At most one account is kept, the first whose id equals the session's provider
                // context. If none matches, the list stays empty.
                break;
            }
        }
        // 511 sets all nine bits from 1 through 256.
        eventSettings = 511;
        updateData();
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Apply changes and UI pushing
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    protected boolean hasChangesToApplyThem() {
        // compare start list with changed one
        if (eventSettingsDefault != eventSettings) {
            return true;
        }
        // The comparison is by position, so the same ids in a different order count as a change.
        if (accountSettings.size() != accountSettingsDefault.size()) {
            return true;
        }
        for (int i = 0; i < accountSettings.size(); i++) {
            if (!accountSettings.get(i).equals(accountSettingsDefault.get(i))) {
                return true;
            }
        }
        return false;
    }

    public void dispatchWaitingChangesStatus() {
        boolean hasChangesToApply = hasChangesToApplyThem();
        boolean isWaitingDataApplying = view.isWaitingForApplyChanges();

        if (isWaitingDataApplying && !hasChangesToApply) {
            // disable pushing
            view.setWaitingForApplyChangesState(false);
            // dismiss
            view.dismissChangesNotification();
        } else {
            // The action and description texts here differ from those used by the two list
            // presenters.
            if (!isWaitingDataApplying && hasChangesToApply) {
                // enable pushing
                view.setWaitingForApplyChangesState(true);
                // show
                view.showWaitingForApplyChanges(mHandler.getString(R.string.quota_room_type_availability_apply_description),
                    mHandler.getString(R.string.quota_room_type_availability_apply_action));
            }
        }
        dispatchEnabledCount();
    }

    /**
     * Try to save data in manager
     */
    public void submitSaveChanges() {
        String message = mHandler.getString(R.string.quota_room_type_availability_dlg_message_apply_changes);
        // show progress dialog
        view.showApplyingChanges(message);
        // do update at database
        saveChanges();
        // dismiss updates
        view.dismissChangesNotification();
        // dismis modal
        view.hideApplyingChanges();
        view.changesApplied();
    }

    public void saveChanges() {
        // Both values are written, but unlike the other two presenters this method does not reload
        // afterwards, so the baselines keep their loaded values.
        DataStore.getInstance().setActivityListFilterAccounts(view.getPresenterContext(), accountSettings);
        DataStore.getInstance().setEventSettings(view.getPresenterContext(), eventSettings);
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Interaction API
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Both filter sections are always reported as enabled
     */
    public void dispatchEnabledCount() {
        // Both filter sections count as enabled regardless of their contents, so the view always
        // receives 2 of 2.
        int enabledCount = 2;

        // apply
        view.setEnabledCount(enabledCount, 2);
    }
}
