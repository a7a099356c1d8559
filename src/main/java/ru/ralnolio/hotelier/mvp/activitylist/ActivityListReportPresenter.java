/*
 * Loads the booking or settlement detail for a report's date range and shows it as one list row
 * per booking. requestReportDetails, also reached through submitRefresh, picks the loading style
 * and builds a request from the fragment's start date, end date and provider. It sends that
 * request through the booking call or the settlements call, depending on the fragment's flag. The
 * fragment returns the result to submitReportDetailsResults, which either shows an error or
 * replaces the list with the bookings.
 */
package ru.ralnolio.hotelier.mvp.activitylist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.model.activitylist.request.ActivityListDailyReportsDetailRequest2;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListDailyReportsDetailResponse;
import ru.ralnolio.hotelier.content.model.booking.response.Booking;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.screen.activitylist.adapters.ActivityListReportItem;
import ru.ralnolio.hotelier.screen.activitylist.fragment.ActivityListReportFragment;

public class ActivityListReportPresenter {
    private StringResourcesHandler mHandler = null;
    private ActivityListReportFragment view = null;

    public ActivityListReportPresenter(@NonNull StringResourcesHandler handler, @NonNull ActivityListReportFragment view) {
        mHandler = handler;
        this.view = view;
    }

    /**
     * When items are already shown, only the inline indicator appears; otherwise the full loading
     * state is shown.
     */
    public void requestReportDetails() {
        if (view.getItemsCount() != 0) {
            view.showLoading();
        } else {
            view.setStateLoading();
        }

        if (view.getIsBooking()) {
            view.sendBookingReportDetailsRequest(createReportDetailsRequest(view.getStartDate(),
                    view.getEndDate()));
        } else {
            view.sendSettlementsReportDetailsRequest(createReportDetailsRequest(view.getStartDate(),
                    view.getEndDate()));
        }
    }

    /**
     * Each fragment date is parsed as a local date and reformatted into the report request format.
     * Both send paths share this builder, so only the send method differs.
     */
    public ActivityListDailyReportsDetailRequest2 createReportDetailsRequest(String startDate, String endDate) {
        String requestStartDate = ActivityListHelper.getDateForReport(view.getPresenterContext(), ActivityListHelper.parseDateLocal(view.getPresenterContext(), startDate));
        String requestEndDate = ActivityListHelper.getDateForReport(view.getPresenterContext(), ActivityListHelper.parseDateLocal(view.getPresenterContext(), endDate));
        return new ActivityListDailyReportsDetailRequest2(requestStartDate, requestEndDate, view.getProviderId());
    }

    public void submitRefresh() {
        requestReportDetails();
    }

    /**
     * An empty list becomes the error screen. An existing list stays, and a dialog shows the
     * message for the code.
     */
    private void onResponseFailed(int errorCode) {
        if (view.getItemsCount() == 0) {
            view.setStateError();
        } else {
            String caption = mHandler.getString(R.string.dialog_title_error);
            String message = ResponseHelper.getErrorMessage(mHandler, errorCode);
            view.showError(caption, message);
        }
    }

    public void submitReportDetailsResults(@NonNull ResultContainer result) {
        view.hideLoading();
        // The default state is set first, so a failure can still override it with the error state.
        view.setStateDefault();

        ActivityListDailyReportsDetailResponse response = result.getActivityListDailyReportsDetail();
        if (response == null || result.getErrorCode() != ErrorCode.TASK_FINISHED) {
            onResponseFailed(result.getErrorCode());
        } else {
            onResponseSuccess(response);
        }
    }

    protected void processNotifications(List<Booking> bookings) {
        ArrayList<ActivityListReportItem> items = new ArrayList<>();

        for (Booking b : bookings) {
            items.add(new ActivityListReportItem(b));
        }

        // Clears before setting, so each result replaces the rows rather than appending to them;
        // an empty bookings list leaves the list empty.
        view.clearItems();
        view.setupList(items);
    }

    /**
     * Called only from submitReportDetailsResults, and only with a non-null response.
     */
    protected void onResponseSuccess(@Nullable ActivityListDailyReportsDetailResponse response) {
        processNotifications(response.getBookings());
    }
}
