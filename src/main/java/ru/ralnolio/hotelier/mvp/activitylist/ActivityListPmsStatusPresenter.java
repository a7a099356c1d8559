/*
 * Loads a single notification for a PMS availability detail screen and moves the fragment between
 * the loading, error, not-ready and default states. A request starts in requestNotification or
 * submitRefresh, goes out through the fragment, and comes back through
 * submitGetNotificationResults. Only a non-null response with TASK_FINISHED reaches
 * processNotificationReceive. There, an empty PMS availability list shows the not-ready state, and
 * anything else is handed to the fragment.
 */
package ru.ralnolio.hotelier.mvp.activitylist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.model.activitylist.request.ActivityListNotificationsRangeRequest;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListNotificationsRangeResponse3;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.screen.activitylist.fragment.ActivityListPmsStatusFragment;

public class ActivityListPmsStatusPresenter {
    private StringResourcesHandler mHandler = null;
    private ActivityListPmsStatusFragment view = null;

    public ActivityListPmsStatusPresenter(@NonNull StringResourcesHandler handler, @NonNull ActivityListPmsStatusFragment view) {
        mHandler = handler;
        this.view = view;
    }

    /**
     * An empty fragment gets the full loading state; otherwise an inline indicator appears over
     * the existing content.
     */
    private void setLoadingState() {
        if (view.isEmpty()) {
            view.setStateLoading();
        } else {
            view.showLoading();
        }
    }

    public void requestNotification(String notificationId, String providerId) {
        setLoadingState();
        view.sendGetNotificationRequest(createGetNotificationRequest(notificationId, providerId));
    }

    @NonNull
    private ActivityListNotificationsRangeRequest createGetNotificationRequest(String notificationId, String providerId) {
        ArrayList<Integer> providerIds = new ArrayList<>();
        providerIds.add(Integer.parseInt(providerId));
        // The request has page size 1, event settings 0 and a one-element provider list. A
        // non-numeric providerId makes parseInt throw before anything is sent.
        return new ActivityListNotificationsRangeRequest(notificationId, 1, 0, providerIds);
    }

    public void submitRefresh() {
        requestNotification(view.getNotificationId(), view.getProviderId());
    }

    private void processNotificationReceive(@Nullable ActivityListNotificationsRangeResponse3 response) {
        if(response == null) {
            processNoDataReceived();
            return;
        }

        // Loading is hidden here only on the non-null path; the failure path relies on the hide
        // done in submitGetNotificationResults.
        view.hideLoading();
        if (response.getPmsAvailabilityNotifications().size() == 0)
            processNotificationNotReady();
        else
            setupData(response);
    }

    private void processNotificationNotReady() {
        view.setStateNotReady();
    }

    private void setupData(@NonNull ActivityListNotificationsRangeResponse3 response) {
        view.setStateDefault();
        view.setupData(response);
    }

    private void processNoDataReceived() {
        view.setStateError();
    }

    private void onResponseFailed(int errorCode) {
        view.setStateError();
    }

    public void submitGetNotificationResults(@NonNull ResultContainer result) {
        view.hideLoading();

        ActivityListNotificationsRangeResponse3 response = result.getActivityListNotificationsResponse();
        // Unlike the message screen, NOTIFICATION_REMOVED is not accepted here. A null response
        // also counts as a failure, even when the code is TASK_FINISHED.
        if (response == null || result.getErrorCode() != ErrorCode.TASK_FINISHED) {
            onResponseFailed(result.getErrorCode());
        } else {
            onResponseSuccess(response);
        }
    }

    protected void onResponseSuccess(@Nullable ActivityListNotificationsRangeResponse3 response) {
        processNotificationReceive(response);
    }
}
