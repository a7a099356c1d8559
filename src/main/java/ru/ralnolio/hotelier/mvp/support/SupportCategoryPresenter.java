package ru.ralnolio.hotelier.mvp.support;

import androidx.annotation.NonNull;

import com.zendesk.service.ErrorResponse;

import java.util.List;

import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.screen.support.fragment.SupportCategoryFragment;

import zendesk.support.Category;

/**
 * The type Support category presenter.
 */
public class SupportCategoryPresenter {

    private SupportCategoryFragment view;
    protected StringResourcesHandler handler;

    /**
     * Instantiates a new Support category presenter.
     *
     * @param handler the handler
     * @param view    the view
     */
    public SupportCategoryPresenter(@NonNull StringResourcesHandler handler, @NonNull SupportCategoryFragment view) {
        this.view = view;
        this.handler = handler;
    }

    /**
     * Sets up content.
     */
    public void setUpContent() {
    }

    /**
     * Set loading state depends from item count
     */
    private void setLoadingState() {
        // With no items yet the whole screen switches to the loading state; once items exist the
        // list stays visible and only the refresh indicator runs.
        if (view.getItemCount() == 0) {
            view.setStateLoading();
        } else {
            view.showLoading();
        }
    }

    /**
     * Submit refresh.
     */
    public void submitRefresh() {
        requestCategories();
    }

    /**
     * Submit back press.
     */
    public void submitBackPress() {
    }

    /**
     * Request categories.
     */
    public void requestCategories() {
        // The loading state is set before the request goes out, so the view is already loading
        // when the results arrive.
        setLoadingState();
        view.sendRequest();
    }

    /**
     * Submit category results.
     *
     * @param response      the response
     * @param errorResponse the error, or null on success
     */
    public void submitCategoryResults(@NonNull List<Category> response, ErrorResponse errorResponse) {
        // Default state is restored and loading hidden before branching, so both the success and
        // failure paths start from the same state.
        view.setStateDefault();
        view.hideLoading();
        if (errorResponse != null) {
            onResponseFailed(errorResponse.getReason(), errorResponse.getResponseBody());
        } else {
            onResponseSuccess(response);
        }
    }

    /**
     * On response failed.
     *
     * @param failedReason the failed reason
     * @param detailedInfo the detailed info
     */
    private void onResponseFailed(String failedReason, String detailedInfo) {
        // With items already on screen, a failure is shown as a message over the existing list;
        // with an empty list the whole screen switches to the error state instead.
        if (view.getItemCount() > 0) {
            view.showError(failedReason, detailedInfo);
            view.setStateDefault();
        } else {
            view.setStateError();
        }
    }

    /**
     * On response success.
     *
     * @param response the response
     */
    protected void onResponseSuccess(List<Category> response) {
        processCategoriesReceive(response);
    }

    /**
     * Success requests category.
     *
     * @param categories the categories
     */
    private void processCategoriesReceive(List<Category> categories) {
        view.setupList(categories);
    }

}
