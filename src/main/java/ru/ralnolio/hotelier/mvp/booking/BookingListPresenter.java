/*
 * Drives a booking list screen for one process date. It asks the fragment to send a
 * report-for-date request, then turns the returned bookings into grouped list items, and it also
 * runs the cancel-booking confirmation flow. The last requested date is kept in processDate, so a
 * refresh, including the one after a successful cancellation, repeats the same request. Results
 * come back through submitReportForDateResults and submitCancelBookingResult, and each of these
 * hides its loading indicator before branching on the error code.
 */
package ru.ralnolio.hotelier.mvp.booking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.model.booking.request.BookingCancelRequest;
import ru.ralnolio.hotelier.content.model.booking.request.BookingReportForDateRequest;
import ru.ralnolio.hotelier.content.model.booking.response.Booking;
import ru.ralnolio.hotelier.content.model.booking.response.BookingReportForDateResponse;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.screen.booking.fragment.BookingListFragment;

/**
 * Overrides the parent's request, result and cancel entry points so that they work against
 * BookingListFragment. It keeps its own handler and fragment references because the parent's
 * fields are private and the parent is given null for its view.
 */
public class BookingListPresenter extends BookingPresenter {

    private StringResourcesHandler mHandler;
    private BookingListFragment view;
    /**
     * Date string of the latest request. It stays null until requestBookingReportForDateData is
     * first called, so a submitRefresh before then sends a request with a null date.
     */
    private String processDate;

    public BookingListPresenter(@NonNull StringResourcesHandler handler,
                                @NonNull BookingListFragment view) {
        super(handler, null);
        this.mHandler = handler;
        this.view = view;
    }

    /**
     * Requests report-for-date data
     *
     * @param processDate - date for requests
     */
    public void requestBookingReportForDateData(final String processDate) {
        // Stored before the request is built so that submitRefresh can resend exactly this date.
        this.processDate = processDate;
        setLoadingState();

        BookingReportForDateRequest reportForDateRequest = createReportForDateRequest(processDate);
        view.sendReportForDateRequest(reportForDateRequest);
    }

    @NonNull
    protected BookingReportForDateRequest createReportForDateRequest(String processDate) {
        // This overloads the parent's (year, month, day) variant rather than overriding it,
        // because here the date is already a formatted string.
        return new BookingReportForDateRequest(processDate);
    }

    /**
     * Update loading
     */
    private void setLoadingState() {
        // With an empty list the whole screen switches to its loading state. Otherwise the
        // existing rows stay visible and only an indicator is shown; for example, a refresh over
        // three listed bookings calls showLoading.
        if (view.getItemCount() == 0) {
            view.setStateLoading();
        } else {
            view.showLoading();
        }
    }

    @Override
    public void submitRefresh() {
        requestBookingReportForDateData(processDate);
    }

    private void processBookingReportForDateReceive(@Nullable BookingReportForDateResponse bookingReportForDateResponse, boolean isCached) {

        // The isCached flag is not consulted; the list is rebuilt from the response and the screen
        // returns to its default state.
        setUpList(bookingReportForDateResponse);

        view.setStateDefault();
    }

    private void setUpList(@NonNull BookingReportForDateResponse bookingReportForDateResponse) {
        // Bookings are grouped into Integer-keyed sections by BookingHelper, relative to the
        // process date carried in the response itself.
        HashMap<Integer, List<Booking>> groupedItems = BookingHelper.groupBookings(bookingReportForDateResponse.getProcessDate(), bookingReportForDateResponse.getBookings());
        view.setupList(groupedItems);
    }

    private void onResponseFailed(int errorCode) {
        view.hideLoading();
        // When rows are already shown, they are kept and an error dialog with a code-specific
        // message is shown over them. An empty list instead switches the whole screen to the error
        // state.
        if (view.getItemCount() > 0) {
            String title = mHandler.getString(R.string.dialog_title_error);
            String message = ResponseHelper.getErrorMessage(mHandler, errorCode);
            view.showError(title, message);
            view.setStateDefault();
        } else {
            view.setStateError();
        }
    }

    @Override
    public void submitReportForDateResults(@NonNull ResultContainer resultContainer) {
        // The state is reset and the loader hidden before branching, so both outcomes start from
        // the default state and onResponseFailed can still switch to the error state.
        view.setStateDefault();
        view.hideLoading();
        final BookingReportForDateResponse response = resultContainer.getBookingReportForDateResponse();
        // error code 5 means success
        if (response != null && resultContainer.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onResponseSuccess(response);
        } else {
            onResponseFailed(resultContainer.getErrorCode());
        }
    }

    @Override
    protected void onResponseSuccess(@Nullable final BookingReportForDateResponse response) {
        processBookingReportForDateReceive(response, false);
    }

    @Override
    public void cancelBooking(final String resId) {
        // Only opens the confirmation dialog; resId travels with the dialog so that the agreement
        // callback knows which booking to cancel.
        view.showUserAdequacyDialog(resId,
                mHandler.getString(R.string.dialog_title_attention),
                mHandler.getString(R.string.booking_cancel_message, resId),
                mHandler.getString(R.string.dialog_button_positive),
                mHandler.getString(R.string.dialog_button_negative));
    }

    @Override
    public void submitUserAgreedForCancelBooking(String resId) {
        requestCancelBooking(resId);
    }

    @Override
    public void requestCancelBooking(String resId) {
        // The progress message stays up until submitCancelBookingResult hides it.
        view.showProgressMessage(view.getPresenterContext().getString(R.string.please_wait));
        view.sendCancelBookingRequest(new BookingCancelRequest(resId));
    }

    @Override
    public void submitCancelBookingResult(ResultContainer resultContainer) {
        view.hideProgressMessage();
        if (resultContainer.getErrorCode() != ErrorCode.TASK_FINISHED) {
            // A cancel failure uses the same handling as a list load failure: a dialog over
            // existing rows, or the error state for an empty list.
            onResponseFailed(resultContainer.getErrorCode());
        } else {
            onResponseSuccess();
        }
    }

    @Override
    protected void onResponseSuccess() {
        submitRefresh();
    }

}
