/*
 * Drives the reservation search screen with the same flow as the booking search presenter, but its
 * request and response types are FindReservationsRequest and FindReservationsResponse. Dates are
 * formatted by FrontdeskHelper, the returned reservations reach the view without a filter step,
 * and loading process 52 is the one cancelled. Typing stops any running search and starts the
 * view's relevance timer, and the timeout triggers the actual search. Cancelling a booking goes
 * through a confirmation dialog, a cancel request and a result callback, and a successful cancel
 * reloads the search.
 */
package ru.ralnolio.hotelier.mvp.booking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.FrontdeskHelper;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.model.booking.request.BookingCancelRequest;
import ru.ralnolio.hotelier.content.model.reservations.request.FindReservationsRequest;
import ru.ralnolio.hotelier.content.model.reservations.response.FindReservationsResponse;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.screen.booking.fragment.BookingSearchResultsFragment2;
import ru.ralnolio.hotelier.utils.Logger;

public class BookingSearchResultsPresenter2 extends BookingPresenter {

    private BookingSearchResultsFragment2 view;

    private StringResourcesHandler mHandler;

    public BookingSearchResultsPresenter2(@NonNull StringResourcesHandler stringResourcesHandler,
                                         @NonNull BookingSearchResultsFragment2 view) {
        // The handler goes both to the parent and to mHandler. The second parent argument is null.
        super(stringResourcesHandler, null);
        this.mHandler = stringResourcesHandler;
        this.view = view;
    }

    public void requestBookings() {
        // The order matters: stopping the timer keeps a queued timeout from firing another search.
        // Then any running search is cancelled, and the loading UI is set before the request
        // leaves.
        view.stopUserRelevanceTimer();
        stopSearchTask();
        setLoadingState();
        view.sendSearchRequest(createSearchRequest());
    }

    @NonNull
    private FindReservationsRequest createSearchRequest() {
        // A missing date is passed as null rather than formatted. Search text and filter are
        // copied from the view as they are.
        String startDate = view.getStartDate() == null ? null : FrontdeskHelper.formatDate(view.getPresenterContext(), view.getStartDate());
        String endDate = view.getEndDate() == null ? null :  FrontdeskHelper.formatDate(view.getPresenterContext(), view.getEndDate());
        return new FindReservationsRequest(startDate, endDate, view.getSearchText(), view.getFilter());
    }

    private void setLoadingState() {
        // The full loading state is used only when nothing is listed yet. Otherwise a lighter
        // indicator keeps the current rows on screen.
        if (view.getItemCount() == 0) {
            view.setStateLoading();
        } else {
            view.showLoading();
        }
    }

    @Override
    public void submitRefresh() {
        requestBookings();
    }

    private void processBookingSearchReceive(@Nullable FindReservationsResponse response, boolean isEnd) {
        setUpList(response);
        view.setStateDefault();
    }

    private void setUpList(@NonNull FindReservationsResponse response) {
        // Unlike the booking search, FrontdeskHelper.getSearchBookings here receives only the
        // reservations and no view filter. The filter affects only the request.
        view.setupList(FrontdeskHelper.getSearchBookings(response.getReservations()));
    }

    /**
     * This method is not marked as an override, unlike the other callbacks.
     */
    protected void onResponseSuccess(@Nullable FindReservationsResponse response) {
        processBookingSearchReceive(response, false);
    }

    public void submitSearchResults(@NonNull ResultContainer resultContainer) {
        // The state is reset before the check, so a failure starts from the default state. Success
        // needs both a response and the finished code.
        view.setStateDefault();
        view.hideLoading();

        FindReservationsResponse response = resultContainer.getFindReservationsResponse();
        // error code 5 marks a successful response
        if (response != null && resultContainer.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onResponseSuccess(response);
        } else {
            onResponseFailed(resultContainer.getErrorCode());
        }
    }

    @Override
    public void cancelBooking(String number) {
        // The number both identifies the dialog and fills the message. Cancellation starts only
        // through submitUserAgreedForCancelBooking.
        view.showUserAdequacyDialog(number, mHandler.getString(R.string.dialog_title_attention),
                mHandler.getString(R.string.booking_cancel_message, number),
                mHandler.getString(R.string.dialog_button_positive), mHandler.getString(R.string.dialog_button_negative));
    }

    @Override
    public void submitUserAgreedForCancelBooking(String id) {
        requestCancelBooking(id);
    }

    @Override
    public void requestCancelBooking(String id) {
        // The progress message stays up until submitCancelBookingResult hides it.
        view.showProgressMessage(view.getPresenterContext().getString(R.string.please_wait));
        view.sendCancelBookingRequest(new BookingCancelRequest(id));
    }

    @Override
    public void submitCancelBookingResult(ResultContainer container) {
        view.hideProgressMessage();
        // A failed cancel is reported the same way as a failed search, through onResponseFailed.
        // Success triggers a full refresh.
        if (container.getErrorCode() != ErrorCode.TASK_FINISHED) {
            onResponseFailed(container.getErrorCode());
        } else {
            onResponseSuccess();
        }
    }

    @Override
    protected void onResponseSuccess() {
        submitRefresh();
    }

    @Override
    public void dispatchUserRelevanceTimeout() {
        Logger.d("dispatchUserRelevanceTimeout");
        // updateResult runs first; then requestBookings stops the timer and sends a search with
        // the view's current input.
        view.updateResult();
        requestBookings();
    }

    /**
     * Cancels only loading process 52, and only while it is running.
     */
    private void stopSearchTask() {
        if (view.isContentLoadingNow(52)) {
            view.stopLoadingProcess(52);
        }
    }

    private void onResponseFailed(int error) {
        view.hideLoading();
        // Existing rows stay visible under an error message when there are any. An empty screen
        // shows its error state instead.
        if (view.getItemCount() > 0) {
            String title = mHandler.getString(R.string.dialog_title_error);
            String description = ResponseHelper.getErrorMessage(mHandler, error);
            view.showError(title, description);
            view.setStateDefault();
        } else {
            view.setStateError();
        }
    }

    public void submitSearchTextChanged() {
        // The running search is cancelled right away, but a new search waits for the relevance
        // timer.
        stopSearchTask();
        view.startUserRelevanceTimer();
    }

    public void submitBackPress() {
        // Going back only stops the timer and leaves any running search untouched.
        view.stopUserRelevanceTimer();
    }
}
