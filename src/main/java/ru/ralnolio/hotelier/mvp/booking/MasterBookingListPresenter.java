/*
 * Loads and shows the bookings under one master booking.
 * requestBookingShortReportForMasterBookingData stores the process date, master booking date and
 * number, and then has the view send a request built from them. submitReportForDateResults
 * receives the result; on success, the master booking entry is removed and the remaining bookings
 * are grouped by BookingHelper before reaching the view. Cancelling follows a confirmation dialog,
 * a request and a result callback, and a successful cancel repeats the last request from the
 * stored parameters. It has no parent class, search text or relevance timer.
 */
package ru.ralnolio.hotelier.mvp.booking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.model.booking.request.BookingCancelRequest;
import ru.ralnolio.hotelier.content.model.booking.request.BookingReportForMasterBookingRequest;
import ru.ralnolio.hotelier.content.model.booking.response.Booking;
import ru.ralnolio.hotelier.content.model.booking.response.BookingShortReportForMasterBookingResponse;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.screen.booking.fragment.MasterBookingListFragment;

public class MasterBookingListPresenter {

    private StringResourcesHandler mHandler;

    private MasterBookingListFragment view;

    /**
     * These three values are set by each request and reused by submitRefresh, so they must be set
     * before a refresh is meaningful.
     */
    private String processDate;
    private String masterBookingDate;
    private String masterBookingNumber;


    public MasterBookingListPresenter(@NonNull StringResourcesHandler stringResourcesHandler,
                                      @NonNull MasterBookingListFragment view) {
        this.mHandler = stringResourcesHandler;
        this.view = view;
    }

    private void setLoadingState() {
        if (view.getItemCount() == 0) {
            view.setStateLoading();
        } else {
            view.showLoading();
        }
    }

    public void requestBookingShortReportForMasterBookingData(String processDate, String masterBookingDate,
                                                         String masterBookingNumber) {
        // The parameters are stored before the request is built, because
        // createReportForMasterBookingRequest reads the fields rather than the arguments.
        this.processDate = processDate;
        this.masterBookingDate = masterBookingDate;
        this.masterBookingNumber = masterBookingNumber;
        setLoadingState();
        view.sendShortReportForMasterBookingRequest(createReportForMasterBookingRequest());
    }

    @NonNull
    protected BookingReportForMasterBookingRequest createReportForMasterBookingRequest() {
        // The request is built only from the three stored fields, so it reflects the most recent
        // requestBookingShortReportForMasterBookingData call.
        return new BookingReportForMasterBookingRequest(processDate, masterBookingDate, masterBookingNumber);
    }

    public void submitRefresh() {
        // This repeats the last request with the stored parameters, which is how a successful
        // cancel reloads the list.
        requestBookingShortReportForMasterBookingData(processDate, masterBookingDate, masterBookingNumber);
    }

    protected void onResponseSuccess(@Nullable BookingShortReportForMasterBookingResponse response) {
        processBookingShortReportForMasterBookingReceive(response, false);
    }

    private void processBookingShortReportForMasterBookingReceive(@Nullable BookingShortReportForMasterBookingResponse response, boolean isEnd) {
        setUpList(response);
        view.setStateDefault();
    }

    private void setUpList(@NonNull BookingShortReportForMasterBookingResponse response) {
        // The bookings are copied into a new list so that the removal below changes only the copy
        // and leaves the response's own list as it was.
        ArrayList<Booking> bookings = new ArrayList<>();
        bookings.addAll(response.getMasterBookings());
        // drop the first master booking itself from the list
        for (int i=0; i<bookings.size(); i++) {
            if(bookings.get(i).isMasterBooking()) {
                bookings.remove(i);
                // The break stops after the first match, so any later entry flagged as a master
                // booking stays. It also avoids index shifting after the removal. For example,
                // [A(master), B, C] becomes [B, C].
                break;
            }
        }
        // Grouping uses the view's process date, not the processDate field. The view then receives
        // bookings keyed by the Integer groups that BookingHelper produces.
        HashMap<Integer, List<Booking>> filteredBookings = BookingHelper.groupBookings(view.getProcessDate(), bookings);
        view.setupList(filteredBookings);
    }

    public void submitReportForDateResults(@NonNull ResultContainer resultContainer) {
        // The view is reset to default before the check, so both outcomes begin from the same UI
        // state.
        view.setStateDefault();
        view.hideLoading();

        BookingShortReportForMasterBookingResponse response =
                resultContainer.getBookingShortReportForMasterBookingResponse();
        // error code 5 marks a successful response
        if (response != null && resultContainer.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onResponseSuccess(response);
        } else {
            onResponseFailed(resultContainer.getErrorCode());
        }
    }

    public void cancelBooking(String number) {
        // Nothing is sent here; the dialog shows the number in its message, and the request starts
        // only from submitUserAgreedForCancelBooking.
        view.showUserAdequacyDialog(number, mHandler.getString(R.string.dialog_title_attention),
                mHandler.getString(R.string.booking_cancel_message, number),
                mHandler.getString(R.string.dialog_button_positive), mHandler.getString(R.string.dialog_button_negative));
    }

    public void submitUserAgreedForCancelBooking(String id) {
        requestCancelBooking(id);
    }

    public void requestCancelBooking(String id) {
        // The wait text is read from the view's context. It is removed in
        // submitCancelBookingResult whatever the outcome.
        view.showProgressMessage(view.getPresenterContext().getString(R.string.please_wait));
        view.sendCancelBookingRequest(new BookingCancelRequest(id));
    }

    public void submitCancelBookingResult(ResultContainer container) {
        view.hideProgressMessage();
        // Only the finished code counts as success. Success calls submitRefresh, which resends the
        // stored master booking request.
        if (container.getErrorCode() != ErrorCode.TASK_FINISHED) {
            onResponseFailed(container.getErrorCode());
        } else {
            onResponseSuccess();
        }
    }

    protected void onResponseSuccess() {
        submitRefresh();
    }

    private void onResponseFailed(int error) {
        view.hideLoading();
        // When rows exist, they are kept and the ResponseHelper message for the code is shown as
        // an error with a title. With no rows, the whole screen switches to its error state.
        if (view.getItemCount() > 0) {
            String title = mHandler.getString(R.string.dialog_title_error);
            String description = ResponseHelper.getErrorMessage(mHandler, error);
            view.showError(title, description);
            view.setStateDefault();
        } else {
            view.setStateError();
        }
    }
}
