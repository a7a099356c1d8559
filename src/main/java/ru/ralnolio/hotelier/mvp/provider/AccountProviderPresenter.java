/*
 * Loads the account provider list and applies the user's choice of provider. checkCache shows
 * cached providers at once and then always asks for a fresh list, which arrives in
 * submitProviderListResults. In authorization mode a tap applies the provider at once. Otherwise
 * it is compared with defaultItem, the session's current provider, and a save prompt is shown
 * until submitSaveChanges. Applying stores the provider id and time zone, then either finishes or
 * requests quota blocks, whose result arrives in submitQuotaResult before finishing.
 */
package ru.ralnolio.hotelier.mvp.provider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.helpers.UserPermissions;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.account.AccountProvider;
import ru.ralnolio.hotelier.content.model.authorization.provider.list.request.ProviderListRequest;
import ru.ralnolio.hotelier.content.model.authorization.provider.list.response.ProviderListResponse;
import ru.ralnolio.hotelier.content.model.quota.blocks.response.QuotaBlocksResponse;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.utils.ArrayUtils;

public class AccountProviderPresenter {

    /**
     * Index of the session's current provider in the shown list, set only outside authorization
     * mode. It stays -1 until a match is found, so until then any checked position counts as a
     * change.
     */
    private int defaultItem = -1;
    private StringResourcesHandler mHandler;
    private AccountProviderView mView;

    public AccountProviderPresenter(@NonNull StringResourcesHandler handler, @NonNull AccountProviderView view) {
        this.mHandler = handler;
        this.mView = view;
    }

    public void checkCache() {
        List<AccountProvider> items = mView.getCachedResponse();
        if (hasCache(items)) {
            processItemsReceive(items, true);
        }
        requestProviders();
    }

    private boolean hasCache(@Nullable List<AccountProvider> items) {
        return !ArrayUtils.isEmpty(items);
    }

    /**
     * With cached items already on screen, only a loading indicator is shown. Without them, the
     * whole screen goes to its loading state.
     */
    private void requestProviders() {
        if (hasCache(mView.getCachedResponse())) {
            mView.showLoading();
        } else {
            mView.setStateLoading();
        }
        mView.requestProviders(new ProviderListRequest());
    }

    public void retryProviders() {
        requestProviders();
    }

    public void submitRefresh() {
        requestProviders();
    }

    public void submitProviderListResults(@NonNull ResultContainer container) {
        mView.hideLoading();
        ProviderListResponse response = container.getProviderListResponse();
        // Success needs both a response and TASK_FINISHED. Anything else goes to the failure path
        // with the container's error code.
        if (response != null && container.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onProviderListResponseSuccess(response.getProviders());
            mView.saveRoles(response.getUserRoles());
        } else {
            onResponseFailed(container.getErrorCode());
        }
    }

    private void onProviderListResponseSuccess(@Nullable List<AccountProvider> items) {
        processItemsReceive(items, false);
    }

    private void processItemsReceive(@Nullable List<AccountProvider> items, boolean fromCache) {
        if (ArrayUtils.isEmpty(items)) {
            processNoDataReceived();
        } else {
            // Only fresh results are persisted and replace the old items. Cached items are shown
            // as they are.
            if (!fromCache) {
                mView.saveProviders(items);
                DataStore.getInstance().setProvidersCount(mView.getPresenterContext(), items.size());
                mView.clearItems();
            }
            mView.setUpItems(items);

            if (!mView.isAuthorization()) {
                for (int i = 0; i < items.size(); i++) {
                    // The first provider whose id equals the session's provider context is checked
                    // and becomes defaultItem. For example, with providers [7, 12, 30] and context
                    // 12, index 1 is selected.
                    if (items.get(i).getProviderId() == SessionManager.getInstance().getProviderContext()) {
                        if (!mView.isAuthorization()) {
                            defaultItem = i;
                        }
                        mView.selectItemPosition(i);
                        break;
                    }
                }
            }

            mView.setStateDefault();
        }
    }

    private void processNoDataReceived() {
        // An empty fresh list does not overwrite the cache. If a cache exists, it stays on screen
        // with a "not updated" message.
        if (!hasCache(mView.getCachedResponse())) {
            mView.setStateError();
        } else {
            mView.showError(mHandler.getString(R.string.dialog_title_not_updated), mHandler.getString(R.string.dialog_message_try_again));
            mView.setStateDefault();
        }
    }

    private void onResponseFailed(int errorCode) {
        // Selection is re-enabled because selectItem disables it during authorization.
        // Provider-list and quota failures both come here.
        mView.enableProviderSelection(true);
        if (hasCache(mView.getCachedResponse())) {
            mView.setStateDefault();
            String errorTitle = mHandler.getString(R.string.dialog_title_error);
            String errorMessage = ResponseHelper.getErrorMessage(mHandler, errorCode);
            mView.showError(errorTitle, errorMessage);
        } else {
            mView.setStateError();
        }
    }

    public void selectItem(@NonNull AccountProvider item, int position) {
        mView.selectItemPosition(position);
        // In authorization mode there is no save step: selection is locked and the choice is
        // applied straight away.
        if (mView.isAuthorization()) {
            mView.enableProviderSelection(false);
            mView.showLoading();
            requestChangeProviders();
        } else {
            dispatchWaitingChangesStatus();
        }
    }

    public void dispatchWaitingChangesStatus() {
        // The prompt is toggled only when the state changes. For example, with defaultItem 2:
        // checking 0 while not waiting shows the prompt, and checking 2 again while waiting
        // dismisses it.
        boolean hasChanges = mView.getCheckedItemPosition() != defaultItem;
        boolean isWaitingForChanges = mView.isWaitingForApplyChanges();

        if (isWaitingForChanges && !hasChanges) {
            mView.setWaitingForApplyChangesState(false);
            mView.dismissCheckChangesNotification();
        } else if (!isWaitingForChanges && hasChanges) {
            mView.setWaitingForApplyChangesState(true);
            mView.showWaitingForApplyChanges(mHandler.getString(R.string.authorization_account_providers_apply_description),
                    mHandler.getString(R.string.authorization_account_providers_apply_action));
        }
    }

    public void submitSaveChanges() {
        mView.showApplyingChanges(mHandler.getString(R.string.authorization_account_providers_dlg_message_apply_changes));
        requestChangeProviders();
    }

    // The selected provider is applied locally, without a change-provider request
    private void requestChangeProviders() {
        // The checked position must be a valid index into getItems, otherwise get throws.
        AccountProvider selectedItem = mView.getItems().get(mView.getCheckedItemPosition());
        mView.hideApplyChangesDialog();
        mView.hideLoading();
        onChangeProviderSuccess(selectedItem);
    }

    /**
     * The quota result is sent here by the view after sendQuotaRequest. A failure is handled like
     * a failed provider list.
     */
    public void submitQuotaResult(@NonNull ResultContainer container) {
        QuotaBlocksResponse response = container.getQuotaBlocksResponse();
        if (response != null && container.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onQuotaResultSuccess(response);
        } else {
            onResponseFailed(container.getErrorCode());
        }
    }

    private void onQuotaResultSuccess(QuotaBlocksResponse response) {
        DataStore.getInstance().saveQuota(mView.getPresenterContext(), response.getBlocks());
        proceedWithProviderChange();
    }

    /**
     * Both steps can run: in authorization mode the dashboard opens, and then a non-header screen
     * closes while a header is notified of the change.
     */
    private void proceedWithProviderChange() {
        if (mView.isAuthorization()) {
            mView.navigateDashboard();
        }
        if (!mView.isHeader()) {
            mView.destroyScreen();
        } else {
            mView.notifyProviderChange();
        }
    }

    private void onChangeProviderSuccess(AccountProvider item) {
        mView.setProviderId(item.getProviderId());
        mView.saveTimeZone(item.getTimeZoneOffset());
        // When quota is shown, finishing waits for submitQuotaResult, so the quota blocks are
        // saved before navigation.
        if (UserPermissions.isShowQuota(mView.getPresenterContext())) {
            mView.sendQuotaRequest();
        } else {
            proceedWithProviderChange();
        }
    }
}
