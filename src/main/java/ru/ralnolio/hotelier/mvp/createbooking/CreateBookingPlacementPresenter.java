/*
 * Handles the placement choice for a new booking: it shows the rate plans from the view's
 * placement-rates response and builds the list of placements for one chosen rate plan. It also
 * tracks whether the new selection differs from the one the screen opened with, and
 * dispatchWaitingChangesStatus shows or hides the Select prompt from that difference.
 * submitSaveChanges puts the new selection in the shared DataStore and closes the activity.
 */
package ru.ralnolio.hotelier.mvp.createbooking;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.createbooking.response.GetPlacementRatesResponse;
import ru.ralnolio.hotelier.content.model.createbooking.response.PlacementOffer;
import ru.ralnolio.hotelier.content.model.createbooking.response.PlacementRatePlan;
import ru.ralnolio.hotelier.content.model.createbooking.response.RoomOffer;
import ru.ralnolio.hotelier.screen.createbooking.fragment.CreateBookingPlacementFragment;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingItemPlacementBase;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingItemPlacementData;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingItemPlacementHeader;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingItemPlacementShadow;

public class CreateBookingPlacementPresenter {

    /**
     * The fragment holding both the opening selection and the new one, and receiving the lists
     * built here.
     */
    private CreateBookingPlacementFragment view;
    protected StringResourcesHandler handler;

    public CreateBookingPlacementPresenter(@NonNull StringResourcesHandler handler,
                                           @NonNull CreateBookingPlacementFragment view) {
        this.view = view;
        this.handler = handler;
    }

    public void setUpContent() {

    }

    /**
     * Check is press Apply button allowed.
     *
     * @return true if allowed
     */
    protected boolean hasChangesToApplyThem() {
        // Offers and rate plans are compared by reference, so picking another object with equal
        // content still counts as a change.
        return (view.getSelected().placementOffer != view.getSelectedNew().placementOffer
                || view.getSelected().placementRatePlan != view.getSelectedNew().placementRatePlan);
    }

    /**
     * Save information about selecting placement and return to previous screen
     */
    public void submitSaveChanges() {

        // Store selected placement
        DataStore.getInstance().setTag(view.getSelectedNew());

        // The selection is stored before the activity finishes, so it is already in the DataStore
        // when the screen closes.
        view.getActivity().finish();
    }

    /**
     * Update Apply button status
     */
    public void dispatchWaitingChangesStatus() {
        boolean addMode = hasChangesToApplyThem();
        boolean isWaitingForApplyChanges = view.isWaitingForApplyChanges();

        // Acts only on a change of state: the Select prompt appears when a change shows up and is
        // hidden when the selection matches the original again.
        if (isWaitingForApplyChanges && !addMode) {
            view.setWaitingForApplyChangesState(false);
            view.dismissChangesNotification();
        } else if (!isWaitingForApplyChanges && addMode) {
            view.setWaitingForApplyChangesState(true);
            view.showWaitingForApplyChanges("", handler.getString(R.string.createbooking_select));
        }
    }

    /**
     * Set placement rates information
     */
    public void setRatePlans() {
        GetPlacementRatesResponse response = view.getPlacementRatesResponse();

        // Without a response the view's rate plans are left as they were.
        if (response != null) {
            view.setRatePlans(response.getRatePlans());
        }
    }

    /**
     * Fill placements list of the rate plan, sorted by total
     */
    public void setPlacements(PlacementRatePlan ratePlan) {
        // For each room offer the list gets a header with the rate plan name, room name and
        // quantity, then its offers cheapest first, then a shadow item; one room with totals 300,
        // 150 and 200 gives header, 150, 200, 300, shadow.
        List<CreateBookingItemPlacementBase> list = new ArrayList<>();

        for (RoomOffer info : ratePlan.getRoomOffers()) {

            list.add(new CreateBookingItemPlacementHeader(ratePlan.getName(), info.getName(), info.getQuantity()));

            // Sorts the list returned by getPlacementOffers in place, ascending by total compared
            // as Double.
            Collections.sort(info.getPlacementOffers(), new Comparator<PlacementOffer>() {
                @Override
                public int compare(PlacementOffer placement1, PlacementOffer placement2) {
                    Double x = Double.valueOf(placement1.getTotal());
                    Double y = Double.valueOf(placement2.getTotal());
                    return x.compareTo(y);
                }
            });

            for (PlacementOffer placement : info.getPlacementOffers()) {
                list.add(new CreateBookingItemPlacementData(placement));
            }

            list.add(new CreateBookingItemPlacementShadow(false));
        }

        view.setPlacements(list);
    }

}
