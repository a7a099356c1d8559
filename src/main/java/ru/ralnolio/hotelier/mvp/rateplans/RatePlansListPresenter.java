/*
 * Loads the rate plans list and shows it on the fragment. requestRatePlansList picks a loading
 * state and sends the request, and the fragment hands the result to submitRatePlansListResults. On
 * success the list is cleared, the grid items are reordered through RatePlanHelper and set on the
 * view, and the PMS price integration flag is taken from the same response. Any failure sets the
 * full error state. retry, submitRefresh and updateContent all start the same request.
 */
package ru.ralnolio.hotelier.mvp.rateplans;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.datastore.RatePlanHelper;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlansRequest;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlansResponse;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.screen.main.fragment.RatePlansListFragment;

public class RatePlansListPresenter {
    private StringResourcesHandler mHandler;
    private RatePlansListFragment view;
    /**
     * Stays false until the first successful response, then is overwritten by every successful
     * response.
     */
    private boolean isPmsPriceIntegrationEnabled = false;

    public RatePlansListPresenter(@NonNull StringResourcesHandler handler, @NonNull RatePlansListFragment fragment) {
        mHandler = handler;
        view = fragment;
    }

    private void setLoadingState() {
        // An empty list gets the full-screen loading state, and a filled one keeps its rows under
        // an overlay indicator.
        if(view.getItemCount() == 0) {
            view.setStateLoading();
        } else {
            view.showLoading();
        }
    }

    public void requestRatePlansList() {
        setLoadingState();
        view.sendRatePlansListRequest(new RatePlansRequest());
    }

    public void retry() {
        requestRatePlansList();
    }

    public boolean isPmsPriceIntegrationEnabled(){
        return isPmsPriceIntegrationEnabled;
    }

    public void submitRefresh() {
        requestRatePlansList();
    }

    /**
     * The only caller passes false, so each successful response clears the list before the new
     * items are set.
     */
    private void processRatePlansListReceive(@Nullable final RatePlansResponse data, boolean was_refreshed) {
        view.setStateDefault();
        view.hideLoading();
        if(data == null ) {
            processNoDataReceived();
        } else {
            if(!was_refreshed) {
                view.clearItems();
            }
            setUpList(data);
            view.setStateDefault();
        }
    }

    private void setUpList(final @NonNull RatePlansResponse data) {
        // Taken from the same response as the list, so the flag always matches the rows shown.
        isPmsPriceIntegrationEnabled = data.getIsPmsPriceIntegrationEnabled();
        view.setupList(RatePlanHelper.reorderRatePlanItems(view.getPresenterContext(), data.getRatePlanGridItems()));
    }
    
    private void processNoDataReceived() {
        view.setStateError();
    }

    private void onResponseFailed(int errorCode) {
        // Every error code leads to the same full error state, even when rows are already shown.
        view.setStateError();
    }

    protected void onResponseSuccess(@Nullable RatePlansResponse data) {
        processRatePlansListReceive(data, false);
    }

    public void updateContent() {
        requestRatePlansList();
    }

    public void submitRatePlansListResults(@NonNull final ResultContainer result) {
        // Loading is hidden before branching, so it ends on both success and failure.
        view.hideLoading();
        RatePlansResponse response = result.getRatePlansResponse();
        // Error code 5 means success
        if(response != null && result.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onResponseSuccess(response);
        } else {
            onResponseFailed(result.getErrorCode());
        }
    }
}
