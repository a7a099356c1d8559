/*
 * Presents the list of quota blocks by asking the view to send its request and then turning the
 * result container into the block list or an error. Initial load, retry, refresh and updateContent
 * share one request path. That path shows a light loader over existing items, or the full loading
 * state when the list is empty. Failures and empty results keep any items already shown and report
 * through a dialog. With nothing on screen, they switch to the error state.
 */
package ru.ralnolio.hotelier.mvp.quota.blocks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.model.quota.blocks.response.QuotaBlock;
import ru.ralnolio.hotelier.content.model.quota.blocks.response.QuotaBlocksResponse;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.utils.ArrayUtils;

public class QuotaBlockPresenter {
    private StringResourcesHandler mHandler;
    private QuotaBlocksView mView;

    public QuotaBlockPresenter(@NonNull StringResourcesHandler handler, @NonNull QuotaBlocksView view) {
        mHandler = handler;
        mView = view;
    }

    public void checkCache() {
        requestQuotaBlocks();
    }

    /**
     * Existing items stay visible under showLoading; an empty list gets the full loading state
     * instead.
     */
    private void requestQuotaBlocks() {
        if (mView.getItemCount() > 0) {
            mView.showLoading();
        } else {
            mView.setStateLoading();
        }
        mView.sendRequest();
    }

    public void retryQuotaBlocks() {
        requestQuotaBlocks();
    }

    public void submitRefresh() {
        requestQuotaBlocks();
    }

    public void submitQuotaBlocksResults(@NonNull ResultContainer resultContainer) {
        // Hiding the loader first clears it on both result paths.
        mView.hideLoading();
        QuotaBlocksResponse response = resultContainer.getQuotaBlocksResponse();
        // error code 5 marks a successful request
        if (response != null && resultContainer.getErrorCode() == ErrorCode.TASK_FINISHED) {
            // Only the block list is passed on; the rest of the response is not used here.
            onResponseSuccess(response.getBlocks());
        } else {
            onResponseFailed(resultContainer.getErrorCode());
        }
    }

    private void onResponseSuccess(@Nullable List<QuotaBlock> items) {
        processItemsReceive(items);
    }

    private void processItemsReceive(@Nullable List<QuotaBlock> items) {
        // An empty block list counts as no data, so a successful request returning zero blocks is
        // handled like a failed update rather than shown as an empty list.
        if (ArrayUtils.isEmpty(items)) {
            processNoDataReceived();
        } else {
            // Clearing first makes the new blocks replace the old list.
            mView.clearItems();
            mView.setUpItems(items);
            mView.setStateDefault();
        }
    }

    private void processNoDataReceived() {
        // No items: error state. Old items present: they are kept, and a "not updated, try again"
        // dialog is shown.
        if (mView.getItemCount() == 0) {
            mView.setStateError();
        } else {
            mView.showError(mHandler.getString(R.string.dialog_title_not_updated),
                    mHandler.getString(R.string.dialog_message_try_again));
            mView.setStateDefault();
        }
    }

    private void onResponseFailed(int errorCode) {
        // With items on screen the state returns to default and a dialog explains the error code;
        // otherwise the screen shows its error state.
        if (mView.getItemCount() > 0) {
            mView.setStateDefault();
            String title = mHandler.getString(R.string.dialog_title_error);
            String message = ResponseHelper.getErrorMessage(mHandler, errorCode);
            mView.showError(title, message);
        } else {
            mView.setStateError();
        }
    }

    public void selectItem(QuotaBlock quotaBlock) {
        mView.navigateQuotaBlockDetails(quotaBlock);
    }

    public void updateContent() {
        requestQuotaBlocks();
    }
}
