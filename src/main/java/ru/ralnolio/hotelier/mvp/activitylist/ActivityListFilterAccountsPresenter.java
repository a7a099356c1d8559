/*
 * Drives a checklist of account providers for the activity list filter. setUpContent matches the
 * saved provider ids against the provider list, which yields one checked flag per provider
 * position plus a baseline copy, then pushes titled items to the view. Each check updates one flag
 * and re-evaluates the apply prompt and the checked count. Saving writes the ids of checked
 * providers and reloads, so the baseline again equals the saved selection. states is indexed by
 * position in the provider list, so that list must keep the same order and length across these
 * calls.
 */
package ru.ralnolio.hotelier.mvp.activitylist;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.account.AccountProvider;
import ru.ralnolio.hotelier.screen.activitylist.adapters.ActivityListAccountItem;
import ru.ralnolio.hotelier.screen.activitylist.fragment.ActivityListFilterAccountsFragment;

public class ActivityListFilterAccountsPresenter {

    private StringResourcesHandler mHandler;
    private ActivityListFilterAccountsFragment view;
    /**
     * Current checked flags, one per provider position. statesDefault holds the flags as loaded
     * and is the baseline for change detection.
     */
    private List<Boolean> states;
    private List<Boolean> statesDefault;

    public ActivityListFilterAccountsPresenter(
        @NonNull StringResourcesHandler stringResourcesHandler,
        @NonNull ActivityListFilterAccountsFragment view
    ) {
        mHandler = stringResourcesHandler;
        this.view = view;
    }

    public void setUpContent() {
        List<Integer> settings = ActivityListHelper.getActivityListFilterAccounts(view.getPresenterContext());
        states = new ArrayList<>();
        statesDefault = new ArrayList<>();
        List<AccountProvider> list = DataStore.getInstance().getAccountProviders(view.getPresenterContext());
        for (AccountProvider item : list) {
            boolean selected = false;
            // A provider is checked if its id appears anywhere in the saved list. Saved ids that
            // match no provider are ignored.
            for (int account : settings) {
                if (account == item.getProviderId()) {
                    selected = true;
                    break;
                }
            }
            states.add(new Boolean(selected));
            // A separate Boolean is added to the baseline so later edits to states leave it
            // untouched.
            statesDefault.add(new Boolean(selected));
        }

        updateData();
    }

    protected void updateData() {
        List<ActivityListAccountItem> list = new ArrayList<>();
        for (int i = 0; i < states.size(); i++) {
            ActivityListAccountItem item = new ActivityListAccountItem();
            // Item i takes its title from provider i, which relies on the same position alignment
            // as states.
            item.setTitle(DataStore.getInstance().getAccountProviders(view.getPresenterContext()).get(i).getName());
            item.setChecked(states.get(i));
            list.add(item);
        }
        view.setItems(list);
        dispatchWaitingChangesStatus();
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Apply changes and UI pushing
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    protected boolean hasChangesToApplyThem() {
        // With nothing checked this returns false, so an empty account selection can never be
        // applied even though it differs from the baseline.
        boolean isChecked = false;
        for (int i = 0; i < states.size(); i++) {
            if (states.get(i)) {
                isChecked = true;
                break;
            }
        }
        if (!isChecked) {
            return false;
        }

        // For example, baseline [true,false] and states [false,true] report a change, while
        // [true,false] again reports none.
        for (int i = 0; i < states.size(); i++) {
            if (states.get(i).booleanValue() != statesDefault.get(i).booleanValue()) {
                return true;
            }
        }
        return false;
    }

    public void dispatchWaitingChangesStatus() {
        boolean hasChangesToApply = hasChangesToApplyThem();
        boolean isWaitingDataApplying = view.isWaitingForApplyChanges();

        // The prompt changes only on a transition between waiting and not waiting, so repeated
        // calls neither show it twice nor dismiss it twice.
        if (isWaitingDataApplying && !hasChangesToApply) {
            // disable pushing
            view.setWaitingForApplyChangesState(false);
            // dismiss
            view.dismissChangesNotification();
        } else {
            if (!isWaitingDataApplying && hasChangesToApply) {
                // enable pushing
                view.setWaitingForApplyChangesState(true);
                // show
                view.showWaitingForApplyChanges("", mHandler.getString(R.string.activitylist_apply));
            }
        }
        dispatchEnabledCount();
    }

    /**
     * Try to save data in manager
     */
    public void submitSaveChanges() {
        // Saving runs on the calling thread, between showing and hiding the progress message.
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
        List<Integer> list = new ArrayList<>();
        List<AccountProvider> accounts = DataStore.getInstance().getAccountProviders(view.getPresenterContext());
        for (int i = 0; i < accounts.size(); i++) {
            // states must have an entry for every provider returned here.
            if (states.get(i)) {
                list.add(accounts.get(i).getProviderId());
            }
        }
        DataStore.getInstance().setActivityListFilterAccounts(view.getPresenterContext(), list);

        // Reloading resets the baseline to what was just saved. The following change check then
        // finds nothing pending.
        setUpContent();
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Interaction API
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void submitItemCheck(int position, boolean checked) {
        // position is the provider's index in the provider list, not its id.
        states.set(position, new Boolean(checked));

        dispatchWaitingChangesStatus();
    }

    /**
     * Calculate enabled accounts count and settle it
     */
    public void dispatchEnabledCount() {
        int enabledCount = 0;
        for (int i = 0; i < states.size(); i++) {
            if (states.get(i)) {
                enabledCount++;
            }
        }
        // apply
        view.setEnabledCount(enabledCount, states.size());
    }

    /**
     * Checks only the provider whose id equals the session's provider context and clears all
     * others. Nothing is persisted until the user applies.
     */
    public void reset() {
        List<AccountProvider> list = DataStore.getInstance().getAccountProviders(view.getPresenterContext());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getProviderId() == AppDelegate.get().getSessionManager().getProviderContext()) {
                states.set(i, new Boolean(true));
            } else {
                states.set(i, new Boolean(false));
            }
        }
        updateData();
    }
}
