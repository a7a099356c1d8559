/*
 * Drives the guest step of booking creation: it checks guest input, confirms the chosen room type
 * still has availability, and sends the reservation. isAllowSaveChanges validates each guest's
 * email and phone. It then either warns about overbooking, when the selected placement has no
 * rooms, or requests availability for the stay dates. The availability result leads to the
 * overbooking dialog or straight to the reservation request, and agreeing to overbook also sends
 * it. The request is built by the parent, reached through view.parent, from the adapter's guest
 * rows. The result ends in a success dialog with the booking number or an error dialog.
 */
package ru.ralnolio.hotelier.mvp.createbooking;

import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.model.createbooking.request.CreateReservationRequest;
import ru.ralnolio.hotelier.content.model.createbooking.request.GetRoomTypeAvailabilityRequest;
import ru.ralnolio.hotelier.content.model.createbooking.request.Guest;
import ru.ralnolio.hotelier.content.model.createbooking.response.AvailabilityPeriod;
import ru.ralnolio.hotelier.content.model.createbooking.response.CreateReservationResponse;
import ru.ralnolio.hotelier.content.model.createbooking.response.GetRoomTypeAvailabilityResponse;
import ru.ralnolio.hotelier.content.model.createbooking.response.PlacementOffer;
import ru.ralnolio.hotelier.content.model.createbooking.response.RoomTypesAvailability;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.screen.createbooking.fragment.CreateBookingGuestsFragment;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestDetails;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestItemData;
import ru.ralnolio.hotelier.utils.fragments.dialog.ProgressDialogFragment;

public class CreateBookingGuestsPresenter  {
    private CreateBookingGuestsFragment view;
    protected StringResourcesHandler handler;

    public CreateBookingGuestsPresenter(@NonNull final StringResourcesHandler handler,
                                        @NonNull final CreateBookingGuestsFragment view) {
        this.view = view;
        this.handler = handler;
    }

    /**
     * Checks if the user filled in guest data that can be applied
     *
     * @return boolean that indicates whether some guest has a name and surname
     */
    protected boolean hasChangesToApplyThem() {
        // Only rows before the last adapter position are scanned, and one row with both name and
        // surname filled is enough to stop the scan.
        boolean hasChanges = false;
        for (int i = 0; i < view.getAdapter().getItemCount() - 1; i++) {
            CreateBookingGuestItemData item = (CreateBookingGuestItemData) view.getAdapter().getItem(i);
            if (!(TextUtils.isEmpty(item.getDetails().getName()) || TextUtils.isEmpty(item.getDetails().getSurname()))) {
                hasChanges = true;
                break;
            }
        }
        // Filled guest data counts only once the parent reports the booking parameters as
        // selected.
        return view.parent.get().isBookingParametersSelected() && hasChanges;
    }

    /**
     * Выполняет запрос на создание бронирования
     */
    private void requestCreateBooking() {
        // скрываем флаг активности (изменения и применения)
        view.dismissChangesNotification();
        // отображаем прогресс
        ProgressDialogFragment.newInstance().show(
                view.getActivity().getSupportFragmentManager(),
                view.getString(R.string.createbooking_create_progress),
                view.getClass().getName() + ".tag.dialog.progress");

        // формируем данные для запроса
        final CreateReservationRequest request = view.parent.get().createReservationRequest(getGuests());

        // и запрашиваем отправку
        view.sendCreateReservationRequest(request);
    }

    public void submitCreateReservationResults(@NonNull final ResultContainer container) {
        // The progress dialog, the apply-changes notice and the view state are reset before the
        // outcome is checked, so they clear on both success and failure.
        view.dismissProgressIfExist();
        view.hideApplyChanges();
        view.setStateDefault();

        final CreateReservationResponse response = container.getCreateBookingCreateReservationResponse();
        if (response != null && container.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onCreateReservationResponseSuccess(response);
        } else {
            onResponseFailed(container.getErrorCode());
        }
        return;
    }

    public void submitGetRoomTypeAvailabilityResults(@NonNull final ResultContainer container) {
        view.dismissProgressIfExist();
        view.hideApplyChanges();
        view.setStateDefault();

        // As with the reservation result, only a non-null response with the finished status goes
        // on; anything else shows an error.
        final GetRoomTypeAvailabilityResponse response = container.getCreateBookingGetRoomTypeAvailabilityResponse();
        if (response != null && container.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onRoomTypeAvailabilityResponseSuccess(response);
        } else {
            onResponseFailed(container.getErrorCode());
        }
        return;
    }

    private void onResponseFailed(final int errorCode) {
        view.showError(handler.getString(R.string.dialog_title_error),
                getErrorMessage(errorCode));
    }

    private void onRoomTypeAvailabilityResponseSuccess(@Nullable final GetRoomTypeAvailabilityResponse response) {
        processRoomTypeAvailabilityReceive(response);
    }

    /**
     * Выполняет обработку данных полученных по запросу доступности
     *
     * @param response GetRoomTypeAvailabilityResponse
     */
    private void processRoomTypeAvailabilityReceive(@Nullable final GetRoomTypeAvailabilityResponse response) {
        // Any period in the returned room types with availability of zero or less marks the stay
        // as overbooked and ends both loops. An empty response list leaves the flag true, so the
        // booking is created.
        boolean hasAvailableRooms = true;
        for (final RoomTypesAvailability roomTypesAvailability : response.getRoomTypesAvailability()) {
            for (final AvailabilityPeriod period : roomTypesAvailability.getAvailabilityPeriods()) {
                if (period.getAvailability() <= 0) {
                    hasAvailableRooms = false;
                    break;
                }
            }
            if (!hasAvailableRooms) break;
        }

        // Overbooking waits for the user's answer in the dialog; otherwise the reservation is sent
        // at once.
        if (!hasAvailableRooms) {
            showOverbookingDialog();
        } else {
            submitSaveChanges();
        }
    }

    private void onCreateReservationResponseSuccess(@Nullable final CreateReservationResponse response) {
        processCreateReservationReceive(response);
    }

    /**
     * Выполняет обработку данных полученных по запросу создания резервации
     *
     * @param response CreateReservationResponse
     */
    private void processCreateReservationReceive(@Nullable final CreateReservationResponse response) {

        // A non-empty error list in the response is reported as a generic creation error, even
        // though the request itself finished.
        if (response.getErrors() != null && response.getErrors().size() > 0) {
            view.showError(handler.getString(R.string.dialog_title_error),
                    handler.getString(R.string.createbooking_create_error));
            return;
        }

        String bookingNumber = "";
        // Only the first booking number is shown; if none is returned, an empty string is
        // formatted into the success message.
        if (response.getBookingNumbers() != null && response.getBookingNumbers().size() > 0) {
            bookingNumber = response.getBookingNumbers().get(0);
        }
        bookingNumber = String.format(view.getString(R.string.createbooking_create_success_message), bookingNumber);

        view.showUserMessageDialog(handler.getString(R.string.createbooking_create_success_title),
                bookingNumber);
    }

    /**
     * Translates the error into human readable string.
     *
     * @param errorCode int with the result error status from api
     * @return String with the human readable error to be displayed to the user
     */
    @NonNull
    private String getErrorMessage(final int errorCode) {
        // Codes 0 and 1 both map to the booking creation error; every other code is translated by
        // ResponseHelper.
        switch (errorCode) {
            case 1:
            case 0:
                return handler.getString(R.string.createbooking_create_error);
            default:
                return ResponseHelper.getErrorMessage(handler, errorCode);
        }
    }

    /**
     * Выполняет запрос доступности выбранного типа номера
     */
    private void requestGetRoomTypesAvailability() {
        // скрываем флаг активности (изменения и применения)
        view.dismissChangesNotification();
        // отображаем флаг выполнения
        view.showApplyingChanges(view.getString(R.string.createbooking_create_progress));

        // Availability is requested for the parent's start and end dates and for a single room
        // type, the one from the selected placement.
        final GetRoomTypeAvailabilityRequest request = new GetRoomTypeAvailabilityRequest(
                view.parent.get().getStartDate(),
                view.parent.get().getEndDate(),
                getRoomTypeIds());

        view.sendGetRoomTypeAvailabilityRequest(request);
    }

    private List<Integer> getRoomTypeIds() {
        PlacementOffer placementOffer = view.parent.get().getSelectedPlacement();
        List<Integer> roomTypeIds = new ArrayList<>();
        // The list always holds exactly one id.
        roomTypeIds.add(placementOffer.getRoomTypeId());
        return roomTypeIds;
    }

    public static final boolean isValidEmail(CharSequence target) {
        // Validates with the platform's built-in email pattern, and the whole string must match.
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static final boolean isValidPhone(CharSequence target) {
        // Accepts an optional leading plus followed by 7 to 20 digits only: "+12345678" passes,
        // "123-4567" fails on the hyphen and "123456" is one digit short. The pattern is compiled
        // on every call.
        final Pattern PHONE_PATTERN = Pattern.compile(
                "^[+]?[0-9]{7,20}$"
        );
        return PHONE_PATTERN.matcher(target).matches();
    }

    public boolean isAllowSaveChanges() {

        boolean emailIsInvalid = false;
        boolean phoneIsInvalid = false;
        // Add-button rows are skipped and empty email or phone fields are allowed. Email is
        // checked before phone within each row, and the first invalid value found stops the scan.
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
            if (view.getAdapter().getItem(i).isAddButton()) continue;
            CreateBookingGuestDetails details = ((CreateBookingGuestItemData) view.getAdapter().getItem(i)).getDetails();

            if (!TextUtils.isEmpty(details.getEmail()) && !isValidEmail(details.getEmail())) {
                emailIsInvalid = true;
                break;
            }
            if (!TextUtils.isEmpty(details.getPhone()) && !isValidPhone(details.getPhone())) {
                phoneIsInvalid = true;
                break;
            }
        }
        boolean hasError = emailIsInvalid || phoneIsInvalid;

        if (emailIsInvalid) {
            view.showUserErrorDialog(view.getString(R.string.dialog_title_error),
                    view.getString(R.string.createbooking_check_email_error));
        } else if (phoneIsInvalid) {
            view.showUserErrorDialog(view.getString(R.string.dialog_title_error),
                    view.getString(R.string.createbooking_check_phone_error));
        } else {
            // When the input is valid the flag is still set, so the method returns false. Saving
            // then continues asynchronously through the overbooking dialog or the availability
            // request rather than through the caller.
            hasError = true;
            // A selected placement with fewer than one room skips the availability request and
            // goes straight to the overbooking warning.
            if (view.parent.get().getSelectedPlacement().getRoomQuantity() < 1) {
                // предупреждаем, что мест нет
                showOverbookingDialog();
            } else {
                // проверяем доступнотсь в периоде иерархии
                requestGetRoomTypesAvailability();
            }
        }


        return !hasError;
    }

    public void showOverbookingDialog() {
        // Asks whether to book even though no rooms are free, offering positive and negative
        // buttons.
        view.showUserOverbookingDialog(view.getPresenterContext().getString(R.string.createbooking_no_free_rooms),
                view.getPresenterContext().getString(R.string.createbooking_overbooking_question),
                view.getString(R.string.dialog_button_positive),
                view.getString(R.string.dialog_button_negative));
    }

    /**
     * Starts the booking creation request
     */
    public void submitSaveChanges() {
        // Goes straight to the reservation request, without repeating validation or the
        // availability check.
        requestCreateBooking();
    }

    public void setUpContent() {

    }

    public void submitUserAgreedForOverbooking() {
        // Sends the reservation after the user accepts overbooking, without another availability
        // check.
        submitSaveChanges();
    }

    private List<Guest> getGuests() {
        List<Guest> guestList = new ArrayList<>();
        // Each non-add-button row becomes one Guest, in adapter order. The loop stops once the
        // list size reaches the parent's total guest count, so extra rows are ignored, and with
        // fewer rows fewer guests are sent.
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
            if (view.getAdapter().getItem(i).isAddButton()) continue;
            CreateBookingGuestDetails details = ((CreateBookingGuestItemData) view.getAdapter().getItem(i)).getDetails();
            // The first and seventh constructor arguments are always empty strings here.
            guestList.add(new Guest("", details.getName(), details.getSurname(),
                    details.getPatronymic(), details.getPhone(), details.getEmail(),
                    "", details.isNotificationEnabled()));
            if (guestList.size() == view.parent.get().getTotalGuests()) {
                break;
            }
        }
        return guestList;
    }

    /**
     * Updates the apply changes notification depending on whether there are pending changes
     */
    public void dispatchWaitingChangesStatus() {

        // Only transitions change the view: the notice is shown when changes appear and removed
        // when they disappear, so repeated calls in a steady state do nothing.
        final boolean hasChanges = hasChangesToApplyThem();
        final boolean isWaiting = view.isWaitingForApplyChanges();

        if (isWaiting && !hasChanges) {
            view.setWaitingForApplyChangesState(false);
            view.dismissChangesNotification();
        } else if (!isWaiting && hasChanges) {
            view.setWaitingForApplyChangesState(true);
            // The notice has no description text, only the save action label.
            view.showWaitingForApplyChanges("",
                    handler.getString(R.string.createbooking_save));
        }
    }

}
