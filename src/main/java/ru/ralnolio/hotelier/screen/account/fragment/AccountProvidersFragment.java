/*
 * Shows the list of account providers and lets the user pick one. The fragment forwards user
 * actions and loader results to an AccountProviderPresenter, and the presenter calls back through
 * the AccountProviderView methods to update the list, the state and the session. Provider and
 * quota data are fetched with getResponse under GET_PROVIDERS and QUOTA_BLOCKS, and onTaskFinished
 * routes each result back by its task id. The host activity's result starts as cancelled and
 * becomes OK only once a provider is stored in the session.
 */
package ru.ralnolio.hotelier.screen.account.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.Collections;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.account.AccountProvider;
import ru.ralnolio.hotelier.content.model.authorization.provider.change.request.ChangeProviderRequest;
import ru.ralnolio.hotelier.content.model.authorization.provider.list.request.ProviderListRequest;
import ru.ralnolio.hotelier.content.model.authorization.response.UserIdentity;
import ru.ralnolio.hotelier.content.model.quota.blocks.request.QuotaBlocksRequest;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.mvp.provider.AccountProviderPresenter;
import ru.ralnolio.hotelier.mvp.provider.AccountProviderView;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.utils.adapters.provider.ProvidersAdapter;
import ru.ralnolio.hotelier.utils.base.ExtendedAdapter;

/**
 * The type Account providers fragment.
 */
public class AccountProvidersFragment extends BaseAccountProvidersFragment implements AccountProviderView,
        ExtendedAdapter.OnItemClickListener {

    private ProvidersAdapter mAdapter;
    private AccountProviderPresenter mPresenter;
    /**
     * Gate for list clicks, switched by the presenter through enableProviderSelection.
     */
    private boolean isEnableProviderSelection = true;
    /**
     * Counts outstanding showLoading calls, so overlapping loads keep the refresh spinner on until
     * the last one finishes.
     */
    private int showLoading = 0;

    /**
     * New instance account provider fragment
     *
     * @param isAuthorization indicates the authorization case
     * @param isHeader        indicates the header case
     * @return new instance of fragment
     */
    @NonNull
    public static AccountProvidersFragment newInstance(boolean isAuthorization, boolean isHeader) {
        AccountProvidersFragment fragment = new AccountProvidersFragment();
        Bundle arguments = new Bundle();
        // The flags go into the arguments bundle, and isAuthorization and isHeader read them back
        // from there.
        arguments.putBoolean(KEY_IS_AUTHORIZATION, isAuthorization);
        arguments.putBoolean(KEY_IS_HEADER, isHeader);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaches the adapter created in onFirstInit, then adds a horizontal divider that is also
        // drawn after the last item.
        mProvidersList.setAdapter(mAdapter);
        mProvidersList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.list_item_divider)
                .showLastDivider()
                .sizeResId(R.dimen.item_list_divider_horizontal)
                .build());

        AppDelegate.get().gaScreen(AppDelegate.PROVIDER_SELECT_SCREEN_NAME);
        // Leaving without a choice reports RESULT_CANCELED; only setProviderId switches the result
        // to RESULT_OK.
        getActivity().setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // The fragment's own getString is passed as the presenter's string lookup.
        mPresenter = new AccountProviderPresenter(this::getString, this);
        mAdapter = new ProvidersAdapter(getActivity(), isAuthorization());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The click listener is attached only while the fragment is resumed and removed in
        // onPause, so clicks while paused reach no one.
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdapter.setOnItemClickListener(null);
    }

    @Override
    protected void initCacheIfExist() {
        mPresenter.checkCache();
    }

    @Override
    protected void onRetryClick() {
        mPresenter.retryProviders();
    }

    @Nullable
    @Override
    public List<AccountProvider> getCachedResponse() {
        // May return null when nothing has been cached yet.
        return getDataStore().getAccountProviders(getActivity());
    }

    @Override
    public void saveProviders(@NonNull List<AccountProvider> providers) {
        getDataStore().setAccountProviders(getActivity(), providers);
    }

    @Override
    public void saveRoles(@NonNull List<String> roles) {
        getDataStore().setUserRoles(getActivity(), roles);
    }

    @Override
    public void saveTimeZone(@NonNull String timeZone) {
        getDataStore().setTimeZone(getActivity(), timeZone);
    }

    @Override
    public void setUpItems(@Nullable List<AccountProvider> providers) {
        mAdapter.setItems(providers);
    }

    @Override
    public void requestProviders(@NonNull ProviderListRequest request) {
        // The result arrives later in onTaskFinished under TaskId.GET_PROVIDERS.
        getResponse(TaskId.GET_PROVIDERS, request);
    }

    @Override
    public void requestChangeProvider(@NonNull ChangeProviderRequest request) {
    }

    @Override
    public void sendQuotaRequest() {
        getResponse(TaskId.QUOTA_BLOCKS, new QuotaBlocksRequest());
    }

    @Override
    public void showError(@NonNull String failedReason, @NonNull String detailedInfo) {
        showSnackbarMessage(mProvidersList, detailedInfo);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mPresenter.submitRefresh();
    }

    /**
     * State codes passed to setUpState: 0 default, 1 loading, 2 error.
     */
    @Override
    public void setStateDefault() {
        setUpState(0);
    }

    @Override
    public void setStateLoading() {
        setUpState(1);
    }

    @Override
    public void setStateError() {
        setUpState(2);
    }

    @Override
    public int getCheckedItemPosition() {
        return mAdapter.getSelectedItem();
    }

    @Override
    public boolean isWaitingForApplyChanges() {
        return waitingForApplyChanges;
    }

    @Override
    public void setWaitingForApplyChangesState(boolean waitingForApplyChanges) {
        this.waitingForApplyChanges = waitingForApplyChanges;
    }

    @Override
    public void dismissCheckChangesNotification() {
        // Calls the base version directly, skipping this class's override, so no save is submitted
        // to the presenter.
        super.onApplyChangesClick();
    }

    @Override
    public void onApplyChangesClick() {
        // Base handling runs first, then the presenter saves the selection.
        super.onApplyChangesClick();
        mPresenter.submitSaveChanges();
    }

    @Override
    public void showWaitingForApplyChanges(@NonNull String title, @NonNull String message) {
        showApplyChangesNotification(this.getView(), title, message);
    }

    @Override
    public void showApplyingChanges(@NonNull String message) {
        showProgressDialog(message);
    }

    @NonNull
    @Override
    public List<AccountProvider> getItems() {
        return mAdapter.getItems();
    }

    @Override
    public void clearItems() {
        mAdapter.clear();
    }

    @Override
    public void showLoading() {
        // For example, two showLoading calls followed by one hideLoading leave the counter at 1
        // with the spinner still on; the second hideLoading brings it to 0 and stops it.
        showLoading++;
        mIsRefreshing = true;
        mSwipeRefresh.setRefreshing(true);
    }

    @Override
    public void selectItemPosition(int position) {
        // Single choice: the adapter keeps every selected position, so the old one is cleared.
        mAdapter.clearSelection();
        mAdapter.selectItem(position);
    }

    @Override
    public void hideLoading() {
        showLoading--;
        if (showLoading == 0) {
            mIsRefreshing = false;
            mSwipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void enableProviderSelection(boolean enabled) {
        isEnableProviderSelection = enabled;
    }

    @Override
    public void onItemClick(@NonNull Object object, int position) {
        // Clicks are ignored while the presenter has disabled selection.
        if (isEnableProviderSelection) {
            mPresenter.selectItem(((AccountProvider) object), position);
        }
    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig config, @NonNull ResultContainer container) {
        // Results of any other task id are ignored.
        if (config.getTaskId() == TaskId.GET_PROVIDERS) {
            mPresenter.submitProviderListResults(container);
        } else if (config.getTaskId() == TaskId.QUOTA_BLOCKS) {
            mPresenter.submitQuotaResult(container);
        }
    }

    @Override
    public void hideApplyChangesDialog() {
        dismissProgressIfExist();
    }

    @Override
    public void setProviderId(int providerId) {
        // Writes the chosen provider into the session. For example, providerId 7 replaces the
        // identity's provider contexts with the single-element list [7], then the identity and
        // provider context are set, the session is persisted, and the activity result becomes OK.
        SessionManager sessionManager = AppDelegate.get().getSessionManager();
        UserIdentity identity = sessionManager.getUserIdentity();

        identity.setProviderContexts(Collections.singletonList(providerId));

        // Sets the user name to its current value.
        sessionManager.setUserName(sessionManager.getUserName());
        sessionManager.setUserIdentity(identity);
        sessionManager.setProviderContext(providerId);
        sessionManager.storeSession(getActivity());

        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void navigateDashboard() {
        // Opens the main screen; this fragment's own activity is closed separately by
        // destroyScreen.
        MainActivity.start(getActivity());
    }

    @Override
    public void destroyScreen() {
        getActivity().supportFinishAfterTransition();
    }

    @Override
    public boolean isAuthorization() {
        // Reads the flag that newInstance put into the arguments.
        return getArguments().getBoolean(KEY_IS_AUTHORIZATION);
    }

    @Override
    public boolean isHeader() {
        return getArguments().getBoolean(KEY_IS_HEADER);
    }

    @Override
    public Context getPresenterContext() {
        return getContext();
    }

    /**
     * Casts the host activity to MainActivity, so this callback works only when the fragment is
     * hosted there; any other host makes the cast throw ClassCastException.
     */
    @Override
    public void notifyProviderChange() {
        ((MainActivity) getActivity()).updateContentAfterSuccessProviderChange();
    }
}
