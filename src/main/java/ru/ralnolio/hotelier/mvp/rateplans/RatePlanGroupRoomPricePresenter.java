/*
 * Presenter for editing per-bed prices of one room over the selected dates and channel. On load,
 * the first day's bed price entries are matched to the room's beds and filtered by bed kind and
 * plan kind. Any entry whose price differs on a later day is marked as having no single price. The
 * kept entries become the baseline and go to the view, and new objects built from them are kept in
 * a second list. Change detection and saving compare the two lists index by index. Saving sends
 * one request that covers every day in the range and holds only the entries whose price changed.
 */
package ru.ralnolio.hotelier.mvp.rateplans;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.datastore.RatePlanHelper;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanSetCalendarDailyPricesRequest;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanBed;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanBedPriceRestriction;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDailyPricesResponse;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDailyRoomPrice;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanRoomPrice;
import ru.ralnolio.hotelier.screen.rateplans.fragment.RatePlanGroupRoomPriceFragment;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.Logger;

public class RatePlanGroupRoomPricePresenter extends BaseRatePlanGroupPresenter {

    /**
     * Objects built anew from the kept entries on each load; returned by getPriceRestrictions and
     * compared against the baseline.
     */
    private List<RatePlanBedPriceRestriction> priceRestrictions;
    /**
     * The kept response entries themselves, which are also the list handed to the view's
     * setupPrices.
     */
    private List<RatePlanBedPriceRestriction> priceRestrictionsDefault;

    public RatePlanGroupRoomPricePresenter(@NonNull StringResourcesHandler handler,
                                           @NonNull RatePlanGroupRoomPriceFragment view) {
        init(handler, view);
    }

    @Override
    public void setUpContent() {
        super.setUpContent();
        setUpChannelSelection();
    }

    public List<RatePlanBedPriceRestriction> getPriceRestrictions() {
        return priceRestrictions;
    }

    @Override
    protected boolean hasChangesToApplyThem() {
        // Before the first load there is nothing to compare, so there are no changes.
        if (priceRestrictions == null) {
            return false;
        }
        for (int k = 0; k < priceRestrictions.size(); k++) {
            // Both lists come from the same filtered list in processContentReceive, so they match
            // in size and order. Prices are compared exactly.
            if (priceRestrictions.get(k).getPrice() != priceRestrictionsDefault.get(k).getPrice()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the objects from priceRestrictions, not the baseline ones, for each index whose
     * price differs.
     */
    private List<RatePlanBedPriceRestriction> getChangedPrices() {
        List<RatePlanBedPriceRestriction> changedPrices = new ArrayList<>();

        for (int i = 0; i < priceRestrictions.size(); i++) {
            RatePlanBedPriceRestriction bedPriceRestriction = priceRestrictions.get(i);
            RatePlanBedPriceRestriction defaultBedPriceRestriction = priceRestrictionsDefault.get(i);
            if (bedPriceRestriction.getPrice() != defaultBedPriceRestriction.getPrice()) {
                changedPrices.add(bedPriceRestriction);
            }
        }
        return changedPrices;
    }

    @Override
    protected void requestSetContent() {
        // At most one request is built: a single request covering the whole range.
        List<RatePlanSetCalendarDailyPricesRequest> requests = new ArrayList<>();

        List<RatePlanBedPriceRestriction> prices = getChangedPrices();
        if (prices.size() > 0) {
            List<String> dates = new ArrayList<>();
            long dateFrom = mView.getSelectedDates().getStartDate();
            long dateTo = mView.getSelectedDates().getEndDate();
            // Builds one formatted date per calendar day with both ends included, as in the
            // availability presenter; a single-day range gives one date.
            if (dateFrom != dateTo) {
                Calendar cal = DateTimeUtils.getCalendarInstance();
                cal.setTimeInMillis(dateFrom);
                while (true) {
                    dates.add(DateTimeUtils.getShortDateFormat(mView.getContext(), cal.getTimeInMillis()));
                    if (cal.getTimeInMillis() >= dateTo) {
                        break;
                    }
                    cal.add(Calendar.DATE, 1);
                }
            } else {
                dates.add(DateTimeUtils.getShortDateFormat(mView.getContext(), mView.getSelectedDates().getStartDate()));
            }

            requests.add(new RatePlanSetCalendarDailyPricesRequest(mView.getChannelSelection().getId(),
                                                                   mView.getChannelSelection().getCode(),
                                                                   mView.getRatePlanCalendarId(),
                                                                   0,
                                                                   dates,
                                                                   prices));
        }

        ((RatePlanGroupRoomPriceFragment) mView).clearRequestSequence();
        // The fragment's queue was cleared first, so no requests left from an earlier save survive
        // into this one.
        requestSetContentSequence(requests);
    }

    /**
     * Sets request sequence for saving changes
     *
     * @param requests List of requests by dates range sequence
     */
    private void requestSetContentSequence(@NonNull List<RatePlanSetCalendarDailyPricesRequest> requests) {
        // Sends the last request and stores the rest of the list on the fragment. The passed list
        // is changed in place. With one request, the stored queue is empty. An empty list is only
        // logged, and nothing is sent.
        int rSize = requests.size();
        int rIndex = rSize - 1;
        if (rIndex < 0) {
            Logger.d("Its impossible! This method should be called only if there more than zero items in list");
            return;
        }

        RatePlanSetCalendarDailyPricesRequest rLast = requests.get(rIndex);
        requests.remove(rIndex);

        ((RatePlanGroupRoomPriceFragment) mView).setRequestSequence(requests);

        mView.sendSetContentRequest(rLast);
    }

    @Override
    protected void processContentReceive(@Nullable RatePlanDailyPricesResponse response, boolean isFromDetailsRequest) {
        // Only the first room type's beds and daily prices are read.
        List<RatePlanBed> beds = response.getRoomTypePrices().get(0).getRoomTypeBeds();
        boolean isSharedAccommodation = RatePlanHelper.isSharedAccommodationRatePlan(mView.getRatePlanKind());
        List<RatePlanBedPriceRestriction> restrictions = new ArrayList<>();
        RatePlanDailyRoomPrice price;
        RatePlanBedPriceRestriction restriction;

        // The first day decides which bed entries exist and what their starting prices are.
        price = response.getRoomTypePrices().get(0).getDailyRoomPrices().get(0);
        for (int i = 0; i < price.getBedsPriceRestrictions().size(); i++) {

            restriction = price.getBedsPriceRestrictions().get(i);

            boolean isBedFound = false;
            for (RatePlanBed bed : beds) {
                // A bed matches on the same id and a case-insensitive equal kind. The match copies
                // ages and person count onto the entry, along with the day's stop-sell flag.
                // Entries with no matching bed are skipped entirely.
                if ((bed.getBedId() == restriction.getBedId())
                        && bed.getKind().compareToIgnoreCase(restriction.getBedKind()) == 0) {

                    restriction.setMaxAge(bed.getMaxAge());
                    restriction.setMinAge(bed.getMinAge());
                    restriction.setPersonQuantity(bed.getPersonQuantity());
                    restriction.setPlanSellingStopped(price.isStopedSell());

                    isBedFound = true;
                    break;
                }
            }
            if (!isBedFound) {
                continue;
            }

            @RatePlanBedType int bedType = RatePlanHelper.getRatePlanBedType(restriction.getBedKind());
            // For child band beds, shared-accommodation plans keep entries for more than one
            // person, while other plans keep only single-person entries. All other bed kinds are
            // always kept.
            if (bedType == RatePlanBedType.RatePlanBedKindChildBandBed) {
                // 1. Show only band beds for shared-accommodation rate plans
                // 2. Show only "main" beds for usual rate plans
                if (isSharedAccommodation) {
                    // For example, a child band bed entry for 2 persons is kept only on a
                    // shared-accommodation plan, and one for 1 person only on other plans.
                    if (restriction.getPersonQuantity() > 1) {
                        restrictions.add(restriction);
                    }
                } else {
                    if (restriction.getPersonQuantity() == 1) {
                        restrictions.add(restriction);
                    }
                }
            } else {
                restrictions.add(restriction);
            }

            // Compare price of current bed with price of that bed in any subsequent day
            for (int k = 1; k < response.getRoomTypePrices().get(0).getDailyRoomPrices().size(); k++) {
                // Later days are read at the same index i, so every day must list its bed entries
                // in the same order. For example, prices 100, 100, 120 set no-price and a price of
                // 0. This runs for every matched entry, whether or not it was kept.
                RatePlanBedPriceRestriction rDefault = response.getRoomTypePrices().get(0).getDailyRoomPrices().get(k)
                                                               .getBedsPriceRestrictions().get(i);
                if (restriction.getPrice() != rDefault.getPrice()) {
                    restriction.setNoPrice(true);
                    restriction.setPrice(0f);
                    break;
                }
            }
        }

        // New objects are built from every field passed to the constructor, giving a list separate
        // from the one the view receives.
        priceRestrictions = new ArrayList<>();
        for (RatePlanBedPriceRestriction r : restrictions) {
            priceRestrictions.add(new RatePlanBedPriceRestriction(
                    r.getBedKind(),
                    r.isStopedSell(),
                    r.getPriceText(),
                    r.isChannelsValueOverrided(),
                    r.getBedId(),
                    r.getMaxAge(),
                    r.getMinAge(),
                    r.getPersonQuantity(),
                    r.isNoPrice(),
                    r.isPlanSellingStopped()));
        }
        // The baseline and the view's list are the same objects.
        priceRestrictionsDefault = restrictions;

        ((RatePlanGroupRoomPriceFragment) mView).setupPrices(restrictions);
    }

}
