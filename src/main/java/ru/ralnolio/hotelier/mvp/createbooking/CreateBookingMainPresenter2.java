/*
 * Presenter for the main page of a booking screen that both creates and edits bookings, driving a
 * CreateBookingMainFragment2 view and reaching the host screen through view.parent. requestContent
 * loads a booking, and processReceivedBooking fills the view and clones the room stay as the
 * baseline for change detection. Each setter edits the view's room stay and calls
 * callBookingUpdate, which sends a change request only when the stay differs from the previous
 * one. Results come back through the submit*Results methods, which refresh every view field and
 * then re-evaluate the apply-changes notification. Saving happens only in edit mode; create mode
 * moves to the next page instead.
 */
package ru.ralnolio.hotelier.mvp.createbooking;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.FrontdeskHelper;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.model.booking2.request.CreateBookingRequest;
import ru.ralnolio.hotelier.content.model.booking2.request.EditBookingRequest;
import ru.ralnolio.hotelier.content.model.booking2.request.ProcessBookingChangesRequest;
import ru.ralnolio.hotelier.content.model.booking2.request.SaveBookingRequest;
import ru.ralnolio.hotelier.content.model.booking2.response.ChildBand2;
import ru.ralnolio.hotelier.content.model.booking2.response.EditBookingResponse2;
import ru.ralnolio.hotelier.content.model.booking2.response.Error2;
import ru.ralnolio.hotelier.content.model.booking2.response.Guest2;
import ru.ralnolio.hotelier.content.model.booking2.response.PlacementOffer2;
import ru.ralnolio.hotelier.content.model.booking2.response.ProcessBookingChangesResponse2;
import ru.ralnolio.hotelier.content.model.booking2.response.RatePlan2;
import ru.ralnolio.hotelier.content.model.booking2.response.RoomOffer2;
import ru.ralnolio.hotelier.content.model.booking2.response.RoomStay2;
import ru.ralnolio.hotelier.content.model.booking2.response.SaveBookingResponse2;
import ru.ralnolio.hotelier.content.model.createbooking.response.BedOffer;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.screen.createbooking.fragment.CreateBookingMainFragment2;
import ru.ralnolio.hotelier.utils.ArrayUtils;
import ru.ralnolio.hotelier.utils.LocaleUtils;
import ru.ralnolio.hotelier.utils.fragments.dialog.ProgressDialogFragment;

public class CreateBookingMainPresenter2 {

  /**
   * Supplies localized strings for error dialogs and notification buttons.
   */
  protected StringResourcesHandler handler;
  /**
   * Holds the screen state: booking, inventory, dictionaries, and the current, previous and
   * original room stays. Most methods here read and write through it.
   */
  private CreateBookingMainFragment2 view;

  public CreateBookingMainPresenter2(@NonNull StringResourcesHandler handler,
                                     @NonNull CreateBookingMainFragment2 view) {
    this.view = view;
    this.handler = handler;
  }

  /**
   * In edit mode this is true only if both the current and original room stays exist, the first
   * guest has non-blank first and last names, and the current stay no longer equals the original.
   * In create mode, choosing any rate plan is enough. With no parent it returns false.
   */
  public boolean hasChangesToApplyThem() {
    boolean hasChanges = false;
    if (view.parent == null || view.parent.get() == null) {
      return hasChanges;
    }
    if (view.parent.get().getEdit()) {

      if (view.getRoomStay() != null
        && view.getRoomStayOriginal() != null) {
        List<Guest2> guests = view.getRoomStay().getGuests();
        boolean filledGuests = guests.size() > 0;
        if (filledGuests) {
          Guest2 guest = guests.get(0);
          filledGuests =
            !(guest.getFirstName().trim().length() == 0) && !(guest.getLastName().trim().length() == 0);
        }
        hasChanges =
          !(view.getRoomStay().equals(view.getRoomStayOriginal()))
            && filledGuests;
      } else {
        return false;
      }

    } else {
      return view.getRatePlanSelection() != null;
    }
    return hasChanges;
  }

  public void requestContent() {
    if (view.parent == null || view.parent.get() == null) {
      return;
    }

    // Paging stays off until processReceivedBooking turns it back on after a booking arrives.
    view.parent.get().enablePaging(false);
    view.dismissChangesNotification();
    // This must run before the create request is built, because getStartDateForRequest and
    // getEndDateForRequest read the dates it stores on the view.
    updateSelectedDates();

    if (view.parent.get().getEdit()) {
      EditBookingRequest request = null;
      // A provider id of -1 selects the request constructor that carries no provider.
      if (view.parent.get().getProviderId() == -1) {
        request = new EditBookingRequest(Long.valueOf(view.parent.get().getTimelineId()));
      } else {
        request = new EditBookingRequest(Long.valueOf(view.parent.get().getTimelineId()),
          view.parent.get().getProviderId());
      }
      view.sendEditBookingRequest(request);
    } else {
      // A timeline id of 0 is sent as a null timeline, so the create request is not bound to an
      // existing timeline.
      CreateBookingRequest request =
        new CreateBookingRequest(view.getStartDateForRequest(), view.getEndDateForRequest(),
          view.parent.get().getTimelineId() == 0 ? null : String.valueOf(view.parent.get().getTimelineId()));
      view.sendCreateBookingRequest(request);
    }
    view.setStateLoading();
  }

  /**
   * Sends both the previous and the current room stay so the server can process the difference.
   * Its result arrives in submitRoomStayUpdateResult.
   */
  public void requestRoomStayUpdate() {
    view.dismissChangesNotification();
    view.showLoading();

    ProcessBookingChangesRequest request;
    if (view.parent.get().getProviderId() == -1) {
      request =
        new ProcessBookingChangesRequest(view.getBooking().getBookingNumber(), view.getRoomStayPrevious(),
          view.getRoomStay());
    } else {
      request =
        new ProcessBookingChangesRequest(view.getBooking().getBookingNumber(), view.getRoomStayPrevious(),
          view.getRoomStay(), view.parent.get().getProviderId());
    }
    view.sendRoomStayUpdateRequest(request);
  }

  /**
   * Shows a progress dialog whose caption depends on edit or create mode, then sends the parent's
   * booking. submitSaveReservationResults calls dismissProgressIfExist when the result comes back.
   */
  private void requestSaveBooking() {
    view.dismissChangesNotification();
    ProgressDialogFragment dlgProgressFragment = ProgressDialogFragment.newInstance();
    if (view.parent.get().getEdit()) {
      dlgProgressFragment.show(view.getActivity()
          .getSupportFragmentManager(), view.getString(R.string.editbooking_save_progress),
        view.getClass().getName() + ".tag.dialog.progress");
    } else {
      dlgProgressFragment.show(view.getActivity()
          .getSupportFragmentManager(), view.getString(R.string.createbooking_create_progress),
        view.getClass().getName() + ".tag.dialog.progress");
    }

    SaveBookingRequest request = null;

    if (view.parent.get().getProviderId() == -1) {
      request = new SaveBookingRequest(view.parent.get().getBooking());
    } else {
      request = new SaveBookingRequest(view.parent.get().getBooking(), view.parent.get().getProviderId());
    }
    view.sendSaveReservationRequest(request);
  }

  public void submitStartDateChooser() {
    view.showStartDateChooser();
  }

  public void submitEndDateChooser() {
    view.showEndDateChooser();
  }

  public void submitStartTimeChooser() {
    view.showStartTimeChooser();
  }

  public void submitEndTimeChooser() {
    view.showEndTimeChooser();
  }

  public void submitAdultsChooser() {
    view.showAdultsChooser();
  }

  public void submitChildsChooser() {
    view.showChildsChooser();
  }

  public void submitChildAgeChooser(View sender) {
    view.showChildAgeChooser(sender);
  }

  /**
   * The range argument is not read. The selection only re-checks pending changes and restarts the
   * relevance timer.
   */
  public void submitDateRangeSelection(@NonNull QuotaDateRange range) {
    dispatchWaitingChangesStatus();
    view.startUserRelevanceTimer();
  }

  public void submitApartmentChooser() {
    view.showApartmentChooser();
  }

  public void submitAccomodationCostChangeChooser() {
    view.showAccomodationCostChangeChooser();
  }

  public void submitPaidChangeChooser() {
    view.showPaidChangeChooser();
  }

  /**
   * Only edit mode saves to the server. Create mode hands the booking to the next page of the
   * parent.
   */
  public void submitSaveChanges() {
    view.dismissChangesNotification();
    if (view.parent.get().getEdit()) {
      requestSaveBooking();
    } else {
      view.parent.get().showNextPage();
    }
  }

  /**
   * Acts only when the state changes. For example, if the view is not waiting and changes now
   * exist, it shows the notification with a Save label in edit mode or Next in create mode. If the
   * view is waiting and changes disappear, the notification is removed. In the other two cases
   * nothing happens.
   */
  public void dispatchWaitingChangesStatus() {
    boolean hasChanges = hasChangesToApplyThem();
    boolean waitingForApply = view.isWaitingForApplyChanges();

    if (waitingForApply && !hasChanges) {
      view.setWaitingForApplyChangesState(false);
      view.dismissChangesNotification();
    } else if (!waitingForApply && hasChanges) {
      view.setWaitingForApplyChangesState(true);
      if (view.parent.get().getEdit()) {
        view.showWaitingForApplyChanges("", handler.getString(R.string.createbooking_save));
      } else {
        view.showWaitingForApplyChanges("", handler.getString(R.string.createbooking_next));
      }
    }
  }

  public void dispatchUserRelevanceTimeout() {
  }

  // ///////////////////////////////////////////////////////////////////////
  //
  // CREATE BOOKING
  //
  // ///////////////////////////////////////////////////////////////////////

  public void submitCreateBookingResults(@NonNull ResultContainer result) {
    view.hideLoading();
    view.hideApplyChanges();
    view.setStateDefault();

    // A success needs a non-null response and an error code of exactly 5. Anything else goes to
    // the error-code failure path.
    EditBookingResponse2 response = result.getEditBookingResponse();
    int status = result.getErrorCode();
    boolean success = (response != null) && (status == 5);
    if (success) {
      // Checks run in order: a server error list, then a warning, which is shown instead of
      // loading the booking, then a missing booking, which is treated as a failure.
      if (!ArrayUtils.isEmpty(response.getErrors())) {
        onResponseFailed(response.getErrors());
      } else if (!TextUtils.isEmpty(response.getWarning())) {
        view.showWarning(response.getWarning());
      } else {
        if (response.getBooking() == null) {
          onResponseFailed(result.getErrorCode());
        } else {
          onCreateBookingResponseSuccess(response);
        }
      }
    } else {
      onResponseFailed(result.getErrorCode());
    }
  }

  /**
   * Follows the same success rule as the create result, but a warning is not checked here.
   */
  public void submitRoomStayUpdateResult(@NonNull ResultContainer result) {
    view.hideLoading();

    ProcessBookingChangesResponse2 response = result.getProcessBookingChangesResponse();
    int status = result.getErrorCode();
    boolean success = (response != null) && (status == 5);
    if (success) {
      if (!ArrayUtils.isEmpty(response.getErrors())) {
        onResponseFailed(response.getErrors());
      } else {
        onProcessBookingChangesResponseSuccess(response);
      }
    } else {
      onResponseFailed(result.getErrorCode());
    }
  }

  /**
   * Once a booking is loaded, a failure shows a dialog and keeps the current content. Before that,
   * the whole page switches to its error state.
   */
  private void onResponseFailed(int error) {
    if (view.getBooking() != null) {
      view.showError(handler.getString(R.string.dialog_title_error), ResponseHelper.getErrorMessage(handler, error));
    } else {
      view.setStateError();
    }
  }

  private void onResponseFailed(List<Error2> errors) {
    if (view.getBooking() != null) {
      view.showError(handler.getString(R.string.dialog_title_error), FrontdeskHelper.getErrors(errors));
    } else {
      view.setStateError();
    }
  }

  private void onProcessBookingChangesResponseSuccess(@Nullable ProcessBookingChangesResponse2 response) {
    processBookingChangesReceive(response);
  }

  private void onCreateBookingResponseSuccess(@Nullable EditBookingResponse2 response) {
    processCreateBookingReceive(response);
  }

  private void processCreateBookingReceive(@Nullable EditBookingResponse2 response) {
    view.dismissChangesNotification();
    processReceivedBooking(response);
  }

  private void processBookingChangesReceive(@Nullable ProcessBookingChangesResponse2 response) {
    view.dismissChangesNotification();
    processReceivedBookingChanges(response);
  }

  private void processReceivedBookingChanges(ProcessBookingChangesResponse2 response) {
    // Booking and dictionaries are replaced only when present, so a partial response keeps the
    // previous values.
    if (response.getBooking() != null) {
      view.setBooking(response.getBooking());
    }
    if (response.getEditingRoomStayDictionaries() != null) {
      view.setRoomStayDictionaries(response.getEditingRoomStayDictionaries());
      processRatePlans(response.getEditingRoomStayDictionaries().getRatePlans());
    }

    if (response.getBooking() != null && !ArrayUtils.isEmpty(response.getBooking().getRoomStays())) {
      long timelineId = view.parent.get().getTimelineId();
      // In edit mode with a timeline id, the stay with that id is picked. Otherwise the first stay
      // of the booking is used.
      if (view.parent.get().getEdit() && timelineId != 0) {
        RoomStay2 roomStay = FrontdeskHelper.getRoomStayById(response.getBooking().getRoomStays(), timelineId);
        view.setRoomStay(roomStay);
      } else {
        RoomStay2 roomStay = response.getBooking().getRoomStays().get(0);
        view.setRoomStay(roomStay);
      }
    } else {
      // If the booking has no stays, the edit is rolled back to the previous room stay and the
      // user is told.
      view.setRoomStay(view.getRoomStayPrevious());
      view.showUserMessageDialog(view.getPresenterContext().getString(R.string.createbooking_error_dlg_title),
        view.getPresenterContext().getString(R.string.createbooking_error_dlg_text));
    }

    updateBookingTimes();
    updateBookingDates();
    updateRateplanPlacement();
    updateChildren();
    updateAdults();
    updateApartment();

    updateCost();
    view.updateTotalGuests();

    dispatchWaitingChangesStatus();

  }

  private void processReceivedBooking(EditBookingResponse2 response) {
    if (view.parent == null || view.parent.get() == null) {
      return;
    }

    // Re-enables the paging that requestContent turned off.
    view.parent.get().enablePaging(true);

    view.setBooking(response.getBooking());
    // Inventory must be set before processRatePlans runs below, because that method reads room
    // type names and child bands from it.
    view.setInventory(response.getInventory());
    view.setRoomStayDictionaries(response.getEditingRoomStayDictionaries());

    long timelineId = view.parent.get().getTimelineId();
    if (view.parent.get().getEdit() && timelineId != 0) {
      RoomStay2 roomStay = FrontdeskHelper.getRoomStayById(response.getBooking().getRoomStays(), timelineId);
      view.setRoomStay(roomStay);
    } else {
      RoomStay2 roomStay = response.getBooking().getRoomStays()
        .get(0);
      view.setRoomStay(roomStay);
    }

    // A clone is stored, so later edits to the live room stay do not change the baseline that
    // hasChangesToApplyThem compares against.
    view.setRoomStayOriginal((RoomStay2) view.getRoomStay().clone());

    if (view.parent.get().getEdit()) {
      // The booking number becomes the secondary caption only when editing.
      view.parent.get().setSecondaryCaption(response.getBooking().getBookingNumber());
    }

    processRatePlans(response.getEditingRoomStayDictionaries().getRatePlans());
    updateBookingTimes();
    updateBookingDates();
    updateApartment();
    updateAdults();
    updateChildren();
    updateRateplanPlacement();

    updateCost();
    view.updateTotalGuests();

    dispatchWaitingChangesStatus();
  }

  /**
   * The selection is stored on the view even when there is no room stay yet. Only an existing stay
   * receives the placement key and rate plan id, which then triggers an update.
   */
  public void dispatchRatePlanPlacementSelection(RatePlan2 ratePlan, PlacementOffer2 placementOffer) {

    view.setRatePlanSelection(ratePlan);
    view.setPlacementSelection(placementOffer);

    if (view.getRoomStay() == null) {
      return;
    }

    view.getRoomStay()
      .setPlacementKey(placementOffer.getPlacementKey());
    view.getRoomStay()
      .setRatePlanId(ratePlan.getId());

    callBookingUpdate();
  }

  /**
   * Adds display data to the dictionary objects in place. A room offer first takes its name from
   * the inventory when the room type is known. Then each placement copies currency, room type
   * name, quantity and type id, and builds its description text.
   */
  private void processRatePlans(List<RatePlan2> ratePlans) {

    for (RatePlan2 ratePlan : ratePlans) {
      for (RoomOffer2 roomOffer : ratePlan.getRoomOffers()) {
        if (view.getInventory().getRoomTypeNames().containsKey(roomOffer.getRoomTypeId())) {
          String roomName = view.getInventory().getRoomTypeNames().get(roomOffer.getRoomTypeId());
          roomOffer.setName(roomName);
        }
        for (PlacementOffer2 placement : roomOffer.getPlacementOffers()) {
          placement.setCurrency(ratePlan.getCurrency());
          // The room offer name is set just above, so placements get the inventory name rather
          // than the name that came with the offer.
          placement.setRoomTypeName(roomOffer.getName());
          placement.setRoomQuantity(roomOffer.getQuantity());
          placement.setRoomTypeId(roomOffer.getRoomTypeId());
          placement.setDescription(getPlacementDescription(view.getPresenterContext(), view, placement));
        }
      }
    }
  }

  public void submitRefresh() {
    requestContent();
  }

  /**
   * Returns the band's age range as "min-max". For example, a band with min 2 and max 6 gives
   * "2-6". It returns an empty string when no band has that id.
   */
  public String getBandAges(int id) {
    for (ChildBand2 band : view.getInventory().getChildBands()) {
      if (band.getId() == id) {
        return String.valueOf(band.getMinAge()) + "-" +
          String.valueOf(band.getMaxAge());
      }
    }
    return "";
  }

  public void submitBackPress() {
    view.stopUserRelevanceTimer();
  }

  // bed kinds: 0 main, 1 extra, 2 child on main bed, 3 child on extra bed, 4 child without bed
  private static String getBedKindName(Context context, CreateBookingMainFragment2 fragment, int id,
                                       int bedKind, int count) {
    // A count of 1 or less uses singular strings; higher counts use plural forms. Child kinds
    // build "child <ages> years <bed suffix>", with the ages taken from getBandAges. An unlisted
    // bed kind falls through to an empty string.
    if (count <= 1) {
      switch (bedKind) {
        case 0:
          return context.getString(R.string.createbooking_bed_main);

        case 1:
          return context.getString(R.string.createbooking_bed_extra);

        case 2:
          return context.getString(R.string.createbooking_bed_child) + " " +
            fragment.getPresenter().getBandAges(id) + " " +
            context.getString(R.string.createbooking_bed_years) + " " +
            context.getString(R.string.createbooking_bed_for_main);

        case 3:
          return context.getString(R.string.createbooking_bed_child) + " " +
            fragment.getPresenter().getBandAges(id) + " " +
            context.getString(R.string.createbooking_bed_years) + " " +
            context.getString(R.string.createbooking_bed_for_extra);

        case 4:
          return context.getString(R.string.createbooking_bed_child) + " " +
            fragment.getPresenter().getBandAges(id) + " " +
            context.getString(R.string.createbooking_bed_years) + " " +
            context.getString(R.string.createbooking_bed_without_bed);
      }
    } else {
      switch (bedKind) {
        case 0:
          // Main beds have a separate plural for counts from 2 to 4. For example, 3 gets the _2_4
          // string and 5 gets the general plural.
          if ((count > 1) && (count < 5)) {
            return context.getString(R.string.createbooking_bed_main_multiple_2_4);
          } else {
            return context.getString(R.string.createbooking_bed_main_multiple);
          }

        case 1:
          return context.getString(R.string.createbooking_bed_extra_multiple);

        case 2:
          return context.getString(R.string.createbooking_bed_child_multiple) + " " +
            fragment.getPresenter().getBandAges(id) + " " +
            context.getString(R.string.createbooking_bed_years) + " " +
            context.getString(R.string.createbooking_bed_for_main_multiple);

        case 3:
          return context.getString(R.string.createbooking_bed_child_multiple) + " " +
            fragment.getPresenter().getBandAges(id) + " " +
            context.getString(R.string.createbooking_bed_years) + " " +
            context.getString(R.string.createbooking_bed_for_extra_multiple);

        case 4:
          return context.getString(R.string.createbooking_bed_child_multiple) + " " +
            fragment.getPresenter().getBandAges(id) + " " +
            context.getString(R.string.createbooking_bed_years) + " " +
            context.getString(R.string.createbooking_bed_without_bed);
      }
    }
    return "";
  }

  /**
   * The count is the person quantity, or the bed quantity when the person quantity is 0. For
   * example, person quantity 0 and quantity 2 with bed kind 1 gives "2 " followed by the plural
   * extra-bed string.
   */
  private static String getBedDescription(Context context, CreateBookingMainFragment2 fragment, BedOffer offer) {
    int count = 0;
    if (offer.getPersonQuantity() != 0) {
      count = offer.getPersonQuantity();
    } else {
      count = offer.getQuantity();
    }
    String bedKindName = getBedKindName(context, fragment, offer.getChildBandId(), offer.getBedKind(), count);
    String bedDescription = String.valueOf(count) + " ";
    bedDescription += bedKindName;
    return bedDescription;
  }

  /**
   * Joins the bed descriptions in a fixed order: adult bed, adult extra bed, then child bed, child
   * extra bed and child without-bed offers. Each part ends with ", ". With no adult bed offer, the
   * text starts with the special-prices label, so the result is never empty.
   */
  public static String getPlacementDescription(Context context, CreateBookingMainFragment2 fragment,
                                               PlacementOffer2 placement) {
    String description = "";

    if (placement.getAdultBedOffer() == null) {
      description += context.getString(R.string.createbooking_special_prices) + ", ";
    }

    if (placement.getAdultBedOffer() != null) {
      description += getBedDescription(context, fragment, placement.getAdultBedOffer()) +
        ", ";
    }

    if (placement.getAdultExtraBedOffer() != null) {
      description += getBedDescription(context, fragment, placement.getAdultExtraBedOffer()) +
        ", ";
    }

    if (placement.getChildBedOffers() != null && placement.getChildBedOffers().size() > 0) {
      for (BedOffer offer : placement.getChildBedOffers()) {
        description += getBedDescription(context, fragment, offer) +
          ", ";
      }
    }

    if (placement.getChildExtraBedOffers() != null && placement.getChildExtraBedOffers().size() > 0) {
      for (BedOffer offer : placement.getChildExtraBedOffers()) {
        description += getBedDescription(context, fragment, offer) +
          ", ";
      }
    }

    if (placement.getChildWithoutBedOffers() != null && placement.getChildWithoutBedOffers().size() > 0) {
      for (BedOffer offer : placement.getChildWithoutBedOffers()) {
        description += getBedDescription(context, fragment, offer) +
          ", ";
      }
    }

    // Removes the trailing ", " left by the last part.
    if (description.length() > 2) {
      description = description.substring(0, description.length() - 2);
    }

    return description;
  }

  private void updateSelectedDates() {
    String dateFrom = view.parent.get().getStartDateParameter();
    String dateTo = view.parent.get().getEndDateParameter();
    // If either date parameter is missing, the stay defaults to check-in now and check-out one day
    // later. Adding to DAY_OF_YEAR rolls over month and year ends.
    if (TextUtils.isEmpty(dateFrom) || TextUtils.isEmpty(dateTo)) {
      Calendar checkInDate = Calendar.getInstance();
      Calendar checkOutDate = Calendar.getInstance();
      checkOutDate.add(Calendar.DAY_OF_YEAR, 1);
      view.setStartDate(checkInDate);
      view.setEndDate(checkOutDate);
    } else {
      // Parameters from the parent use the short date format, while the room stay's own dates
      // below use the full date-time format.
      view.setStartDate(FrontdeskHelper.parseDateTimeShort(view.getPresenterContext(),
        LocaleUtils.getCurrentLocale(view.getPresenterContext()), dateFrom));
      view.setEndDate(FrontdeskHelper.parseDateTimeShort(view.getPresenterContext(),
        LocaleUtils.getCurrentLocale(view.getPresenterContext()), dateTo));
    }
    view.updateDatesDescription();
    dispatchWaitingChangesStatus();
  }

  private void updateApartment() {
    RoomStay2 roomStay = view.getRoomStay();
    if (roomStay != null && roomStay.getRoomId() != null) {
      long roomId = roomStay.getRoomId();
      // A room id missing from the available-rooms dictionary leaves the current apartment label
      // unchanged.
      if (view.getRoomStayDictionaries().getAvailableRooms().containsKey(roomId)) {
        String roomNumber = view.getRoomStayDictionaries()
          .getAvailableRooms()
          .get(roomId);
        view.setApartment(roomNumber);
      }
    } else {
      String apartment = view.getPresenterContext().getString(R.string.createbooking_apartment_not_selected);
      view.setApartment(apartment);
    }
  }

  private void updateAdults() {
    RoomStay2 roomStay = view.getRoomStay();
    if (roomStay != null) {
      String adultsCount = String.valueOf(roomStay.getAdult());
      view.setAdultsCount(adultsCount);
    }
  }

  /**
   * Child rows hold two ages each. For example, 5 children give pairCount 2 and an orphan, so the
   * rows are (0,1) and (2,3), then a single row for index 4. The index i carries over from the
   * pair loop into the orphan step.
   */
  private void updateChildren() {
    RoomStay2 roomStay = view.getRoomStay();
    if (roomStay != null) {
      List<Long> childBands = roomStay.getChildBandIds();
      int childrenCount = childBands.size();
      view.clearChildLayouts();
      int pairCount = (int) Math.floor((double) childrenCount / 2);
      boolean needOrphan = childrenCount % 2 != 0; //есть сирота
      view.setChildsCount(String.valueOf(childrenCount));
      int i = 0;
      for (int pair = 0; pair < pairCount; pair++) {
        String firstAge =
          FrontdeskHelper.getChildAge(view.getInventory().getChildBands(), childBands.get(i));
        i++;
        String secondAge =
          FrontdeskHelper.getChildAge(view.getInventory().getChildBands(), childBands.get(i));
        i++;
        view.addChildView(true, firstAge, secondAge);
      }

      if (needOrphan) {
        String firstAge =
          FrontdeskHelper.getChildAge(view.getInventory().getChildBands(), childBands.get(i));
        view.addChildView(false, firstAge, null);
      }
    }
  }

  /**
   * Only the hour and minute are taken from the stay's full date-times. updateBookingDates sets
   * the calendar dates separately.
   */
  private void updateBookingTimes() {
    RoomStay2 roomStay = view.getRoomStay();
    if (roomStay != null) {
      String startDate = roomStay.getStartDateTime();
      String endDate = roomStay.getEndDateTime();

      Calendar cCheckInDate =
        FrontdeskHelper.parseDateTime(view.getPresenterContext(),
          LocaleUtils.getCurrentLocale(view.getPresenterContext()), startDate);
      Calendar cCheckOutDate =
        FrontdeskHelper.parseDateTime(view.getPresenterContext(),
          LocaleUtils.getCurrentLocale(view.getPresenterContext()), endDate);
      int checkInHour = cCheckInDate.get(Calendar.HOUR_OF_DAY);
      int checkInMinute = cCheckInDate.get(Calendar.MINUTE);
      int checkOutHour = cCheckOutDate.get(Calendar.HOUR_OF_DAY);
      int checkOutMinute = cCheckOutDate.get(Calendar.MINUTE);

      view.setStartTime(checkInHour, checkInMinute);
      view.setEndTime(checkOutHour, checkOutMinute);
    }
  }

  private void updateBookingDates() {
    RoomStay2 roomStay = view.getRoomStay();
    if (roomStay != null) {
      String startDate = roomStay.getStartDateTime();
      String endDate = roomStay.getEndDateTime();

      view.setStartDate(
        FrontdeskHelper.parseDateTime(view.getPresenterContext(),
          LocaleUtils.getCurrentLocale(view.getPresenterContext()), startDate));
      view.setEndDate(
        FrontdeskHelper.parseDateTime(view.getPresenterContext(),
          LocaleUtils.getCurrentLocale(view.getPresenterContext()), endDate));

      view.updateDatesDescription();
    }
  }

  /**
   * Matches the stay's rate plan id and placement key against the dictionaries. A missing rate
   * plan is passed to the view as null, and the empty list then leaves the placement null as well.
   */
  private void updateRateplanPlacement() {
    RoomStay2 roomStay = view.getRoomStay();

    if (roomStay != null) {
      long ratePlanId = roomStay.getRatePlanId();
      String placementKey = roomStay.getPlacementKey();
      long roomTypeId = roomStay.getRoomTypeId();
      view.getInventory().getRoomTypeNames();

      // Ищем тариф
      RatePlan2 ratePlan = null;
      for (RatePlan2 rp : view.getRoomStayDictionaries().getRatePlans()) {
        if (rp.getId() == ratePlanId) {
          ratePlan = rp;
          break;
        }
      }

      view.setRatePlanSelection(ratePlan);

      // Ищем размещение
      PlacementOffer2 placement = null;
      // The break only leaves the placement loop, so the search goes on through the remaining room
      // offers of the same room type.
      for (RoomOffer2 ro : ratePlan == null ? new ArrayList<RoomOffer2>() : ratePlan.getRoomOffers()) {
        if (ro.getRoomTypeId().equals(roomTypeId)) {
          for (PlacementOffer2 p : ro.getPlacementOffers()) {
            if (p.getPlacementKey().equals(placementKey)) {
              placement = p;
              break;
            }
          }
        }
      }

      view.setPlacementSelection(placement);

    }
  }

  /**
   * Copies the stay's total, paid, placement amount and balance into the view. It reads the room
   * stay without a null check.
   */
  private void updateCost() {
    RoomStay2 roomStay = view.getRoomStay();

    double totalCost = roomStay.getAmount();
    double totalPaid = roomStay.getPaid();
    double accomodationCost = roomStay.getPlacementAmount();
    double balance = roomStay.getBalance();

    view.setTotalCost(totalCost);
    view.setAccomodationCost(accomodationCost);
    view.setBalance(balance);
    view.setTotalPaid(totalPaid);
  }

  private void updateNoSuitableRoomStay() {
    view.clearSelected();
  }

  /**
   * A request is sent only when both the current and previous stays exist and differ. If there is
   * no previous stay, edits stay local.
   */
  private void callBookingUpdate() {
    RoomStay2 current = view.getRoomStay();
    RoomStay2 previous = view.getRoomStayPrevious();

    boolean needUpdate = current != null && previous != null && !current.equals(previous);

    if (needUpdate) {
      requestRoomStayUpdate();
    }
  }

  // ///////////////////////////////////////////////////////////////////////
  //
  // SET BOOKING DATE AND TIME
  //
  //
  // ///////////////////////////////////////////////////////////////////////

  public void setBookingStartDate(long timeMilis) {
    setBookingStartDate(timeMilis, false);
  }

  /**
   * With skipUpdate set to true, a caller can change a field without sending a request, for
   * example to set both ends before the next update.
   */
  public void setBookingStartDate(long timeMilis, boolean skipUpdate) {
    String startDate = FrontdeskHelper.formatDateTime(view.getPresenterContext(), timeMilis);
    view.getRoomStay().setStartDateTime(startDate);
    if (!skipUpdate) {
      callBookingUpdate();
    }
  }

  public void setBookingEndDate(long timeMilis) {
    setBookingEndDate(timeMilis, false);
  }

  public void setBookingEndDate(long timeMilis, boolean skipUpdate) {
    String endDate = FrontdeskHelper.formatDateTime(view.getPresenterContext(), timeMilis);
    view.getRoomStay().setEndDateTime(endDate);
    if (!skipUpdate) {
      callBookingUpdate();
    }
  }

  /**
   * Keeps the stored date and replaces only the hour and minute, then writes the value back in the
   * full date-time format.
   */
  public void setBookingStartTime(int hour, int minute) {
    RoomStay2 roomStay = view.getRoomStay();
    String startDate = roomStay.getStartDateTime();
    Calendar cStartDate =
      FrontdeskHelper.parseDateTime(view.getPresenterContext(),
        LocaleUtils.getCurrentLocale(view.getPresenterContext()), startDate);
    cStartDate.set(Calendar.HOUR_OF_DAY, hour);
    cStartDate.set(Calendar.MINUTE, minute);
    startDate = FrontdeskHelper.formatDateTime(view.getPresenterContext(), cStartDate.getTimeInMillis());
    roomStay.setStartDateTime(startDate);
    callBookingUpdate();
  }


  public void setBookingEndTime(int hour, int minute) {
    RoomStay2 roomStay = view.getRoomStay();
    String endDate = roomStay.getEndDateTime();
    Calendar cEndDate =
      FrontdeskHelper.parseDateTime(view.getPresenterContext(),
        LocaleUtils.getCurrentLocale(view.getPresenterContext()), endDate);
    cEndDate.set(Calendar.HOUR_OF_DAY, hour);
    cEndDate.set(Calendar.MINUTE, minute);
    endDate = FrontdeskHelper.formatDateTime(view.getPresenterContext(), cEndDate.getTimeInMillis());
    roomStay.setEndDateTime(endDate);
    callBookingUpdate();
  }


  /**
   * An apartment id of 0 clears the room assignment by storing null.
   */
  public void setApartment(long apartmentId) {
    if (apartmentId == 0) {
      view.getRoomStay().setRoomId(null);
    } else {
      view.getRoomStay().setRoomId(apartmentId);
    }
    callBookingUpdate();
  }

  public void setAdults(int adults) {
    view.getRoomStay().setAdult(adults);
    callBookingUpdate();
  }


  //пока что берем первый попавшийся возраст детей для стандартных типов
  public void setChilds(int childs) {
    List<Long> childBands = new ArrayList<>();
    RoomStay2 roomStay = view.getRoomStay();
    List<ChildBand2> allRates = view.getInventory().getChildBands();
    if (childs > 0 && allRates.size() > 0) {
      //не зависимо от возрата участвуют в размещении как дети
      for (int i = 0; i < childs; i++) {
        childBands.add(allRates.get(0).getId());
      }
    }

    roomStay.setChildBandIds(childBands);
    callBookingUpdate();
  }

  /**
   * Rebuilds the band ids from the age labels shown in the view. Each band whose age label equals
   * an entry adds its id, so an entry that matches no band adds nothing.
   */
  public void setChildAges() {
    RoomStay2 roomStay = view.getRoomStay();
    if (roomStay != null) {
      List<String> childAges = view.getChildAges();
      List<Long> childBands = new ArrayList<>();
      List<ChildBand2> allRates = view.getInventory().getChildBands();

      for (int i = 0; i < childAges.size(); i++) {
        for (ChildBand2 band : allRates) {
          if (FrontdeskHelper.getAge(band).equals(childAges.get(i))) {
            childBands.add(band.getId());
          }
        }
      }

      roomStay.setChildBandIds(childBands);

      callBookingUpdate();

    }
  }

  public void setAccomodationCost(double cost) {
    view.getRoomStay().setPlacementAmount(cost);
    callBookingUpdate();
  }

  public void setPaid(double amount) {
    view.getRoomStay().setPaid(amount);
    callBookingUpdate();
  }

  public void setUpContent() {
  }

  // ///////////////////////////////////////////////////////////////////////
  //
  // SAVE RESERVATION
  //
  // ///////////////////////////////////////////////////////////////////////

  public void submitSaveReservationResults(@NonNull ResultContainer result) {
    // The save result dismisses the progress dialog shown by requestSaveBooking before anything
    // else runs.
    view.dismissProgressIfExist();
    view.hideApplyChanges();
    view.setStateDefault();

    SaveBookingResponse2 response = result.getSaveBookingResponse();
    int status = result.getErrorCode();
    // Success follows the same rule as the other results: a non-null response and error code 5. A
    // server error list inside a success is handled in processSaveReservationReceive.
    boolean success = (response != null) && (status == 5);

    if (success) {
      onSaveReservationResponseSuccess(response);
    } else {
      onResponseFailed(result.getErrorCode());
    }
  }

  private void onSaveReservationResponseSuccess(@Nullable SaveBookingResponse2 response) {
    processSaveReservationReceive(response);
  }

  private void processSaveReservationReceive(@Nullable SaveBookingResponse2 response) {
    // Any server error stops processing. In edit mode only the first error's code is checked, and
    // code 114 gets its own dialog text. In create mode a generic create error is shown.
    if ((response.getErrors() != null) && (response.getErrors()
      .size() > 0)) {
      if (view.parent.get().getEdit()) {
        Error2 serverError = response.getErrors()
          .get(0);
        switch (serverError.getCode()) {
          case 114:
            view.showUserMessageDialog(view.getPresenterContext()
                .getString(R.string.createbooking_error_dlg_title),
              view.getPresenterContext()
                .getString(R.string.edit_booking_mir_error));
            break;
          default:
            view.showError(handler.getString(R.string.dialog_title_error),
              handler.getString(R.string.createbooking_error_dlg_text));
        }

      } else {
        view.showError(handler.getString(R.string.dialog_title_error),
          handler.getString(R.string.createbooking_create_error));
      }
      return;
    }

    long timelineId = view.parent.get().getTimelineId();

    if (view.parent.get().getEdit() && timelineId != 0) {
      RoomStay2 roomStay =
        FrontdeskHelper.getRoomStayById(response.getBooking().getRoomStays(), timelineId);
      view.setRoomStay(roomStay);
    } else {
      RoomStay2 roomStay = response.getBooking().getRoomStays()
        .get(0);
      view.setRoomStay(roomStay);
    }

    // The saved stay becomes the new baseline, so hasChangesToApplyThem reports no changes until
    // the user edits again.
    view.setRoomStayOriginal((RoomStay2) view.getRoomStay().clone());

    String bookingNumber = response.getBooking().getBookingNumber();
    // The booking number fills the placeholder in the success message.
    String message = String.format(view.getString(R.string.editbooking_save_success_message), bookingNumber);

    view.showSuccessfulMessageDialog(handler.getString(R.string.editbooking_title), message);
  }
}
