/*
 * Runs a debounced booking search and shows its results or an error on the view. A search request
 * is built from the view's dates, search text and filter each time, because the presenter keeps no
 * search state of its own. The view sends the request, and the outcome comes back through
 * submitSearchResults. Typing cancels any running search and starts the view's relevance timer;
 * when the timer fires, dispatchUserRelevanceTimeout runs the search. Cancelling a booking goes
 * from a confirmation dialog to a cancel request and then a result callback, and a successful
 * cancel runs the search again.
 */
package ru.ralnolio.hotelier.mvp.booking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.model.booking.request.BookingCancelRequest;
import ru.ralnolio.hotelier.content.model.booking.request.BookingSearchRequest;
import ru.ralnolio.hotelier.content.model.booking.response.BookingReportForDateResponse;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.screen.booking.fragment.BookingSearchResultsFragment;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.Logger;

public class BookingSearchResultsPresenter extends BookingPresenter {

    private BookingSearchResultsFragment view;

    private StringResourcesHandler mHandler;

    public BookingSearchResultsPresenter(@NonNull StringResourcesHandler stringResourcesHandler,
                                         @NonNull BookingSearchResultsFragment view) {
        // The parent gets the same handler and null as its second argument, and this class keeps
        // its own reference to the handler in mHandler.
        super(stringResourcesHandler, null);
        this.mHandler = stringResourcesHandler;
        this.view = view;
    }

    public void requestBookings() {
        // The timer is stopped first so that a pending timeout cannot start a second search. Then
        // any running search is cancelled before loading is shown.
        view.stopUserRelevanceTimer();
        stopSearchTask();
        setLoadingState();
        view.sendSearchRequest(createSearchRequest());
    }

    @NonNull
    private BookingSearchRequest createSearchRequest() {
        // A null date from the view stays null in the request. Only dates that are present are
        // formatted, using the short date format of the view's context.
        String startDate = view.getStartDate() == null ? null : DateTimeUtils.getShortDateFormat(view.getPresenterContext(), view.getStartDate());
        String endDate = view.getEndDate() == null ? null :  DateTimeUtils.getShortDateFormat(view.getPresenterContext(), view.getEndDate());
        return new BookingSearchRequest(startDate, endDate, view.getSearchText(), view.getFilter());
    }

    private void setLoadingState() {
        // With an empty list the whole screen switches to its loading state; when items are
        // already shown, only a loading indicator appears and the list is not replaced.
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

    private void processBookingSearchReceive(@Nullable BookingReportForDateResponse response, boolean isEnd) {
        setUpList(response);
        view.setStateDefault();
    }

    private void setUpList(@NonNull BookingReportForDateResponse response) {
        // The filter is read from the view again here rather than taken from the request that was
        // sent.
        view.setupList(BookingHelper.getSearchBookings(response.getBookings(), view.getFilter()));
    }

    @Override
    protected void onResponseSuccess(@Nullable BookingReportForDateResponse response) {
        processBookingSearchReceive(response, false);
    }

    public void submitSearchResults(@NonNull ResultContainer resultContainer) {
        // Loading UI is cleared before the outcome is checked, so both branches start from the
        // default state. If the code is not the finished one, the result is treated as a failure
        // even when a response is present.
        view.setStateDefault();
        view.hideLoading();

        BookingReportForDateResponse response = resultContainer.getBookingReportForDateResponse();
        // error code 5 marks a successful response
        if (response != null && resultContainer.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onResponseSuccess(response);
        } else {
            onResponseFailed(resultContainer.getErrorCode());
        }
    }

    @Override
    public void cancelBooking(String number) {
        // This only asks for confirmation, with the booking number inserted into the message.
        // Nothing is sent until submitUserAgreedForCancelBooking is called.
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
        // The wait text comes from the view's context, not from mHandler.
        // submitCancelBookingResult hides it.
        view.showProgressMessage(view.getPresenterContext().getString(R.string.please_wait));
        view.sendCancelBookingRequest(new BookingCancelRequest(id));
    }

    @Override
    public void submitCancelBookingResult(ResultContainer container) {
        view.hideProgressMessage();
        // Any code other than the finished one goes to onResponseFailed. On success the list is
        // reloaded through submitRefresh.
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
        // The view updates its result before the new search request is built from its current text
        // and filter.
        view.updateResult();
        requestBookings();
    }

    private void stopSearchTask() {
        // The check means stopping does nothing when loading process 43 is not running.
        if (view.isContentLoadingNow(43)) {
            view.stopLoadingProcess(43);
        }
    }

    private void onResponseFailed(int error) {
        view.hideLoading();
        // With items on screen, the old list is kept and the error is shown over it, with text
        // from ResponseHelper for this code. With an empty list, the whole screen goes to its
        // error state instead.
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
        // No search is sent here; the next search runs only when the relevance timer fires
        // dispatchUserRelevanceTimeout.
        stopSearchTask();
        view.startUserRelevanceTimer();
    }

    public void submitBackPress() {
        // Stopping the timer keeps a pending timeout from starting a search after the user goes
        // back.
        view.stopUserRelevanceTimer();
    }
}
