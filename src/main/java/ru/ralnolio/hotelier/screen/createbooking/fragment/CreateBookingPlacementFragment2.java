/*
 * Shows two lists, rate plans and placement offers for the chosen plan, for a booking whose
 * current choice arrives through DataStore's shared tag. onViewCreated keeps that choice in
 * selected, starts selectedNew from its offer and plan, and asks the presenter for rate plans;
 * setRatePlans shows them and requests placements, which setPlacements shows. Tapping a plan only
 * swaps the placement list, while tapping a placement commits both offer and plan to selectedNew
 * and reports pending changes to the presenter, which also saves on apply.
 */
package ru.ralnolio.hotelier.screen.createbooking.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.booking2.response.PlacementOffer2;
import ru.ralnolio.hotelier.content.model.booking2.response.RatePlan2;
import ru.ralnolio.hotelier.mvp.createbooking.CreateBookingPlacementPresenter2;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.screen.createbooking.adapters.CreateBookingPlacementAdapter3;
import ru.ralnolio.hotelier.screen.createbooking.adapters.CreateBookingRatePlanAdapter3;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingItemPlacementBase;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingSelected2;
import ru.ralnolio.hotelier.utils.Views;

public class CreateBookingPlacementFragment2 extends ProcessFragment implements CreateBookingPlacementAdapter3.OnPlacementSelectedListener, CreateBookingRatePlanAdapter3.OnRatePlanSelectedListener {

    protected CreateBookingPlacementPresenter2 presenter;

    private RecyclerView rvList, rvRateplans;

    private CreateBookingPlacementAdapter3 placementAdapter;
    private CreateBookingRatePlanAdapter3 ratePlanAdapter;

    /**
     * selected is read-only here and supplies the plan list; selectedNew starts as a copy of its
     * offer and plan and receives each committed pick.
     */
    private CreateBookingSelected2 selected, selectedNew;

    /**
     * Plan currently browsed; it becomes part of selectedNew only when a placement is tapped.
     */
    private RatePlan2 selectedRatePlan;

    /**
     * No arguments are set, since input comes from DataStore's tag.
     */
    @NonNull
    public static CreateBookingPlacementFragment2 newInstance() {
        CreateBookingPlacementFragment2 fragment = new CreateBookingPlacementFragment2();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvList = Views.findById(view, R.id.rvList);
        rvRateplans = Views.findById(view, R.id.rvRateplans);

        // A null tag finishes the screen and skips all setup; a tag of another type makes the cast
        // throw.
        selected = (CreateBookingSelected2) DataStore.getInstance().getTag();
        if (selected == null) {
            finishScreen();
        } else {
            selectedNew = new CreateBookingSelected2();
            selectedNew.placementOffer = selected.placementOffer;
            selectedNew.placementRatePlan = selected.placementRatePlan;

            selectedRatePlan = selected.placementRatePlan;

            // presenter comes from onFirstInit and must exist by now, or this call throws
            // NullPointerException.
            presenter.setRatePlans();

            AppDelegate.get().gaScreen(AppDelegate.CREATEBOOKING_PLACEMENT_SCREEN_NAME);
        }
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();

        presenter = new CreateBookingPlacementPresenter2(this::getString, this);
    }

    /**
     * Plans come from the incoming selection's ratePlans, and onRatePlanSelected indexes this list
     * by adapter position.
     */
    public List<RatePlan2> getRatePlans() {
        return selected.ratePlans;
    }

    public CreateBookingSelected2 getSelected() {
        return selected;
    }

    public CreateBookingSelected2 getSelectedNew() {
        return selectedNew;
    }

    public void setRatePlans(List<RatePlan2> items) {
        ratePlanAdapter = new CreateBookingRatePlanAdapter3(items, getContext());
        ratePlanAdapter.setOnItemChangeListener(this);
        ratePlanAdapter.setSelectedRatePlan(selectedRatePlan);
        rvRateplans.setAdapter(ratePlanAdapter);
        LinearLayoutManager lm = (LinearLayoutManager) rvRateplans.getLayoutManager();
        // Scrolls so the preselected plan is in view; this cast needs the layout to give
        // rvRateplans a LinearLayoutManager.
        lm.scrollToPosition(ratePlanAdapter.getSelectedIndex());

        // The first placement request uses the incoming plan, matching selectedRatePlan as set in
        // onViewCreated.
        presenter.setPlacements(selected.placementRatePlan);
    }

    public void setPlacements(List<CreateBookingItemPlacementBase> items) {
        // The adapter is rebuilt on every call and marks selectedNew.placementOffer.
        placementAdapter = new CreateBookingPlacementAdapter3(items, getContext(), selectedNew.placementOffer);
        placementAdapter.setOnItemChangeListener(this);
        rvList.setAdapter(placementAdapter);

        if (placementAdapter.getSelectedIndex() != -1) {
            // look back for the header of the selected item
            for (int t = placementAdapter.getSelectedIndex() - 1; t >= 0; t--)
                if (placementAdapter.getItem(t).getType() == 0) {
                    break;
                }
        }
    }

    @Override
    public void onResume() {
        if (ratePlanAdapter != null)
            ratePlanAdapter.setOnItemChangeListener(this);
        if (placementAdapter != null)
            placementAdapter.setOnItemChangeListener(this);

        super.onResume();
    }

    /**
     * Detaching listeners here and reattaching them in onResume keeps clicks from arriving while
     * the fragment is paused.
     */
    @Override
    public void onPause() {
        if (ratePlanAdapter != null)
            ratePlanAdapter.setOnItemChangeListener(null);
        if (placementAdapter != null)
            placementAdapter.setOnItemChangeListener(null);

        super.onPause();
    }

    public void setStateDefault() {
        setUpState(0);
    }

    public void setStateLoading() {
        setUpState(1);
    }

    public void setStateError() {
        setUpState(2);
    }

    /**
     * The title parameter is ignored; only the text goes into the snackbar.
     */
    public void showError(@NonNull String errorTitle, @NonNull String errorText) {
        showSnackbarMessage(getView(), errorText);
    }

    @Override
    protected void onRetryClick() {
    }

    @Override
    protected void initCacheIfExist() {
    }

    /**
     * The notification is dismissed and waitingForApplyChanges cleared before the presenter starts
     * saving.
     */
    @Override
    protected void onApplyChangesClick() {
        dismissChangesNotification();
        presenter.submitSaveChanges();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * supportFinishAfterTransition lets an exit transition play before the activity closes.
     */
    public void finishScreen() {
        getActivity().supportFinishAfterTransition();
    }

    public void hideApplyChanges() {
        dismissProgressIfExist();
    }

    public boolean isWaitingForApplyChanges() {
        return waitingForApplyChanges;
    }

    public void showWaitingForApplyChanges(@NonNull String title, @NonNull String text) {
        showApplyChangesNotification(getView(), title, text);
    }

    public void setWaitingForApplyChangesState(boolean value) {
        waitingForApplyChanges = value;
    }

    /**
     * The waiting flag is reset even when no snackbar exists.
     */
    public void dismissChangesNotification() {
        if (sbApplyChanges != null)
            sbApplyChanges.dismiss();
        waitingForApplyChanges = false;
    }

    public void showApplyingChanges(@NonNull String text) {
        showProgressDialog(text);
    }

    /**
     * Hands the presenter the host activity rather than the fragment's own context.
     */
    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }

    @Override
    public void onPlacementSelected(PlacementOffer2 placementOffer, View textView, int position) {
        // Offer and browsed plan are written together, so a plan tap without a placement tap
        // leaves selectedNew unchanged. Example: plan A with offer X, tap plan B, then offer Y,
        // gives selectedNew B with Y.
        selectedNew.placementOffer = placementOffer;
        selectedNew.placementRatePlan = selectedRatePlan;

        ratePlanAdapter.setSelectedRatePlan(selectedRatePlan);

        presenter.dispatchWaitingChangesStatus();
    }

    @Override
    public void onPlacementInfoClicked(PlacementOffer2 placementOffer, View infoView, int position) {
        String name = placementOffer.getDescription();

        showMessageDialog(getString(R.string.createbooking_accomodation_type), name);
    }

    /**
     * Placements are requested for the tapped plan before selectedRatePlan is updated to it.
     */
    @Override
    public void onRatePlanSelected(View infoView, int position) {
        RatePlan2 ratePlan = getRatePlans().get(position);
        presenter.setPlacements(ratePlan);

        selectedRatePlan = ratePlan;
    }

    @Override
    public int getLayoutId() {
        // Uses the same layout resource as the other placement fragment.
        return R.layout.fmt_createbooking_placement;
    }
}
