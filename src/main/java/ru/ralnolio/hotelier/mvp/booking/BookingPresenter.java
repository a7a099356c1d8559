/*
 * Drives the main booking screen, which pairs a month calendar of daily booking counts with a list
 * of bookings for the selected day. Each load asks the fragment whether the matching loader is
 * already running and stops it, shows a loading indicator, and hands a new request to the
 * fragment; the fragment later passes the ResultContainer back to the matching submit method. The
 * last daily-count response is kept, so the calendar can be rebuilt for a new filter type without
 * another request. Cancelling a booking runs through a confirmation dialog, a cancel request and,
 * on success, a reload of both calendar and list.
 */
package ru.ralnolio.hotelier.mvp.booking;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.model.booking.request.BookingCancelRequest;
import ru.ralnolio.hotelier.content.model.booking.request.BookingDailyCountRequest;
import ru.ralnolio.hotelier.content.model.booking.request.BookingReportForDateRequest;
import ru.ralnolio.hotelier.content.model.booking.response.Booking;
import ru.ralnolio.hotelier.content.model.booking.response.BookingDailyCountResponse;
import ru.ralnolio.hotelier.content.model.booking.response.BookingReportForDateResponse;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingDailyCount;
import ru.ralnolio.hotelier.screen.main.fragment.BookingFragment;
import ru.ralnolio.hotelier.utils.LocaleUtils;

/**
 * Base class for BookingListPresenter, which overrides the report, refresh and cancel hooks
 * declared here.
 */
public class BookingPresenter {

    private StringResourcesHandler mHandler;
    private BookingFragment view;
    /**
     * Set by setUpCalendar on each successful daily-count result; while it is null,
     * updateFilterDaily does nothing.
     */
    private BookingDailyCountResponse bookingDailyCountResponse;

    public BookingPresenter(@NonNull StringResourcesHandler handler,
                            @NonNull BookingFragment view) {
        this.mHandler = handler;
        this.view = view;
    }

    /**
     * Initializes data loading process
     */
    public void loadDailyData() {
        requestBookingDailyData();
    }

    /**
     * Initializes data loading process
     */
    public void loadReportForDate() {
        // The list is cleared before loading, so the previous day's bookings are not shown while
        // the new report loads.
        view.clearItems();

        requestBookingReportForDateData();
    }

    /**
     * Requests daily-count data
     */
    private void requestBookingDailyData() {
        // 16 identifies the daily-count loading process
        if (view.isContentLoadingNow(16)) {
            // A running daily-count load is stopped, so the request sent below replaces it rather
            // than running beside it.
            view.stopLoadingProcess(16);
        }

        view.showLoadingCalendar();

        // Year and month are read from the fragment at call time, so the request always matches
        // the month the calendar is showing.
        final BookingDailyCountRequest dailyCountRequest = createDailyCountRequest(view.getCurrentYear(), view.getCurrentMonth());
        view.sendDailyCountRequest(dailyCountRequest);
    }

    /**
     * Requests report-for-date data
     */
    private void requestBookingReportForDateData() {
        // 17 identifies the report-for-date loading process
        if (view.isContentLoadingNow(17)) {
            // Same replacement rule as the daily-count load, applied to the report loader.
            view.stopLoadingProcess(17);
        }

        view.showLoadingList();

        // The process date is built from the fragment's current year, month and day, so the list
        // follows the selected calendar day.
        final BookingReportForDateRequest reportForDateRequest = createReportForDateRequest(view.getCurrentYear(), view.getCurrentMonth(), view.getCurrentDay());
        view.sendReportForDateRequest(reportForDateRequest);
    }

    @NonNull
    private BookingDailyCountRequest createDailyCountRequest(int year, int month) {

        // BookingHelper derives the start and end date strings of the requested month, using the
        // fragment's context for formatting.
        String startDate = BookingHelper.getBookingStartDateForRequest(view.getPresenterContext(), year, month);
        String endDate = BookingHelper.getBookingEndDateForRequest(view.getPresenterContext(), year, month);

        return new BookingDailyCountRequest(startDate, endDate);
    }

    @NonNull
    protected BookingReportForDateRequest createReportForDateRequest(int year, int month, int day) {

        String processDate = BookingHelper.getBookingProcessDateForRequest(view.getPresenterContext(), year, month, day);

        return new BookingReportForDateRequest(processDate);
    }

    /**
     * Retries daily-count data request
     */
    public void retryBookingDailyCountRequest() {
        requestBookingDailyData();
    }

    public void submitRefresh() {
        // Both the calendar and the list are reloaded; each result returns through its own submit
        // method.
        requestBookingDailyData();
        requestBookingReportForDateData();
    }

    /**
     * Submits booking daily-count response data
     *
     * @param resultContainer - daily-count response data
     */
    public void submitBookingDailyCountResults(@NonNull ResultContainer resultContainer) {
        // The calendar loader is hidden before branching, so it disappears on both success and
        // failure.
        view.hideLoadingCalendar();
        final BookingDailyCountResponse response = resultContainer.getBookingDailyCountResponse();
        // error code 5 means success
        if (response != null && resultContainer.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onResponseSuccess(response);
        } else {
            onResponseFailedDailyCount(resultContainer.getErrorCode());
        }
    }

    /**
     * Submits booking report-for-date response data
     *
     * @param resultContainer - report-for-date response data
     */
    public void submitReportForDateResults(@NonNull ResultContainer resultContainer) {
        // The list loader is hidden first for the same reason as in the daily-count path.
        view.hideLoadingList();
        final BookingReportForDateResponse response = resultContainer.getBookingReportForDateResponse();
        if (response != null && resultContainer.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onResponseSuccess(response);
        } else {
            onResponseFailedReport(resultContainer.getErrorCode());
        }
    }

    /**
     * Processes booking daily-count response data
     *
     * @param responseDailyCount - daily-count response data
     */
    private void onResponseSuccess(@Nullable final BookingDailyCountResponse responseDailyCount) {
        // The cached flag is always passed as false here, and the processing method does not read
        // it.
        processBookingDailyCountReceive(responseDailyCount, false);
    }

    /**
     * Processes booking report-for-date response data
     *
     * @param responseReportForDate - report-for-date response data
     */
    protected void onResponseSuccess(@Nullable final BookingReportForDateResponse responseReportForDate) {
        processBookingReportForDateReceive(responseReportForDate, false);
    }

    /**
     * Processes booking daily-count data
     *
     * @param bookingDailyCountResponse - response data
     * @param isCached                  - whether data is cached
     */
    private void processBookingDailyCountReceive(@Nullable BookingDailyCountResponse bookingDailyCountResponse, boolean isCached) {

        // setUpCalendar also stores the response in the field, which later lets updateFilterDaily
        // work.
        setUpCalendar(bookingDailyCountResponse);

        view.setStateDefault();

    }

    /**
     * Processes booking report-for-date data
     *
     * @param bookingReportForDateResponse - response data
     * @param isCached                     - whether data is cached
     */
    private void processBookingReportForDateReceive(@Nullable BookingReportForDateResponse bookingReportForDateResponse, boolean isCached) {

        setupList(bookingReportForDateResponse);

        view.setStateDefault();

    }

    /**
     * Shows an error dialog while the calendar keeps whatever it showed before. This path also
     * reports cancel failures.
     */
    private void onResponseFailedDailyCount(int errorCode) {
        final String title;
        final String message;
        title = mHandler.getString(R.string.dialog_title_error);
        message = ResponseHelper.getErrorMessage(mHandler, errorCode);
        view.showError(title, message);
    }

    private void onResponseFailedReport(int errorCode) {
        // A report failure switches the screen to its error state without a dialog.
        view.setStateError();
    }

    public void updateFilterDaily() {
        // Rebuilds the calendar from the stored response after the filter type changes; before the
        // first successful load it does nothing.
        if (bookingDailyCountResponse != null) {
            setUpCalendar(bookingDailyCountResponse);
        }
    }

    /**
     * Builds two Date-to-label maps for the fragment's current filter type. One comes from all
     * calendar items of the response; the other comes from the items BookingHelper builds for the
     * current month only. Both maps go to the fragment in one setupCalendar call.
     */
    private void setUpCalendar(@NonNull BookingDailyCountResponse bookingDailyCountResponse) {
        Locale currentLocale = LocaleUtils.getCurrentLocale(view.getPresenterContext());
        this.bookingDailyCountResponse = bookingDailyCountResponse;
        HashMap<Date, String> items = new HashMap<>();
        HashMap<Date, String> monthItems = new HashMap<>();

        HashMap<Date, BookingDailyCount> centralItems = BookingHelper.createCalendarItems(view.getPresenterContext(), currentLocale, bookingDailyCountResponse);
        // Each day's label depends on the filter type. An unrecognised type hits the continue
        // branch, so that day gets no entry at all.
        for (Date key : centralItems.keySet()) {
            String value = "";
            // filter types: 1 hot, 2 arrive, 4 active minus arrive, 8 departure, 16 active, 32 cancelled, 64 all
            switch (view.getFilterType()) {
                case BookingType.BookingTypeHot:
                    value = centralItems.get(key).dailyCountHot;
                    break;
                case BookingType.BookingTypeAll:
                    value = centralItems.get(key).dailyCount;
                    break;
                case BookingType.BookingTypeActive:
                    value = centralItems.get(key).dailyCountActive;
                    break;
                case BookingType.BookingTypeCheckout:
                    value = centralItems.get(key).dailyCountDeparture;
                    break;
                case BookingType.BookingTypeCanceled:
                    value = centralItems.get(key).dailyCountCancelled;
                    break;
                case BookingType.BookingTypeLiving:
                    // The Living label is active minus arrive. For example, active "7" and arrive
                    // "3" give "4", while equal counts give an empty label. A missing count or a
                    // number that fails to parse falls back to the active count as it stands.
                    if (!TextUtils.isEmpty(centralItems.get(key).dailyCountActive)
                            && !TextUtils.isEmpty(centralItems.get(key).dailyCountArrive)) {
                        try {
                            int count = Integer.parseInt(centralItems.get(key).dailyCountActive)
                                    - Integer.parseInt(centralItems.get(key).dailyCountArrive);
                            value = count != 0 ? String.valueOf(count) : "";
                        } catch (Exception ignore) {
                            value = centralItems.get(key).dailyCountActive;
                        }
                    } else {
                        value = centralItems.get(key).dailyCountActive;
                    }
                    break;
                case BookingType.BookingTypeCheckin:
                    value = centralItems.get(key).dailyCountArrive;
                    break;
                default:
                    continue;
            }
            items.put(key, value);
        }

        // The same selection is repeated for the month-limited items, which are built with the
        // fragment's current month.
        HashMap<Date, BookingDailyCount> monthCalendarItems = BookingHelper.createCalendarItems(view.getPresenterContext(), currentLocale, bookingDailyCountResponse, view.getCurrentMonth());
        for (Date key : monthCalendarItems.keySet()) {
            String value = "";
            switch (view.getFilterType()) {
                case BookingType.BookingTypeHot:
                    value = monthCalendarItems.get(key).dailyCountHot;
                    break;
                case BookingType.BookingTypeAll:
                    value = monthCalendarItems.get(key).dailyCount;
                    break;
                case BookingType.BookingTypeActive:
                    value = monthCalendarItems.get(key).dailyCountActive;
                    break;
                case BookingType.BookingTypeCheckout:
                    value = monthCalendarItems.get(key).dailyCountDeparture;
                    break;
                case BookingType.BookingTypeCanceled:
                    value = monthCalendarItems.get(key).dailyCountCancelled;
                    break;
                case BookingType.BookingTypeLiving:
                    // In this loop the Living case reads its active and arrive counts from
                    // centralItems under the same date key, then applies the same subtraction and
                    // fallbacks as the first loop.
                    if (!TextUtils.isEmpty(centralItems.get(key).dailyCountActive)
                            && !TextUtils.isEmpty(centralItems.get(key).dailyCountArrive)) {
                        try {
                            int count = Integer.parseInt(centralItems.get(key).dailyCountActive)
                                    - Integer.parseInt(centralItems.get(key).dailyCountArrive);
                            value = count != 0 ? String.valueOf(count) : "";
                        } catch (Exception ignore) {
                            value = centralItems.get(key).dailyCountActive;
                        }
                    } else {
                        value = centralItems.get(key).dailyCountActive;
                    }
                    break;
                case BookingType.BookingTypeCheckin:
                    value = monthCalendarItems.get(key).dailyCountArrive;
                    break;
                default:
                    continue;
            }
            monthItems.put(key, value);
        }

        view.setupCalendar(items, monthItems);

    }

    private void setupList(@NonNull BookingReportForDateResponse bookingReportForDateResponse) {
        // Groups the report's bookings by BookingHelper's Integer keys, relative to the response's
        // own process date, and hands the groups to the fragment.
        HashMap<Integer, List<Booking>> groupedItems = BookingHelper.groupBookings(bookingReportForDateResponse.getProcessDate(), bookingReportForDateResponse.getBookings());
        view.setupList(groupedItems);
    }

    public void submitOptionListClick(@NonNull String resId) {
        // The user relevance timer is stopped before navigating to the booking list for the chosen
        // resId.
        view.stopUserRelevanceTimer();

        view.navigateBookingList(resId);
    }

    public void dispatchUserRelevanceTimeout() {

    }

    public void updateContent() {
        // The daily counts are requested first; loadReportForDate then clears the list and
        // requests the day's report.
        loadDailyData();
        loadReportForDate();
    }

    public void cancelBooking(final String resId) {
        // Only shows the confirmation dialog; the actual request is sent after
        // submitUserAgreedForCancelBooking.
        view.showUserAdequacyDialog(resId,
                mHandler.getString(R.string.dialog_title_attention),
                mHandler.getString(R.string.booking_cancel_message, resId),
                mHandler.getString(R.string.dialog_button_positive),
                mHandler.getString(R.string.dialog_button_negative));
    }

    public void submitUserAgreedForCancelBooking(String resId) {
        requestCancelBooking(resId);
    }

    public void requestCancelBooking(String resId) {
        // The progress message is shown before sending and is hidden in submitCancelBookingResult.
        view.showProgressMessage(view.getPresenterContext().getString(R.string.please_wait));
        view.sendCancelBookingRequest(new BookingCancelRequest(resId));
    }

    public void submitCancelBookingResult(ResultContainer resultContainer) {
        view.hideProgressMessage();
        if (resultContainer.getErrorCode() != ErrorCode.TASK_FINISHED) {
            // A cancel failure is reported through the daily-count error dialog with a
            // code-specific message.
            onResponseFailedDailyCount(resultContainer.getErrorCode());
        } else {
            onResponseSuccess();
        }
    }

    protected void onResponseSuccess() {
        // Protected so that a subclass can redirect post-cancel work; here it reloads both
        // calendar and list.
        submitRefresh();
    }

}
