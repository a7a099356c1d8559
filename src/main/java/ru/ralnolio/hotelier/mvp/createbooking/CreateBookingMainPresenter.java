/*
 * Drives the first page of booking creation. It requests hotel inventory and turns the response
 * into child-age rows, date bounds and validation dialogs. It then requests placement rates for
 * the chosen guests and dates, and auto-selects the first rate plan and that plan's first
 * placement offer. All state lives in the fragment: selected dates, guest counts, both responses
 * and the current selections. The presenter reads and writes that state through getters and
 * setters, and network results come back through the submit...Result methods. Inventory must be
 * stored before rates are requested or a reservation is built, because dates, room names, child
 * bands and payment systems are all looked up in it.
 */
package ru.ralnolio.hotelier.mvp.createbooking;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.content.helpers.QuotaHelper;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.model.createbooking.request.CreateReservationPlacement;
import ru.ralnolio.hotelier.content.model.createbooking.request.CreateReservationRequest;
import ru.ralnolio.hotelier.content.model.createbooking.request.CreateReservationRoomType;
import ru.ralnolio.hotelier.content.model.createbooking.request.Customer;
import ru.ralnolio.hotelier.content.model.createbooking.request.GetInventoryRequest;
import ru.ralnolio.hotelier.content.model.createbooking.request.GetPlacementRatesRequest;
import ru.ralnolio.hotelier.content.model.createbooking.request.Guest;
import ru.ralnolio.hotelier.content.model.createbooking.request.GuestCount;
import ru.ralnolio.hotelier.content.model.createbooking.request.Reservation;
import ru.ralnolio.hotelier.content.model.createbooking.request.RoomRate;
import ru.ralnolio.hotelier.content.model.createbooking.request.RoomStay;
import ru.ralnolio.hotelier.content.model.createbooking.request.StayDates;
import ru.ralnolio.hotelier.content.model.createbooking.response.BedOffer;
import ru.ralnolio.hotelier.content.model.createbooking.response.ChildBand;
import ru.ralnolio.hotelier.content.model.createbooking.response.GetInventoryResponse;
import ru.ralnolio.hotelier.content.model.createbooking.response.GetPlacementRatesResponse;
import ru.ralnolio.hotelier.content.model.createbooking.response.InventoryRatePlan;
import ru.ralnolio.hotelier.content.model.createbooking.response.PlacementOffer;
import ru.ralnolio.hotelier.content.model.createbooking.response.PlacementRatePlan;
import ru.ralnolio.hotelier.content.model.createbooking.response.Price;
import ru.ralnolio.hotelier.content.model.createbooking.response.ProviderPaymentSystem;
import ru.ralnolio.hotelier.content.model.createbooking.response.RoomOffer;
import ru.ralnolio.hotelier.content.model.createbooking.response.RoomType;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.screen.createbooking.fragment.CreateBookingMainFragment;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.LocaleUtils;

public class CreateBookingMainPresenter {

    /**
     * Fragment that owns all booking state; every method here reads selections, counts and
     * responses from it and pushes display changes back to it.
     */
    private CreateBookingMainFragment view;
    /**
     * Source of localized strings for error dialogs, the "not selected" date text and the
     * notification button label.
     */
    protected StringResourcesHandler handler;

    public CreateBookingMainPresenter(@NonNull StringResourcesHandler handler,
                                      @NonNull CreateBookingMainFragment view) {
        this.view = view;
        this.handler = handler;
    }

    /**
     * True only when all four inputs a reservation needs are present: a nonzero adult count, a
     * date range, a placement offer and a rate plan. createReservationRequest dereferences each of
     * these without its own checks.
     */
    public boolean hasChangesToApplyThem() {
        return (view.getAdultsCount() != 0 && view.getSelectedDates() != null &&
                view.getPlacementSelection() != null && view.getRatePlanSelection() != null);
    }

    /**
     * Re-fetches placement rates for the current guests and dates. It calls getStartDate and
     * getEndDate, so selected dates and the inventory response must already be set.
     */
    private void requestContentUpdate() {
        view.dismissChangesNotification();
        view.showLoading();
        GetPlacementRatesRequest getPlacementRatesRequest = new GetPlacementRatesRequest(
                view.getAdultsCount(),
                view.getChildren(),
                getStartDate(),
                getEndDate(),
                view.getRoomTypeIds()
        );
        view.sendPlacementRatesRequest(getPlacementRatesRequest);
    }

    /**
     * Joins the selected start day, formatted by the request date helper, with "T" and the hotel's
     * check-in time from inventory, giving a date-time string. Throws if no dates are selected or
     * inventory has not arrived.
     */
    public String getStartDate() {
        return ActivityListHelper.getShortDateForRequest(
                view.getPresenterContext(), view.getSelectedDates().getStartDate()) + "T" +
                view.getInventoryResponse().getCheckInTime();
    }

    /**
     * Same shape as getStartDate, but uses the selected end day and the inventory check-out time.
     */
    public String getEndDate() {
        return ActivityListHelper.getShortDateForRequest(
                view.getPresenterContext(), view.getSelectedDates().getEndDate()) + "T" +
                view.getInventoryResponse().getCheckOutTime();
    }

    public void submitDateRangeChooser() { view.showDateRangeChooser(); }

    /**
     * Updates the range label, then re-evaluates whether the "next" notification should appear now
     * that the dates may have changed.
     */
    public void submitDateRangeSelection(@NonNull QuotaDateRange range) {
        view.setDateRangeDescription(getDateRangeText(range));
        dispatchWaitingChangesStatus();
    }

    @NonNull
    private String getDateRangeText(@Nullable QuotaDateRange range){
        if(range != null) {
            return QuotaHelper.getDateRangeString(view.getPresenterContext(), range);
        } else {
            return handler.getString(R.string.quota_group_block_date_range_not_selected);
        }
    }

    /**
     * Hides the pending-changes notification before moving the parent screen to its next page.
     */
    public void submitSaveChanges() {
        view.dismissChangesNotification();
        createReservationRequest(null);

        view.parent.get().showNextPage();
    }

    /**
     * Acts only on state changes. The notification is shown when inputs become complete and
     * removed when they stop being complete, so repeated calls with unchanged inputs do nothing.
     * The notification has an empty title and the localized "next" text as its action.
     */
    public void dispatchWaitingChangesStatus() {
        boolean hasChangesToApplyThem = hasChangesToApplyThem();
        boolean waitingForApplyChanges = view.isWaitingForApplyChanges();

        if(waitingForApplyChanges && !hasChangesToApplyThem) {
            view.setWaitingForApplyChangesState(false);
            view.dismissChangesNotification();
        } else if(!waitingForApplyChanges && hasChangesToApplyThem) {
            view.setWaitingForApplyChangesState(true);
            view.showWaitingForApplyChanges("", handler.getString(R.string.createbooking_next));
        }

    }

    /**
     * Chooses the loading style by whether dates are already chosen. With dates chosen, a loading
     * overlay keeps the form visible; without them, the whole screen enters its loading state.
     * onResponseFailed mirrors this choice for errors.
     */
    public void requestContent() {
        view.dismissChangesNotification();

        if(view.getSelectedDates()!=null) {
            view.showLoading();
        } else {
            view.setStateLoading();
        }

        GetInventoryRequest inventoryRequest = new GetInventoryRequest();
        view.sendGetInventoryRequest(inventoryRequest);
    }

    /**
     * Resets loading, apply-changes and screen state before branching, so both success and failure
     * start from the default screen.
     */
    public void submitGetInventoryResults(@NonNull ResultContainer container) {
        view.hideLoading();
        view.hideApplyChanges();
        view.setStateDefault();

        GetInventoryResponse inventoryResponse = container.getCreateBookingGetInventoryResponse();
        // Success needs both a non-null payload and the finished code; a payload that arrives with
        // any other code is still treated as a failure.
        if(inventoryResponse != null &&
                container.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onGetInventoryResponseSuccess(inventoryResponse);
        } else {
            onResponseFailed(container.getErrorCode());
        }
    }

    /**
     * Same success rule as the inventory handler, but only hides loading, because the form stays
     * on screen while rates refresh.
     */
    public void submitGetPlacementRatesResult(@NonNull ResultContainer container) {
        view.hideLoading();

        GetPlacementRatesResponse createBookingPlacementRatesResponse = container.getCreateBookingPlacementRatesResponse();
        if(createBookingPlacementRatesResponse != null &&
                container.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onPlacementRatesResponseSuccess(createBookingPlacementRatesResponse);
        } else {
            onResponseFailed(container.getErrorCode());
        }
    }

    /**
     * With dates chosen, the form is already visible, so the error appears as a dialog built from
     * the error code. Otherwise the screen switches to its full error state.
     */
    private void onResponseFailed(int errorCode) {
        if(view.getSelectedDates()!=null) {
            String errorMessage = ResponseHelper.getErrorMessage(handler, errorCode);
            view.showError(handler.getString(R.string.dialog_title_error), errorMessage);
        } else {
            view.setStateError();
        }
    }

    private void onGetInventoryResponseSuccess(@Nullable GetInventoryResponse getInventoryResponse) {
        processInventoryReceive(getInventoryResponse);
    }

    /**
     * The view is cleared first so that child rows from an earlier response are not duplicated by
     * setChildLayouts. The response is stored before anything else reads it, because
     * getDefaultPaymentSystem, getBandAges and the rate-plan filter all read it back from the
     * view.
     */
    private void processInventoryReceive(@Nullable GetInventoryResponse getInventoryResponse) {
        view.clear();
        view.dismissChangesNotification();

        view.setInventoryResponse(getInventoryResponse);
        setChildLayouts(getInventoryResponse);
        setTimeLimit(getInventoryResponse);

        // Checks run in order and at most one dialog is shown. A missing supported payment system
        // takes precedence over having no rate plan that allows the mobile-app booking source.
        if (getDefaultPaymentSystem() == null)
            view.showUserMessageDialog(view.getString(R.string.dialog_title_error),view.getString(R.string.createbooking_create_error_parameters));
        else  if (filterRatePlansInventory(view.getInventoryResponse().getRatePlans()).size()==0)
            view.showUserMessageDialog(view.getString(R.string.dialog_title_error),view.getString(R.string.createbooking_create_error_rateplans));
    }

    private void onPlacementRatesResponseSuccess(@Nullable GetPlacementRatesResponse getPlacementRatesResponse) {
        processPlacementRatesReceive(getPlacementRatesResponse);
    }


    /**
     * Stores the response, then cascades the selection: first rate plan, then its first placement
     * offer, with total cost updated along the way. An error dialog appears when the response
     * yields no rate plan.
     */
    private void processPlacementRatesReceive(@Nullable GetPlacementRatesResponse getPlacementRatesResponse) {
        view.setPlacementResponse(getPlacementRatesResponse);

        setRatePlanSelection(getPlacementRatesResponse);
        if(view.getRatePlanSelection()==null)
            view.showError(view.getString(R.string.dialog_title_error),view.getString(R.string.createbooking_create_error_parameters));
    }

    /**
     * sign is the step, such as +1 or -1, added to the count currently shown. Both plus buttons
     * are disabled when adults exactly fill the remaining capacity, main plus extra places minus
     * children. For example, with 2 main, 1 extra and 1 child, reaching 2 adults disables them;
     * any other value re-enables them.
     */
    public void onAdultsChange(int sign) {
        int valueInt = view.getAdultsCount() + sign;
        view.setAdultsCount(String.valueOf(valueInt));

        if (view.getInventoryResponse() != null
                && valueInt == view.getInventoryResponse().getMaxMainPlaces() + view.getInventoryResponse().getMaxExtraPlaces() - view.getTotalChildsCount()) {
            view.enableAdultsPlus(false);
            view.enableChildsPlus(false);
        } else {
            view.enableAdultsPlus(true);
            view.enableChildsPlus(true);
        }

        // One adult is the floor here, so minus is disabled only when the count lands exactly on
        // 1.
        if (valueInt == 1) {
            view.enableAdultsMinus(false);
        } else {
            view.enableAdultsMinus(true);
        }
    }

    /**
     * index selects one child-band row, matching the order in which setChildLayouts added the
     * rows. The minus for that row is disabled at zero. The plus buttons are disabled when the
     * total of all children equals main plus extra places minus adults.
     */
    public void onChildsChange(int index, int sign) {
        int valueInt = view.getChildsCount(index) + sign;
        view.setChildsCount(index, String.valueOf(valueInt));


        if (valueInt == 0) {
            view.enableChildsMinus(index, false);
        } else {
            view.enableChildsMinus(index, true);
        }

        if (view.getInventoryResponse() != null && view.getTotalChildsCount() == view.getInventoryResponse().getMaxMainPlaces() + view.getInventoryResponse().getMaxExtraPlaces() - view.getAdultsCount()) {
            view.enableChildsPlus(false);
            view.enableAdultsPlus(false);
        } else {
            view.enableChildsPlus(true);
            view.enableAdultsPlus(true);
        }
    }

    /**
     * Setting the rate plan before the room selection matters, because
     * dispatchPlacementTypeSelection reads the plan's currency to format the total.
     */
    public void dispatchRatePlanSelection(@NonNull PlacementRatePlan placementRatePlan) {
        view.setRatePlanSelection(placementRatePlan);
        if(placementRatePlan!=null) {
            setRoomTypeSelection(placementRatePlan.getRoomOffers());
        }
        dispatchWaitingChangesStatus();
    }

    /**
     * The total cost is formatted with the selected rate plan's currency, so a rate plan must be
     * selected before any placement offer is.
     */
    public void dispatchPlacementTypeSelection(@NonNull PlacementOffer placementOffer) {
        view.setPlacementSelection(placementOffer);
        if(placementOffer!=null) {
            String totalCost = BookingHelper.formatPrice(placementOffer.getTotal(), "", view.getRatePlanSelection().getCurrency());
            view.setTotalCost(totalCost);
        }
        dispatchWaitingChangesStatus();
    }

    /**
     * Returns every input plan in the same order and enriches its offers in place. Each room offer
     * receives the name of the inventory room type with the same id. Each placement offer then
     * receives the plan's currency and its room's name, quantity, type id and a composed bed
     * description, which the placement list displays.
     */
    private List<PlacementRatePlan> filterRatePlans(List<PlacementRatePlan> placementRatePlanList) {
        List<PlacementRatePlan> baseRatePlans = new ArrayList<>();
        for (PlacementRatePlan ratePlan : placementRatePlanList) {
            baseRatePlans.add(ratePlan);
            for (RoomOffer roomOffer : ratePlan.getRoomOffers()) {
                for (RoomType roomType : view.getInventoryResponse().getRoomTypes()) {
                    if (roomOffer.getRoomTypeId() == roomType.getId()) {
                        roomOffer.setName(roomType.getName());
                        break;
                    }
                }
                for (PlacementOffer placementOffer : roomOffer.getPlacementOffers()) {
                    placementOffer.setCurrency(ratePlan.getCurrency());
                    placementOffer.setRoomName(roomOffer.getName());
                    placementOffer.setRoomQuantity(roomOffer.getQuantity());
                    placementOffer.setRoomTypeId(roomOffer.getRoomTypeId());
                    placementOffer.setDescription(getPlacementDescription(view.getPresenterContext(), view, placementOffer));
                }
            }
        }
        return baseRatePlans;
    }

    /**
     * Keeps only rate plans whose booking sources include the mobile-app source. A plan id missing
     * from inventory yields an empty source list and is dropped.
     */
    private List<InventoryRatePlan> filterRatePlansInventory(List<InventoryRatePlan> placementRatePlanList) {
        List<InventoryRatePlan> baseRatePlans = new ArrayList<>();
        for (InventoryRatePlan ratePlan : placementRatePlanList) {
            if (view.getPresenter().getAvailableBookingSources(ratePlan.getId()).contains("BS-MOBILE_APP"))
                baseRatePlans.add(ratePlan);
        }
        return baseRatePlans;
    }

    /**
     * Auto-selects the first plan after enrichment. An empty list clears the selection, which
     * processPlacementRatesReceive then reports as an error.
     */
    private void setRatePlanSelection(GetPlacementRatesResponse placementRatesResponse) {
        List<PlacementRatePlan> filteredList = filterRatePlans(placementRatesResponse.getRatePlans());
        if (filteredList != null && filteredList.size() > 0) {
            dispatchRatePlanSelection(filteredList.get(0));
        } else {
            dispatchRatePlanSelection(null);
        }
    }

    /**
     * Flattens all room offers into one list and selects its first placement offer. If there are
     * none, the previous placement selection is left unchanged.
     */
    private void setRoomTypeSelection(List<RoomOffer> roomOfferList) {
        List<PlacementOffer> placementOfferList = createPlacementOffers(roomOfferList);

        if (placementOfferList != null && placementOfferList.size() > 0) {
            dispatchPlacementTypeSelection(placementOfferList.get(0));
        }
    }

    /**
     * Keeps room-offer order, then the order of each room's placement offers, so "first" means the
     * first offer of the first room.
     */
    private List<PlacementOffer> createPlacementOffers(List<RoomOffer> roomOfferList) {
        List<PlacementOffer> placementOfferList = new ArrayList();
        for (RoomOffer roomOffer : roomOfferList) {
            for (PlacementOffer placementOffer : roomOffer.getPlacementOffers()) {
                placementOfferList.add(placementOffer);
            }
        }
        return placementOfferList;
    }

    public void submitRefresh() {
        requestContent();
    }

    /**
     * Adds one child counter row per band, in response order, while tracking the highest maximum
     * age. The adult label shows that age. For example, bands up to 6 and up to 12 give 12; with
     * no bands it stays 0.
     */
    public void setChildLayouts(GetInventoryResponse getInventoryResponse) {

        int maxAge = 0;

        for (ChildBand childBand : getInventoryResponse.getChildBand()) {
            view.addChildView(childBand.getName(view.getPresenterContext()));
            if (childBand.getMaxAge() > maxAge)
                maxAge = childBand.getMaxAge();
        }

        view.setAdultAge(String.format(view.getContext().getString(R.string.createbooking_older_than), maxAge));
    }

    /**
     * Parses the nearest allowed check-in and latest allowed check-out with the quota date format
     * and current locale. The results, in milliseconds, become the date picker's lower and upper
     * bounds.
     */
    public void setTimeLimit(GetInventoryResponse getInventoryResponse){
        String closestCheckInDateText = getInventoryResponse.getClosestCheckInDate();
        String latestCheckOutDateText = getInventoryResponse.getLatestCheckOutDate();
        long closestCheckInDate = DateTimeUtils.parseDate(view.getPresenterContext().getResources().getString(R.string.date_format_quota),
                LocaleUtils.getCurrentLocale(AppDelegate.getContext()), closestCheckInDateText);
        long latestCheckOutDate = DateTimeUtils.parseDate(view.getPresenterContext().getResources().getString(R.string.date_format_quota),
                LocaleUtils.getCurrentLocale(AppDelegate.getContext()), latestCheckOutDateText);
        view.setMinDate(closestCheckInDate);
        view.setMaxDate(latestCheckOutDate);
    }

    /**
     * Refreshes rates only when dates exist, because requestContentUpdate builds start and end
     * strings from the selected dates.
     */
    public void dispatchUserRelevanceTimeout() {
        if(view.getSelectedDates()!=null) {
            requestContentUpdate();
        }
    }

    /**
     * Case-insensitive match on payment system id; returns the first match, or null when the
     * inventory lists none with that id.
     */
    private ProviderPaymentSystem getPaymentSystem(String paymentSystemId) {
        ProviderPaymentSystem providerPaymentSystem = null;

        for (ProviderPaymentSystem subProviderPaymentSystem : view.getInventoryResponse().getProviderPaymentSystems()) {
            if (subProviderPaymentSystem.getPaymentSystemId().compareToIgnoreCase(paymentSystemId) == 0) {
                providerPaymentSystem = subProviderPaymentSystem;
                break;
            }
        }

        return providerPaymentSystem;
    }

    /**
     * Tries the six known ids in a fixed priority order and returns the first one the inventory
     * offers. The order decides the result when a hotel supports several; null means none of them
     * is offered.
     */
    private ProviderPaymentSystem getDefaultPaymentSystem() {
        String paymentSystemId ="AT_ARRIVAL";
        ProviderPaymentSystem providerPaymentSystem = getPaymentSystem(paymentSystemId);
        if (providerPaymentSystem != null)
            return providerPaymentSystem;

        paymentSystemId ="CASHLESS";
        providerPaymentSystem = getPaymentSystem(paymentSystemId);
        if (providerPaymentSystem != null)
            return providerPaymentSystem;

        paymentSystemId ="INDIVIDUAL_CASHLESS";
        providerPaymentSystem = getPaymentSystem(paymentSystemId);
        if (providerPaymentSystem != null)
            return providerPaymentSystem;

        paymentSystemId ="MANUAL_CASHLESS";
        providerPaymentSystem = getPaymentSystem(paymentSystemId);
        if (providerPaymentSystem != null)
            return providerPaymentSystem;

        paymentSystemId ="MANUAL_INDIVIDUAL_CASHLESS";
        providerPaymentSystem = getPaymentSystem(paymentSystemId);
        if (providerPaymentSystem != null)
            return providerPaymentSystem;

        paymentSystemId ="EXTERNAL_SYSTEM";
        providerPaymentSystem = getPaymentSystem(paymentSystemId);
        if (providerPaymentSystem != null)
            return providerPaymentSystem;

        return null;
    }

    /**
     * Returns the source list of the first plan whose id matches, or a new empty list when no plan
     * matches, so callers can call contains without a null check.
     */
    private List<String> getAvailableBookingSources(int ratePlanId){
        for (InventoryRatePlan subInventoryRatePlan : view.getInventoryResponse().getRatePlans()) {
            if (subInventoryRatePlan.getId() == ratePlanId) {
                return subInventoryRatePlan.getAvailableBookingSources();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Formats the band's age span as "min-max", for example "2-6"; an unknown band id gives an
     * empty string.
     */
    public String getBandAges(int bandId) {
        for (ChildBand childBand : view.getInventoryResponse().getChildBand()) {
            if (childBand.getId() == bandId)
                return String.valueOf(childBand.getMinAge()) + "-" + String.valueOf(childBand.getMaxAge());
        }
        return "";
    }

    /**
     * Sums the values of the fragment's children map, one count per key. For example, counts 2 and
     * 1 give 3 children in the guest count.
     */
    private int getChildrenCount() {
        int count = 0;
        HashMap<String, Integer> childrenHashMap = view.getChildren();
        Iterator iterator = childrenHashMap.keySet().iterator();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            count += childrenHashMap.get(key);
        }

        return count;
    }

    /**
     * A person quantity of zero falls back to the bed quantity. For example, personQuantity 0 with
     * quantity 2 places 2 people.
     */
    private CreateReservationPlacement getReservationPlacement(BedOffer bedOffer) {
        int personQuantity = (bedOffer.getPersonQuantity() != 0 ? bedOffer.getPersonQuantity() :
                bedOffer.getQuantity());
        return new CreateReservationPlacement(bedOffer.getBedKind(), personQuantity, bedOffer.getBedId());
    }

    /**
     * Emits placements in a fixed order: adult main bed, adult extra bed, child beds, then child
     * extra beds. It needs a selected placement offer, otherwise the first dereference throws.
     */
    private ArrayList<CreateReservationPlacement> getReservationPlacements() {
        ArrayList<CreateReservationPlacement> placements = new ArrayList<>();
        PlacementOffer selectedOffer = view.getPlacementSelection();
        if (selectedOffer.getAdultBedOffer() != null) {
            placements.add(getReservationPlacement(selectedOffer.getAdultBedOffer()));
        }
        if (selectedOffer.getAdultExtraBedOffer() != null) {
            placements.add(getReservationPlacement(selectedOffer.getAdultExtraBedOffer()));
        }
        if (selectedOffer.getChildBedOffers() != null && selectedOffer.getChildBedOffers().size() > 0) {
            for ( BedOffer childBedOffer: selectedOffer.getChildBedOffers()) {
                placements.add(getReservationPlacement(childBedOffer));
            }
        }
        if (selectedOffer.getChildExtraBedOffers() != null && selectedOffer.getChildExtraBedOffers().size() > 0) {
            for ( BedOffer childExtraBedOffer: selectedOffer.getChildExtraBedOffers()) {
                placements.add(getReservationPlacement(childExtraBedOffer));
            }
        }
        return placements;
    }

    /**
     * Accumulates this bed offer's nightly prices into a map keyed by the request-format short
     * date. Prices from different bed offers on the same date are added together. For example,
     * 3000 for the adult bed plus 1000 for a child bed on one night store 4000 under that date.
     */
    private void populatePlacementPrice(HashMap<String, Double> placementPriceRows, BedOffer bedOffer) {
        for (Price price:bedOffer.getPrices()) {
            Double priceSum = new Double(0f);
            long startDate = DateTimeUtils.parseDate(AppDelegate.getContext().getString(R.string.date_format_quota),
                    LocaleUtils.getCurrentLocale(AppDelegate.getContext()), price.getStart());
            if (startDate == -1)
                startDate = DateTimeUtils.parseDate(AppDelegate.getContext().getString(R.string.date_format_quota),
                        LocaleUtils.getCurrentLocale(AppDelegate.getContext()), price.getStart());
            String startDateShort = ActivityListHelper.getShortDateForRequest(AppDelegate.getContext(), startDate);
            if (placementPriceRows.containsKey(startDateShort))
                priceSum = placementPriceRows.get(startDateShort);
            placementPriceRows.put(startDateShort, priceSum + price.getPrice());
        }
    }

    /**
     * Feeds every bed offer of the selected placement through one shared map, so each night ends
     * up with a single combined price.
     */
    private ArrayList<RoomRate> getReservationRoomRates() {
        ArrayList<RoomRate> roomRates = new ArrayList<>();
        HashMap<String, Double> placementPriceRows = new HashMap<>();
        PlacementOffer selectedPlacementOffer = view.getPlacementSelection();

        if (selectedPlacementOffer.getAdultBedOffer() != null) {
            populatePlacementPrice(placementPriceRows, selectedPlacementOffer.getAdultBedOffer());
        }
        if (selectedPlacementOffer.getAdultExtraBedOffer() != null) {
            populatePlacementPrice(placementPriceRows, selectedPlacementOffer.getAdultExtraBedOffer());
        }
        if (selectedPlacementOffer.getChildBedOffers() != null && selectedPlacementOffer.getChildBedOffers().size() > 0) {
            for ( BedOffer childBedOffer: selectedPlacementOffer.getChildBedOffers()) {
                populatePlacementPrice(placementPriceRows, childBedOffer);
            }
        }
        if (selectedPlacementOffer.getChildExtraBedOffers() != null && selectedPlacementOffer.getChildExtraBedOffers().size() > 0) {
            for ( BedOffer childExtraBedOffer: selectedPlacementOffer.getChildExtraBedOffers()) {
                populatePlacementPrice(placementPriceRows, childExtraBedOffer);
            }
        }

        // One RoomRate per distinct date key, pairing the combined price with its date string.
        for (String key:placementPriceRows.keySet()) {
            roomRates.add(new RoomRate(placementPriceRows.get(key), key));
        }
        return roomRates;
    }

    /**
     * Builds exactly one reservation holding one room stay with one room type, all from the
     * current selections. Rate plan, placement offer, dates and inventory must all be set, which
     * is the condition hasChangesToApplyThem checks. passengers may be null.
     */
    public CreateReservationRequest createReservationRequest(List<Guest> passengers) {
        CreateReservationRequest createReservationRequest = new CreateReservationRequest();
        createReservationRequest.setCurrency(view.getRatePlanSelection().getCurrency());

        ProviderPaymentSystem providerPaymentSystem = getDefaultPaymentSystem();
        ArrayList<RoomStay> roomStaysArrayList = new ArrayList<>();
        // Uses the same date-plus-"T"-plus-time format as getStartDate and getEndDate, with the
        // inventory's check-in and check-out times.
        StayDates stayDates = new StayDates(
                ActivityListHelper.getShortDateForRequest(view.getPresenterContext(), view.getSelectedDates().getStartDate()) + "T" +
                        view.getInventoryResponse().getCheckInTime(),
                ActivityListHelper.getShortDateForRequest(view.getPresenterContext(), view.getSelectedDates().getEndDate()) + "T" +
                        view.getInventoryResponse().getCheckOutTime());
        List<CreateReservationRoomType> roomTypes = new ArrayList<>();

        GuestCount guestCount = new GuestCount(
                view.getAdultsCount(),
                getChildrenCount());

        ArrayList<CreateReservationPlacement> reservationPlacements = getReservationPlacements();
        ArrayList<RoomRate> roomRates = getReservationRoomRates();

        roomTypes.add(new CreateReservationRoomType(guestCount, reservationPlacements, view.getPlacementSelection().getRoomTypeId()));

        roomStaysArrayList.add(new RoomStay(
                stayDates,
                passengers,
                view.getRatePlanSelection().getId(),
                roomTypes,
                roomRates));
        Customer customer = null;
        // The customer's contact details and notification flag come from the first guest only.
        // With no guests, the customer stays null.
        if (passengers != null && passengers.size()>0)
            customer = new Customer(passengers.get(0).getPhone(),
                passengers.get(0).getEmail(),
                passengers.get(0).isEmailNotificationRequired());
        // When no supported payment system is found, 0 is sent as the payment system id.
        Reservation reservation = new Reservation(providerPaymentSystem != null ? providerPaymentSystem.getId() : 0, roomStaysArrayList, customer);

        ArrayList<Reservation> reservations = new ArrayList<>();
        reservations.add(reservation);

        createReservationRequest.setReservations(reservations);

        return createReservationRequest;
    }

    public void setUpContent() {
    }

    /**
     * Chooses a localized label by bed kind. Child kinds also include the band's age span from
     * getBandAges and the word for years. A quantity of 1 or less uses singular strings. For
     * larger quantities, main adult beds use one string for 2 to 4 and another for 5 and above. An
     * unlisted kind gives an empty label.
     */
    private static String getBedKindName(Context context, CreateBookingMainFragment fragment, int childBandId, int bedKind, int bedQuantity) {
        String kindName = "";
        if (bedQuantity <=1) {
            switch (bedKind) {
                case 0: // основное место для взрослого
                    kindName = context.getString(R.string.createbooking_bed_main);
                    break;
                case 1: // доп. место для взрослого
                    kindName = context.getString(R.string.createbooking_bed_extra);
                    break;
                case 2: // для ребенка, основное место для взрослого
                    kindName = context.getString(R.string.createbooking_bed_child) +
                            " " + fragment.getPresenter().getBandAges(childBandId) +
                            " " + context.getString(R.string.createbooking_bed_years) +
                            " " + context.getString(R.string.createbooking_bed_for_main);
                    break;
                case 3: // для ребенка, доп. место для взрослого
                    kindName = context.getString(R.string.createbooking_bed_child) +
                            " " + fragment.getPresenter().getBandAges(childBandId) +
                            " " + context.getString(R.string.createbooking_bed_years) +
                            " " + context.getString(R.string.createbooking_bed_for_extra);
                    break;
                case 4: // для ребенка, без предоставления места
                    kindName = context.getString(R.string.createbooking_bed_child) +
                            " " + fragment.getPresenter().getBandAges(childBandId) +
                            " " + context.getString(R.string.createbooking_bed_years) +
                            " " + context.getString(R.string.createbooking_bed_without_bed);
                    break;
            }
        } else {
            switch (bedKind) {
                case 0: // основное место для взрослого
                    if (bedQuantity>1 && bedQuantity < 5) {
                        kindName = context.getString(R.string.createbooking_bed_main_multiple_2_4);
                    } else {
                        kindName = context.getString(R.string.createbooking_bed_main_multiple);
                    }
                    break;
                case 1: // доп. место для взрослого
                    kindName = context.getString(R.string.createbooking_bed_extra_multiple);
                    break;
                case 2: // для ребенка, основное место для взрослого
                    kindName = context.getString(R.string.createbooking_bed_child_multiple) +
                            " " + fragment.getPresenter().getBandAges(childBandId) +
                            " " + context.getString(R.string.createbooking_bed_years) +
                            " " + context.getString(R.string.createbooking_bed_for_main_multiple);
                    break;
                case 3: // для ребенка, доп. место для взрослого
                    kindName = context.getString(R.string.createbooking_bed_child_multiple) +
                            " " + fragment.getPresenter().getBandAges(childBandId) +
                            " " + context.getString(R.string.createbooking_bed_years) +
                            " " + context.getString(R.string.createbooking_bed_for_extra_multiple);
                    break;
                case 4: // для ребенка, без предоставления места
                    kindName = context.getString(R.string.createbooking_bed_child_multiple) +
                            " " + fragment.getPresenter().getBandAges(childBandId) +
                            " " + context.getString(R.string.createbooking_bed_years) +
                            " " + context.getString(R.string.createbooking_bed_without_bed);
                    break;
            }
        }
        return kindName;
    }

    /**
     * Produces "<count> <label>", where count uses the same personQuantity fallback as
     * getReservationPlacement. For example, a main adult bed for 2 reads "2 " followed by the 2-4
     * main-bed string.
     */
    private static String getBedDescription(Context context, CreateBookingMainFragment fragment, BedOffer bedOffer) {
        int personQuantity = (bedOffer.getPersonQuantity() != 0 ? bedOffer.getPersonQuantity() :
                bedOffer.getQuantity());
        String kindName = getBedKindName(context, fragment, bedOffer.getChildBandId(),bedOffer.getBedKind(), personQuantity);
        String description = String.valueOf(personQuantity) + " "  + kindName;
        return description;
    }


    /**
     * Joins the descriptions of every bed offer in the placement with ", ": adult main, adult
     * extra, child beds, child extra beds, then children without beds. Each part adds a trailing
     * separator, and the final one is trimmed. With no bed offers, the result is an empty string.
     */
    public static String getPlacementDescription(Context context, CreateBookingMainFragment fragment, PlacementOffer placementOffer) {
        String result = "";
        if (placementOffer.getAdultBedOffer() != null) {
            result =  getBedDescription(context, fragment, placementOffer.getAdultBedOffer()) + ", ";
        }
        if (placementOffer.getAdultExtraBedOffer() != null) {
            result =  result + getBedDescription(context, fragment, placementOffer.getAdultExtraBedOffer())+ ", ";
        }

        if (placementOffer.getChildBedOffers() != null && placementOffer.getChildBedOffers().size() > 0) {
            for ( BedOffer childBedOffer: placementOffer.getChildBedOffers()) {
                result =  result + getBedDescription(context, fragment, childBedOffer)+ ", ";
            }
        }
        if (placementOffer.getChildExtraBedOffers() != null && placementOffer.getChildExtraBedOffers().size() > 0) {
            for ( BedOffer childExtraBedOffer: placementOffer.getChildExtraBedOffers()) {
                result =  result + getBedDescription(context, fragment, childExtraBedOffer) + ", ";
            }
        }
        if (placementOffer.getChildWithoutBedOffers() != null && placementOffer.getChildWithoutBedOffers().size() > 0) {
            for ( BedOffer childWithoutBedOffer: placementOffer.getChildWithoutBedOffers()) {
                result =  result + getBedDescription(context, fragment, childWithoutBedOffer) + ", ";
            }
        }
        if (result.length() > 2) {
            result = result.substring(0, result.length() - 2); // remove , from end of string
        }
        return result;

    }


    /**
     * Stops the timer that triggers dispatchUserRelevanceTimeout, so no rate refresh runs after
     * the user leaves the page.
     */
    public void submitBackPress() {
        view.stopUserRelevanceTimer();
    }
}
