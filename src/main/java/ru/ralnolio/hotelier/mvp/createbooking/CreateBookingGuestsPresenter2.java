/*
 * Drives the guest step of creating or editing a booking: it reads guest rows from the view's
 * adapter, validates them, and writes the resulting Guest2 list into the room stay and customer
 * held by the parent screen, reached through view.parent.get(). dispatchWaitingChangesStatus uses
 * hasChangesToApplyThem to show or hide the Save prompt, and isAllowSaveChanges checks each row's
 * phone and email. submitSaveChanges copies the guests into the parent, then requestSaveBooking
 * builds a SaveBookingRequest and asks the view to send it. The reply returns through
 * submitSaveReservationResults, which either shows an error or replaces the parent's room stay and
 * its original copy with the saved one. The parent's edit flag picks texts and the room stay id
 * throughout.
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
import ru.ralnolio.hotelier.content.helpers.FrontdeskHelper;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.model.booking2.request.SaveBookingRequest;
import ru.ralnolio.hotelier.content.model.booking2.response.Guest2;
import ru.ralnolio.hotelier.content.model.booking2.response.RoomStay2;
import ru.ralnolio.hotelier.content.model.booking2.response.SaveBookingResponse2;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.screen.createbooking.fragment.CreateBookingGuestsFragment2;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestDetails2;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestItemData2;
import ru.ralnolio.hotelier.screen.main.fragment.CreateBookingFragment2;
import ru.ralnolio.hotelier.utils.ArrayUtils;
import ru.ralnolio.hotelier.utils.fragments.dialog.ProgressDialogFragment;

/**
 * Presenter for logic of add/edit guest in booking
 */
public class CreateBookingGuestsPresenter2 {

    /**
     * The fragment this presenter drives; besides UI calls it exposes the parent screen, whose
     * booking, room stay and edit flag are read and changed here.
     */
    private CreateBookingGuestsFragment2 view;
    /**
     * Resolves dialog titles and error texts apart from the fragment's own getString calls.
     */
    protected StringResourcesHandler handler;

    /**
     * Constructor
     *
     * @param handler core strings resources
     * @param view view of this logic fragment
     */
    public CreateBookingGuestsPresenter2(@NonNull StringResourcesHandler handler,
                                        @NonNull CreateBookingGuestsFragment2 view) {
        this.view = view;
        this.handler = handler;
    }

    public void setUpContent() {

    }

    /**
     * Check is press Apply button allowed. Check if need to push "Continue" button (add room) or "Save" button (edit)
     *
     * @return true if allowed
     */
    protected boolean hasChangesToApplyThem() {
        boolean result = false; // By default "Save" button is unavailable

        // In edit mode this check is not read-only: it writes the current guests into the parent's
        // room stay and makes the first guest the booking customer before comparing.
        if (view.parent.get().getEdit()) { // If booking edit
            List<Guest2> guests = getGuests();

            // Edit mode with no guests that have both a name and a surname never enables saving.
            if (guests.size() == 0) {
                return false;
            }

            view.parent.get().getRoomStay().setGuests(guests);
            // Saving is offered only when the room stay, now carrying the new guests, differs from
            // the kept original; the first-guest checks below can only turn this off.
            result = !view.parent.get().getRoomStay().equals(view.parent.get().getRoomStayOriginal());
            Guest2 guestTemp = guests.get(0);
            view.parent.get().getBooking().getCustomer().setGuest(guestTemp);
            // Missing name or surname
            if (guestTemp.getFirstName().trim().length() == 0 || guestTemp.getLastName().trim().length() == 0) {
                result = false;
            }
            // Is phone invalid
            if (!TextUtils.isEmpty(guestTemp.getPhone()) && !isValidPhone(guestTemp.getPhone())) {
                result = false;
            }
            // Is email invalid
            if (!TextUtils.isEmpty(guestTemp.getEmail()) && !isValidEmail(guestTemp.getEmail())) {
                return false;
            }
        } else { // If add booking

            // Add mode needs at least two adapter items; with fewer the result stays false and the
            // first-row checks below are skipped.
            result = view.getAdapter().getItemCount() >= 2;

            // If need to check name and surname
            if (view.getAdapter().getItemCount() - 1 > 0) {

                // Only the first row is validated here; phones and emails of the other rows are
                // checked by isAllowSaveChanges.
                CreateBookingGuestItemData2 temp = (CreateBookingGuestItemData2) view.getAdapter().getItem(0);
                // Missing name or surname
                if (TextUtils.isEmpty(temp.getDetails().getName().trim())
                        || TextUtils.isEmpty(temp.getDetails().getSurname().trim())) {
                    result = false;
                }
                // Is phone invalid
                if (!TextUtils.isEmpty(temp.getDetails().getPhone()) && !isValidPhone(temp.getDetails()
                        .getPhone())) {
                    result = false;
                }
                // Is email invalid
                if (!TextUtils.isEmpty(temp.getDetails().getEmail()) && !isValidEmail(temp.getDetails()
                        .getEmail())) {
                    result = false;
                }
            }

            // Need selecting booking parameters before selecting guests
            if (!view.parent.get().isBookingParametersSelected()) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Request to fill information about edit booking.
     */
    private void requestSaveBooking() {
        // Hides the pending-changes prompt before the progress dialog appears, so the two are not
        // shown together.
        view.dismissChangesNotification();

        // The progress dialog gets a tag built from the fragment's class name; its text says
        // saving in edit mode and creating otherwise.
        ProgressDialogFragment progressDialogFragment = ProgressDialogFragment.newInstance();
        if (view.parent.get().getEdit()) {
            progressDialogFragment.show(view.getActivity().getSupportFragmentManager(),
                    view.getString(R.string.editbooking_save_progress),
                    view.getClass().getName() + ".tag.dialog.progress");
        } else {
            progressDialogFragment.show(view.getActivity().getSupportFragmentManager(),
                    view.getString(R.string.createbooking_create_progress),
                    view.getClass().getName() + ".tag.dialog.progress");
        }

        SaveBookingRequest request;
        // A provider id of -1 builds the request from the booking alone; any other value is passed
        // along with the booking.
        if (view.parent.get().getProviderId() == -1) {
            request = new SaveBookingRequest(view.parent.get().getBooking());
        } else {
            request = new SaveBookingRequest(view.parent.get().getBooking(), view.parent.get().getProviderId());
        }

        // The call returns without the outcome, which arrives later through
        // submitSaveReservationResults.
        view.sendSaveReservationRequest(request);
    }

    /**
     * Receive result of request sendSaveReservationRequest
     *
     * @param responseContainer contains receive result and error code
     */
    public void submitSaveReservationResults(@NonNull ResultContainer responseContainer) {
        // The progress dialog, apply prompt and view state are reset first, so both the success
        // and the failure path start from the default screen.
        view.dismissProgressIfExist();
        view.hideApplyChanges();
        view.setStateDefault();

        SaveBookingResponse2 saveReservationResponse = responseContainer.getSaveBookingResponse();

        // Error code 5 means success
        if (saveReservationResponse != null && responseContainer.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onSaveReservationResponseSuccess(saveReservationResponse);
        } else {
            // Reached with a missing response or any other error code; getErrorMessage turns the
            // code into text.
            onResponseFailed(responseContainer.getErrorCode());
        }
    }

    /**
     * Processing Response error
     *
     * @param errorCode error code
     */
    private void onResponseFailed(int errorCode) {
        view.showError(handler.getString(R.string.dialog_title_error), getErrorMessage(errorCode));
    }

    /**
     * Displays a message after a successful response
     *
     * @param response response
     */
    private void onSaveReservationResponseSuccess(@Nullable SaveBookingResponse2 response) {
        processSaveReservationReceive(response);
    }

    /**
     * Processing Response
     *
     * @param response response
     */
    private void processSaveReservationReceive(@Nullable SaveBookingResponse2 response) {
        // A reply listing any errors shows the create or edit error dialog and returns, leaving
        // the parent's room stay and original untouched.
        if (response.getErrors() != null && response.getErrors().size() > 0) {
            if (view.parent.get().getEdit()) {
                view.showError(handler.getString(R.string.dialog_title_error),
                        handler.getString(R.string.createbooking_edit_error));
            } else {
                view.showError(handler.getString(R.string.dialog_title_error),
                        handler.getString(R.string.createbooking_create_error));
            }

            return;
        }

        final String bookingNumber = response.getBooking().getBookingNumber();
        view.parent.get().getEdit();
        String message;

        // Edit mode reuses the parent's timeline id; create mode starts from 0.
        long timelineId = view.parent.get().getEdit() ? view.parent.get().getTimelineId() : 0;

        // A zero id, as in every create, falls back to the id of the first room stay in the saved
        // booking.
        if (timelineId == 0) {
            timelineId = response.getBooking().getRoomStays().get(0).getRoomStayId();
        }

        // The room stay with that id is kept. It is cloned as the new original, so later change
        // checks compare against the saved state.
        view.parent.get().setRoomStay(FrontdeskHelper.getRoomStayById(response.getBooking().getRoomStays(), timelineId));
        view.parent.get().setRoomStayOriginal((RoomStay2) view.parent.get().getRoomStay().clone());

        // The chosen id is handed to the view as well.
        view.setRoomStayId(timelineId);

        if (view.parent.get().getEdit()) {
            // The booking number from the reply fills the placeholder of the success message; edit
            // and create use different texts and titles.
            message = String.format(view.getString(R.string.editbooking_save_success_message), bookingNumber);
            view.showUserMessageDialog(handler.getString(R.string.editbooking_title), message);
        } else {
            message = String.format(view.getString(R.string.createbooking_create_success_message), bookingNumber);
            view.showUserMessageDialog(handler.getString(R.string.createbooking_create_success_title), message);
        }
    }

    /**
     * Get error message
     *
     * @param errorCode error code
     * @return error message
     */
    @NonNull
    private String getErrorMessage(int errorCode) {
        String errorMessage;

        // Codes 0 and 1 get the generic create or edit error chosen by mode; every other code is
        // mapped to text by ResponseHelper.
        if (errorCode == 1 || errorCode == 0) {
            if (view.parent.get().getEdit()) {
                errorMessage = handler.getString(R.string.createbooking_edit_error);
            } else {
                errorMessage = handler.getString(R.string.createbooking_create_error);
            }
        } else {
            errorMessage = ResponseHelper.getErrorMessage(handler, errorCode);
        }
        return errorMessage;
    }

    /**
     * Returns true, if the email is valid
     *
     * @param target the email
     */
    public static final boolean isValidEmail(CharSequence target) {
        // Uses the platform's stock email pattern, which must match the whole text.
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Returns true, if the phone number is valid
     *
     * @param target phone number
     */
    public static final boolean isValidPhone(CharSequence target) {
        // Accepts an optional leading plus followed by 5 to 20 digits and nothing else:
        // "+79001234567" passes, while "123-456" and "1234" fail. The pattern is compiled on each
        // call.
        return Pattern.compile("^[+]?[0-9]{5,20}$").matcher(target).matches();
    }

    /**
     * Checks whether you can click the button to save the data
     */
    public boolean isAllowSaveChanges() {
        // Rows with an empty email or phone are not checked; only filled fields must be valid.
        boolean isInvalidEmail = false;
        boolean isInvalidPhone = false;

        for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
            if (view.getAdapter().getItem(i).isAddButton()) {
                continue;
            }

            CreateBookingGuestDetails2 guestDetails = ((CreateBookingGuestItemData2) view.getAdapter()
                    .getItem(i)).getDetails();

            // Email is checked before phone, so a row with both invalid reports the email error;
            // the loop stops at the first bad row.
            if (!TextUtils.isEmpty(guestDetails.getEmail())) {
                if (!isValidEmail(guestDetails.getEmail())) {
                    isInvalidEmail = true;
                    break;
                }
            }
            if (!TextUtils.isEmpty(guestDetails.getPhone())) {
                if (!isValidPhone(guestDetails.getPhone())) {
                    isInvalidPhone = true;
                    break;
                }
            }
        }
        boolean result = isInvalidEmail | isInvalidPhone;

        // At most one error dialog is shown, and the method returns false whenever one was shown.
        if (isInvalidEmail) {
            view.showUserErrorDialog(view.getString(R.string.dialog_title_error),
                    view.getString(R.string.createbooking_check_email_error));
        } else if (isInvalidPhone) {
            view.showUserErrorDialog(view.getString(R.string.dialog_title_error),
                    view.getString(R.string.createbooking_check_phone_error));
        }

        return !result;
    }

    /**
     * Collects information about guests for fill booking
     */
    public void submitSaveChanges() {
        // Guests go into the parent's room stay before the request is built, because
        // requestSaveBooking sends the parent's booking as it stands.
        List<Guest2> guests = getGuests();
        view.parent.get().getRoomStay().setGuests(guests);
        // The first guest becomes the customer; with no collected guests the customer's guest is
        // left as it was.
        if (!ArrayUtils.isEmpty(guests)) {
            view.parent.get().getBooking().getCustomer().setGuest(guests.get(0));
        }
        requestSaveBooking();
    }

    /**
     * Collects information about guests for fill booking
     */
    private List<Guest2> getGuests() {
        List<Guest2> guests = new ArrayList<>();

        // Guest add
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
            // If button "add guest"
            if (view.getAdapter().getItem(i).isAddButton()) {
                continue;
            }

            CreateBookingGuestDetails2 guestDetails =
                    ((CreateBookingGuestItemData2) view.getAdapter().getItem(i)).getDetails();

            // Rows missing a name or a surname are skipped, not reported.
            if (!TextUtils.isEmpty(guestDetails.getName()) && !TextUtils.isEmpty(guestDetails.getSurname())) {
                guests.add(new Guest2(guestDetails.getCitizenship(), guestDetails.getName(),
                        guestDetails.getSurname(), guestDetails.getPatronymic(), guestDetails.getPhone(),
                        guestDetails.getEmail(), guestDetails.getGender(), guestDetails.getStatus(),
                        guestDetails.isNotificationEnabled(), guestDetails.getId()));
            }

            // Collection stops once the parent's total guest count is reached: with a total of 2,
            // rows A (full), B (no surname), C (full) and D (full) yield A and C, and D is never
            // read.
            if (guests.size() == view.parent.get().getTotalGuests()) {
                break;
            }
        }
        return guests;
    }

    /**
     * Update Apply button status
     */
    public void dispatchWaitingChangesStatus() {
        // addMode holds whether saving is currently allowed.
        boolean addMode = hasChangesToApplyThem();
        boolean isWaitingForApplyChanges = view.isWaitingForApplyChanges();

        // Only a change of state acts: allowed while not waiting shows the Save prompt, not
        // allowed while waiting hides it, and the two matching cases do nothing.
        if (isWaitingForApplyChanges && !addMode) {
            view.setWaitingForApplyChangesState(false);
            view.dismissChangesNotification();
        } else if (!isWaitingForApplyChanges && addMode) {
            view.setWaitingForApplyChangesState(true);
            view.showWaitingForApplyChanges("", handler.getString(R.string.createbooking_save));
        }
    }

}
