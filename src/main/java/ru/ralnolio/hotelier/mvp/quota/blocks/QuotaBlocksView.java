/*
 * Contract through which QuotaBlockPresenter drives the quota blocks screen's states, loader,
 * dialogs and list, and opens a block's details.
 */
package ru.ralnolio.hotelier.mvp.quota.blocks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import ru.ralnolio.hotelier.content.model.quota.blocks.response.QuotaBlock;

public interface QuotaBlocksView {
    void setStateDefault();

    void setStateLoading();

    void setStateError();

    int getItemCount();

    void showLoading();

    void hideLoading();

    /**
     * Takes no request object, unlike the availabilities views, so the view decides what to fetch.
     */
    void sendRequest();

    void showError(@NonNull String title, @NonNull String message);

    void clearItems();

    void setUpItems(@Nullable List<QuotaBlock> items);

    void navigateQuotaBlockDetails(@NonNull QuotaBlock selectedQuotaBlock);
}
