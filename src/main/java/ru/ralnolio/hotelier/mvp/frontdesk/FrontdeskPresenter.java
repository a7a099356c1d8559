package ru.ralnolio.hotelier.mvp.frontdesk;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.FrontdeskHelper;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.model.booking2.request.GetBookingRequest;
import ru.ralnolio.hotelier.content.model.booking2.response.GetBookingResponse2;
import ru.ralnolio.hotelier.content.model.booking2.response.RoomStay2;
import ru.ralnolio.hotelier.content.model.reservations.request.FrontDeskRequest;
import ru.ralnolio.hotelier.content.model.reservations.response.Event;
import ru.ralnolio.hotelier.content.model.reservations.response.EventKind;
import ru.ralnolio.hotelier.content.model.reservations.response.FrontDeskResponse;
import ru.ralnolio.hotelier.content.model.reservations.response.Timeline;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.screen.frontdesk.fragment.FrontdeskFragment;
import ru.ralnolio.hotelier.utils.ArrayUtils;
import ru.ralnolio.hotelier.utils.LocaleUtils;

/**
 * Presenter for Frontdesk module.
 * <p>
 * Provides interaction between Frontdesk fragment (view) and model via callbacks and Presenter's methods (methods starting with `submit` only can changes
 * model state).
 * <p>
 * Inside the `submit`-methods, the model's state can be changed.
 */
public class FrontdeskPresenter {

    private StringResourcesHandler mHandler;
    private FrontdeskFragment view;
    /**
     * Set at each Frontdesk request and reset after its result is handled, whether it succeeded or
     * failed.
     */
    private boolean isRefreshing = true;

    public void setRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
    }

    public FrontdeskPresenter(@NonNull StringResourcesHandler handler, @NonNull FrontdeskFragment view) {
        mHandler = handler;
        this.view = view;
    }

    /**
     * Set LOADING_STATE_EMPTY_LIST, if bookings list is empty
     */
    private void setLoadingState() {
        // An empty reservation list gets the full loading state. Otherwise a loading indicator is
        // shown over the existing data.
        if (view.getReservations().size() == 0) {
            view.setStateLoading();
        } else {
            view.showLoading();
        }
    }

    /**
     * Set LOADING_STATE_EMPTY_LIST, if bookings list is empty and requests booking details, otherwise - set LOADING_STATE_LIST_WITH_DATA
     *
     * @param orderId - ID бронирования в системе
     */
    public void requestBookingDetails(long orderId) {
        setLoadingState();
        view.sendBookingDetailsRequest(createBookingDetailsRequest2(orderId));
    }

    /**
     * Подготовка запроса на бронирование
     *
     * @param orderId - ID бронирования в системе
     * @return собранный объект запроса
     */
    @NonNull
    protected GetBookingRequest createBookingDetailsRequest2(long orderId) {
        // A provider id of -1 means the request is built without a provider id.
        if (view.getProviderId() == -1) {
            return new GetBookingRequest(orderId);
        } else {
            return new GetBookingRequest(orderId, view.getProviderId());
        }
    }

    /**
     * Set LOADING_STATE_EMPTY_LIST, if bookings list is empty and requests Frontdesk data, otherwise - set LOADING_STATE_LIST_WITH_DATA
     */
    public void requestFrontdeskData() {

        // Сбрасываем контент
        view.clearItems();

        // clearItems runs before setLoadingState, so the loading form depends on what
        // getReservations reports after the clear.
        isRefreshing = true;

        setLoadingState();
        view.sendFrontdeskRequest(createFrontdeskRequest());
    }

    /**
     * Create Frontdesk full data request
     *
     * @return object
     */
    @NonNull
    private FrontDeskRequest createFrontdeskRequest() {
        // Same -1 rule as the booking details request: the provider id is added only when it is
        // not -1.
        if (view.getProviderId() == -1) {
            return new FrontDeskRequest(view.getStartDate(), view.getEndDate());
        } else {
            return new FrontDeskRequest(view.getStartDate(), view.getEndDate(), view.getProviderId());
        }
    }

    /**
     * Повторный запрос актуального списка
     */
    public void submitRefresh() {

        // Запрашиваем данные у сервера
        requestFrontdeskData();
    }

    /**
     * Query for Bookings list - Error
     *
     * @param errorCode - error code
     */
    private void onResponseFailed(int errorCode) {
        // With no reservations the full error state is shown. Otherwise the current data stays and
        // a dialog names the error.
        if (view.getReservations().size() == 0) {
            view.setStateError();
        } else {
            String title = mHandler.getString(R.string.dialog_title_error);
            String message = ResponseHelper.getErrorMessage(mHandler, errorCode);
            view.showError(title, message);
        }
    }

    /**
     * Submits Frontdesk full data request results
     *
     * @param response - объект ответа от сервера
     */
    public void submitFrontdeskResults(@NonNull ResultContainer response) {

        // Hide progressbar
        view.hideLoading();

        // Set default state of Frontdesk
        view.setStateDefault();

        FrontDeskResponse frontDeskResponse = response.getFrontDeskResponse();
        if (frontDeskResponse != null && response.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onResponseSuccess(frontDeskResponse);
        } else {
            onResponseFailed(response.getErrorCode());
        }
        isRefreshing = false;
    }

    public void submitBookingDetailsResults(@NonNull ResultContainer response) {

        // Hide progressbar
        view.hideLoading();

        GetBookingResponse2 bookingResponse = response.getGetBookingResponse();
        // All of these must hold: no errors, a booking, at least one room stay and error code 5.
        // processBookingDetailsReceive relies on this when it takes room stay 0 without checks.
        if (bookingResponse != null && ArrayUtils.isEmpty(bookingResponse.getErrors()) && bookingResponse.getBooking() != null
                && !ArrayUtils.isEmpty(bookingResponse.getBooking().getRoomStays())
                && response.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onResponseSuccess(bookingResponse);
        } else {
            onResponseFailed(response.getErrorCode());
        }
    }

    protected void onResponseSuccess(@Nullable GetBookingResponse2 response) {
        processBookingDetailsReceive(response);
    }

    /**
     * Processes response
     *
     * @param response - respose
     */
    private void processBookingDetailsReceive(@Nullable GetBookingResponse2 response) {

        // Booking details response
        RoomStay2 roomStay = response.getBooking().getRoomStays().get(0);

        Calendar cal = FrontdeskHelper.parseDateTime(view.getPresenterContext(),
                LocaleUtils.getCurrentLocale(view.getPresenterContext()),
                roomStay.getStartDateTime());
        // The first stay's start is cut to midnight and moved back 5 days. Example: a stay
        // starting at 14:30 on day D gives a start of 00:00 on day D−5.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DATE, -5);
        view.setStartDate(cal);
        // Dates are reinitialised before the request because createFrontdeskRequest reads the
        // start and end dates from the view.
        view.initializeDates();

        // Request Frontdesk full data
        requestFrontdeskData();
    }

    /**
     * Processes Frontdesk data
     *
     * @param timelines  - Array of {@link Timeline}
     * @param eventKinds - Array of {@link EventKind}
     * @param events     - Array of {@link Event}
     */
    private void processReservations(List<Timeline> timelines, List<EventKind> eventKinds, List<EventKind> valueKindColors, List<Event> events) {
        // Every timeline gets a list, even one with no events, so each timeline id is a key in the
        // map passed to setupData.
        HashMap<Long, ArrayList<Event>> roomToEvents = new HashMap<>();
        for (Timeline timeline : timelines) {
            roomToEvents.put(timeline.getId(), new ArrayList<Event>());
        }
        for (Event event : events) {
            // Events whose timeline id is not in the response are logged and dropped, not shown.
            if (roomToEvents.containsKey(event.getTimelineId())) {
                roomToEvents.get(event.getTimelineId()).add(event);
            } else {
                Log.println(1, "TL", "No timeline " + event.getTimelineId() + " found!");
            }
        }

        for (long key : roomToEvents.keySet()) {
            // Each timeline's events are sorted by date in place before being handed to the view.
            FrontdeskHelper.orderByDate(view.getPresenterContext(),
                    LocaleUtils.getCurrentLocale(view.getPresenterContext()),
                    roomToEvents.get(key));
        }

        view.setupData(timelines, eventKinds, valueKindColors, roomToEvents);
        long roomStayId = view.getShowRoomStayId();
        if (roomStayId != 0) {
            // The id is reset before showRoomStay, so a pending room stay opens only once and not
            // on later reloads.
            view.setShowRoomStayId(0);
            view.showRoomStay(roomStayId);
        }
    }

    /**
     * In results of the request we receive Frontdesk data, from which we parse {@link Timeline}
     * <p>
     * and {@link Event} and show Frontdesk screen
     *
     * @param response - ответ от сервера
     */
    protected void onResponseSuccess(@Nullable FrontDeskResponse response) {
        // The timeline, event kind, color and event lists are passed in the response's order,
        // matching processReservations' parameter order.
        processReservations(response.getTimelines(), response.getEventKinds(), response.getValueKindColors(), response.getEvents());
    }

    /**
     * При обработке результата загрузки бронирования
     */
    public void dispatchActivityResult() {
        view.clearItems();
        // Запрашиваем данные
        requestFrontdeskData();
    }

    public void updateContent() {
        requestFrontdeskData();
    }
}
