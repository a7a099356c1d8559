/*
 * Loads one notification for a detail screen and moves the fragment between the loading, error,
 * not-ready and default states. requestNotification, also reached through submitRefresh with the
 * fragment's stored ids, shows a loading indicator and hands a single-item range request to the
 * fragment, which sends it. The fragment passes the outcome back into
 * submitGetNotificationResults. That method picks failure or success by the result code. On
 * success, processNotificationReceive chooses between the not-ready state and showing the data.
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
import ru.ralnolio.hotelier.screen.activitylist.fragment.ActivityListMessageFragment;

public class ActivityListMessagePresenter {
    private StringResourcesHandler mHandler = null;
    private ActivityListMessageFragment view = null;

    public ActivityListMessagePresenter(@NonNull StringResourcesHandler handler, @NonNull ActivityListMessageFragment view) {
        mHandler = handler;
        this.view = view;
    }

    /**
     * An empty fragment switches to the full loading state. A fragment that already shows content
     * keeps it and only shows the inline indicator.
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
        // Integer.parseInt throws NumberFormatException when providerId is not a decimal integer,
        // so nothing is sent in that case.
        providerIds.add(Integer.parseInt(providerId));
        // The notification id goes where the list presenter puts its pagination id, with a page
        // size of 1. The 0 sits where the list presenter passes event settings, so the range
        // covers just this notification for the one provider.
        return new ActivityListNotificationsRangeRequest(notificationId, 1, 0, providerIds);
    }

    public void submitRefresh() {
        requestNotification(view.getNotificationId(), view.getProviderId());
    }

    /**
     * A null response under code 5 or 1003, or one without an opportunity-center notification,
     * shows the not-ready state rather than an error.
     */
    private void processNotificationReceive(@Nullable ActivityListNotificationsRangeResponse3 response) {
        view.hideLoading();
        if (response == null || response.getOpportunityCenterNotifications().isEmpty())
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
        // Codes 5 and 1003 are both handled as a received response, which may be empty.
        if (result.getErrorCode() != ErrorCode.TASK_FINISHED && result.getErrorCode() != ErrorCode.NOTIFICATION_REMOVED) {
            // Every other code shows the error state, and the code value itself is not used.
            onResponseFailed(result.getErrorCode());
        } else {
            onResponseSuccess(response);
        }
    }

    protected void onResponseSuccess(@Nullable ActivityListNotificationsRangeResponse3 response) {
        processNotificationReceive(response);
    }
}
