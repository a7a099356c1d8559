/*
 * Screen callbacks that AccountProviderPresenter drives. They report the screen's mode, selection
 * and cached list, show loading, error and apply-changes UI, persist providers, roles, provider id
 * and time zone, start the provider-list and quota requests, and close or navigate when a provider
 * is applied.
 */
package ru.ralnolio.hotelier.mvp.provider;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import ru.ralnolio.hotelier.content.model.account.AccountProvider;
import ru.ralnolio.hotelier.content.model.authorization.provider.change.request.ChangeProviderRequest;
import ru.ralnolio.hotelier.content.model.authorization.provider.list.request.ProviderListRequest;

public interface AccountProviderView {

    Context getPresenterContext();

    boolean isAuthorization();

    boolean isHeader();

    boolean isWaitingForApplyChanges();

    void setWaitingForApplyChangesState(boolean value);

    void showWaitingForApplyChanges(@NonNull String message, @NonNull String actionLabel);

    void dismissCheckChangesNotification();

    void hideApplyChangesDialog();

    void showApplyingChanges(@NonNull String message);

    void selectItemPosition(int position);

    void enableProviderSelection(boolean value);

    /**
     * Read as an index into getItems when applying a provider, and compared with the default index
     * to detect unsaved changes.
     */
    int getCheckedItemPosition();

    @NonNull
    List<AccountProvider> getItems();

    void sendQuotaRequest();

    void requestChangeProvider(@NonNull ChangeProviderRequest request);

    void setProviderId(int value);

    void saveTimeZone(@NonNull String value);

    void setUpItems(@Nullable List<AccountProvider> items);

    void clearItems();

    void hideLoading();

    void navigateDashboard();

    void notifyProviderChange();

    void destroyScreen();

    void saveProviders(@NonNull List<AccountProvider> items);

    void saveRoles(@NonNull List<String> items);

    /**
     * A null or empty list means no cache. This choice decides whether failures show a dialog over
     * the cached items or the full error state.
     */
    @Nullable
    List <AccountProvider> getCachedResponse();

    void setStateError();

    void setStateDefault();

    void setStateLoading();

    void requestProviders(@NonNull ProviderListRequest request);

    void showLoading();

    void showError(@NonNull String title, @NonNull String message);
}
