package ru.ralnolio.hotelier.mvp.frontdesk;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.model.booking.request.BookingCancelRequest;
import ru.ralnolio.hotelier.content.model.booking.response.BookingReportForDateResponse;
import ru.ralnolio.hotelier.content.model.reservations.response.Reservation;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.screen.frontdesk.fragment.BookingHourlyListFragment;

public class BookingHourlyListPresenter {

    private StringResourcesHandler mHandler;
    private BookingHourlyListFragment view;


    public BookingHourlyListPresenter(@NonNull StringResourcesHandler handler,
                                      @NonNull BookingHourlyListFragment view) {
        mHandler = handler;
        this.view = view;
    }

    /**
     * Reservations are passed straight to the view without any checks or changes.
     */
    public void showReservations(@NonNull Reservation[] reservations) {
        view.setupList(reservations);
    }

    /**
     * Ошибка загрузки списка бронирований
     *
     * @param errorCode код ошибки
     */
    private void onResponseFailed(int errorCode) {

        // Сбрасываем индикатор загрузки
        view.hideLoading();

        // getItemCount decides the error form. With items on screen the list stays and a dialog
        // names the error; with none the whole list switches to the error state.
        if (view.getItemCount() > 0) {
            String title = mHandler.getString(R.string.dialog_title_error);
            String message = ResponseHelper.getErrorMessage(mHandler, errorCode);
            view.showError(title, message);
            view.setStateDefault();

        } else {
            view.setStateError();
        }
    }

    /**
     * Список бронирований с сервера получен
     */
    public void submitReportForDateResults(@NonNull ResultContainer responseContainer) {

        // The default state is set before the result is checked, so a failure with an empty list
        // ends in setStateError, which is called last.
        view.setStateDefault();
        // Сбрасываем индикатор загрузки
        view.hideLoading();

        BookingReportForDateResponse response = responseContainer.getBookingReportForDateResponse();
        // Only a non-null report with error code 5 is passed on as success.
        if (response != null && responseContainer.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onResponseSuccess(response);
        } else {
            onResponseFailed(responseContainer.getErrorCode());
        }
    }

    /**
     * Обновление данных: the reservations come from the front desk grid, which reloads them when
     * this screen closes with RESULT_OK.
     */
    public void submitRefresh() {
        view.hideLoading();
        view.getActivity().setResult(Activity.RESULT_OK);
        view.getActivity().finish();
    }

    /**
     * This does nothing here. A subclass can override it to show the received report.
     */
    protected void onResponseSuccess(@Nullable BookingReportForDateResponse response){};

    /**
     * Отменить бронь
     *
     * @param bookingNumber номер брони
     */
    public void cancelBooking(String bookingNumber) {
        // Отображаем диалог для подтверждения действия
        view.showUserAdequacyDialog(bookingNumber, mHandler.getString(R.string.dialog_title_attention),
                mHandler.getString(R.string.booking_cancel_message, bookingNumber),
                mHandler.getString(R.string.dialog_button_positive),
                mHandler.getString(R.string.dialog_button_negative));
    }


    /**
     * Подтверждаем отмену бронирования
     */
    public void submitUserAgreedForCancelBooking(String bookingNumber) {
        requestCancelBooking(bookingNumber);
    }


    /**
     * Запрашиваем отмену брони у сервера
     *
     * @param bookingNumber номер брони
     */
    public void requestCancelBooking(String bookingNumber) {

        // The progress message stays until submitCancelBookingResult hides it, whatever the
        // outcome.
        view.showProgressMessage(view.getPresenterContext().getString(R.string.please_wait));
        view.sendCancelBookingRequest(new BookingCancelRequest(bookingNumber));
    }

    /**
     * Результат отмены брони
     *
     * @param responseContainer результат работы службы
     */
    public void submitCancelBookingResult(ResultContainer responseContainer) {

        // Скрываем ProgressDialog.
        view.hideProgressMessage();

        // Если произошла ошибка
        if (responseContainer.getErrorCode() != ErrorCode.TASK_FINISHED) {
            // A failed cancel goes through the same handler as a failed list load. It hides
            // loading and, if the list is empty, replaces it with the full error state.
            onResponseFailed(responseContainer.getErrorCode());
        }

        // Получаем данные с сервера в случае успешной обработки запроса
        else {
            // Only the error code is checked; the cancel response body is never read.
            onResponseSuccess();
        }
    }

    protected void onResponseSuccess() {
        // After a successful cancel, submitRefresh hands the reload to the front desk.
        submitRefresh();
    };
}
