/*
 * Collects the inputs for a new booking (date range, adult count and a count per child row) and
 * shows the chosen rate plan, placement and total cost. It builds a CreateBookingMainPresenter
 * with itself as the view, forwards user actions to it and exposes public methods for view updates
 * and cached responses. Each count or date change dismisses any pending apply-changes snackbar and
 * restarts a shared one-second timer, whose expiry is reported to the presenter. Network calls go
 * out through getResponse with a TaskId, and onTaskFinished routes results back by that id. The
 * placement screen hand-off passes a CreateBookingSelected through the DataStore tag, which is
 * written in navigatePlacement, read in onActivityResult and cleared in onDestroyView.
 */
package ru.ralnolio.hotelier.screen.createbooking.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.devspark.robototextview.widget.RobotoTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.createbooking.request.GetInventoryRequest;
import ru.ralnolio.hotelier.content.model.createbooking.request.GetPlacementRatesRequest;
import ru.ralnolio.hotelier.content.model.createbooking.response.GetInventoryResponse;
import ru.ralnolio.hotelier.content.model.createbooking.response.GetPlacementRatesResponse;
import ru.ralnolio.hotelier.content.model.createbooking.response.PlacementOffer;
import ru.ralnolio.hotelier.content.model.createbooking.response.PlacementRatePlan;
import ru.ralnolio.hotelier.content.model.createbooking.response.RoomType;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.createbooking.CreateBookingMainPresenter;
import ru.ralnolio.hotelier.screen.createbooking.activity.CreateBookingPlacementActivity;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingSelected;
import ru.ralnolio.hotelier.screen.main.fragment.CreateBookingFragment;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.ResettableTimer;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.dialog.MessageDialogFragment;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionDialogFragment;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionListener;
import ru.ralnolio.hotelier.utils.widget.editor.IconifiedEditor;

/**
 * Acts as its own listener for the date range dialog, all button clicks and the relevance timer.
 */
public class CreateBookingMainFragment extends AbstractCreateBookingFragment implements DateRangeSelectionListener,
        View.OnClickListener, ResettableTimer.OnTimeIsUpListener {
    /**
     * Bundle key for the chosen date range, written in onSaveInstanceState and read back in
     * onCreate.
     */
    protected static final String KEY_SELECTED_DATE_RANGE = "selected-date-range";
    /**
     * Quiet period after the last date or count change before the presenter is told the input is
     * settled. Each change restarts it, so three taps 400 ms apart give one timeout 1000 ms after
     * the third.
     */
    protected static final int USER_RELEVANCE_TIMEOUT_MILLISECONDS = 1000;
    protected RobotoTextView tvDateRange;
    protected TextView tvLivingCost;
    protected TextView tvTaxesCost;
    protected TextView tvServiceCost;
    protected TextView tvTotalCost;
    protected IconifiedEditor ieTotalPaid;
    protected View layoutDateRange;
    protected ImageView ivAdultsPlus;
    protected ImageView ivAdultsMinus;
    protected TextView tvAdultsValue, tvRatePlan, tvPlacement;
    /**
     * ivChildsPlus, ivChildsMinus and tvChilds are parallel lists with one entry per child row.
     * Index i in each refers to the same row, because createChildLayout appends to all three
     * together and clear empties all three together.
     */
    protected ArrayList<ImageView> ivChildsPlus = new ArrayList<>();
    protected ArrayList<ImageView> ivChildsMinus = new ArrayList<>();
    protected ArrayList<TextView> tvChilds = new ArrayList<>();
    protected LinearLayout llChildDetails;
    protected QuotaDateRange dateRangeValue;
    protected CreateBookingMainPresenter presenter;
    /**
     * Optional link to the enclosing screen. updateTotalGuests skips it while it is null.
     */
    public WeakReference<CreateBookingFragment> parent;
    private GetInventoryResponse inventoryResponse;
    private GetPlacementRatesResponse placementResponse;
    /**
     * Current selections. Null means nothing is selected, and clearSelected resets both to null.
     */
    protected PlacementRatePlan ratePlanSelected;
    protected PlacementOffer placementSelected;
    /**
     * One touch listener instance is shared by every plus and minus button.
     */
    private ImageViewTouchListener ivTouchListener = new ImageViewTouchListener();
    private TextView tvAdultsDescription;
    private RelativeLayout rlPlacement;
    private View placementDelimeter;
    /**
     * Date bounds for the range dialog. Zero means no bound, because showDateRangeChooser passes
     * null instead of 0.
     */
    private long minDate;
    private long maxDate;
    protected ResettableTimer mTimer;

    @NonNull
    public static CreateBookingMainFragment newInstance() {
        return new CreateBookingMainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment restores the range. On first creation it stays null until the
        // user picks dates.
        if (savedInstanceState != null) {
            dateRangeValue = savedInstanceState.getParcelable(KEY_SELECTED_DATE_RANGE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_createbooking_main;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The timer comes from ResettableTimer.getInstance. This fragment registers as its
        // listener only between onResume and onPause.
        mTimer = ResettableTimer.getInstance();
        layoutDateRange = Views.findById(view, R.id.layoutDateRange);
        tvDateRange = Views.findById(view, R.id.tvDateRange);
        ivAdultsMinus = Views.findById(view, R.id.ivAdultsMinus);
        ivAdultsPlus = Views.findById(view, R.id.ivAdultsPlus);
        tvAdultsValue = Views.findById(view, R.id.tvAdultsValue);
        tvLivingCost = Views.findById(view, R.id.tvLivingCost);
        tvServiceCost = Views.findById(view, R.id.tvServiceCost);
        tvTaxesCost = Views.findById(view, R.id.tvTaxesCost);
        tvTotalCost = Views.findById(view, R.id.tvTotalCost);
        ieTotalPaid = Views.findById(view, R.id.tvTotalPaid);
        llChildDetails = Views.findById(view, R.id.llChildDetails);
        tvAdultsDescription = Views.findById(view, R.id.tvAdultsDescription);
        rlPlacement = Views.findById(view, R.id.rlPlacement);
        placementDelimeter = Views.findById(view, R.id.placementDelimeter);
        tvRatePlan = Views.findById(view, R.id.tvRatePlan);
        tvPlacement = Views.findById(view, R.id.tvPlacement);

        // Pull-to-refresh is turned off here, and the state callbacks at the end turn it off again
        // after each state change.
        mSwipeRefresh.setEnabled(false);
        // Adults minus starts dimmed and disabled, so it cannot be tapped before the presenter
        // re-enables it.
        enableAdultsMinus(false);
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // The presenter is created in onFirstInit, so activated checks it for null. getString is
        // passed as the presenter's string resolver.
        presenter = new CreateBookingMainPresenter(this::getString, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration mirrors the detaching done in onPause. Child rows added while resumed
        // already get listeners in createChildLayout, and this loop re-attaches them after a
        // pause.
        mTimer.setOnTimeIsUpListener(this);
        rlPlacement.setOnClickListener(this);
        layoutDateRange.setOnClickListener(this);
        ivAdultsMinus.setOnTouchListener(ivTouchListener);
        ivAdultsPlus.setOnTouchListener(ivTouchListener);
        ivAdultsMinus.setOnClickListener(this);
        ivAdultsPlus.setOnClickListener(this);
        for (ImageView ivPlus : ivChildsPlus) {
            ivPlus.setOnTouchListener(ivTouchListener);
            ivPlus.setOnClickListener(this);
        }
        for (ImageView ivMinus : ivChildsMinus) {
            ivMinus.setOnTouchListener(ivTouchListener);
            ivMinus.setOnClickListener(this);
        }
        // Reports this screen to analytics each time it resumes.
        AppDelegate.get().gaScreen(AppDelegate.CREATEBOOKING_MAIN_SCREEN_NAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches the timer and every button, so clicks and timeouts are not delivered to the
        // presenter while paused.
        mTimer.setOnTimeIsUpListener(null);
        rlPlacement.setOnClickListener(null);
        layoutDateRange.setOnClickListener(null);
        ivAdultsMinus.setOnTouchListener(null);
        ivAdultsPlus.setOnTouchListener(null);
        ivAdultsMinus.setOnClickListener(null);
        ivAdultsPlus.setOnClickListener(null);
        removeChildListeners();
    }

    /**
     * Used by onPause and by clear. In clear it runs before the lists are emptied, so the removed
     * rows stop pointing at this fragment.
     */
    private void removeChildListeners() {
        for (ImageView ivPlus : ivChildsPlus) {
            ivPlus.setOnTouchListener(null);
            ivPlus.setOnClickListener(null);
        }
        for (ImageView ivMinus : ivChildsMinus) {
            ivMinus.setOnTouchListener(null);
            ivMinus.setOnClickListener(null);
        }
    }

    @NonNull
    @Override
    public String getPageTitle(Context context) {
        return context.getString(R.string.createbooking_main);
    }

    @Override
    public void onDateRangeSelected(long start, long end) {
        // Stores the range before notifying the presenter, which can read it back through
        // getSelectedDates. Restarting the timer also clears the rate plan and placement chosen
        // for the old dates.
        dateRangeValue = new QuotaDateRange(start, end);
        presenter.submitDateRangeSelection(dateRangeValue);
        dismissChangesNotification();
        startUserRelevanceTimer();
    }

    protected void onDateRangeCalled() {
        presenter.submitDateRangeChooser();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The fixed buttons are matched by id. Every child row inflates the same layout, so all
        // child plus buttons share one id, and those buttons fall to default.
        switch (v.getId()) {
            case R.id.layoutDateRange:
                onDateRangeCalled();
                break;

            case R.id.ivAdultsMinus:
                onAdultsChange(-1);
                break;

            case R.id.ivAdultsPlus:
                onAdultsChange(+1);
                break;

            case R.id.rlPlacement:
                navigatePlacement();
                break;

            default:
                // Child buttons are found by their position in the lists. For example, the minus
                // button of the second row gives indexOf 1 and calls onChildsChange(1, -1).
                if (ivChildsMinus.indexOf(v) != -1) {
                    onChildsChange(ivChildsMinus.indexOf(v), -1);
                } else if (ivChildsPlus.indexOf(v) != -1) {
                    onChildsChange(ivChildsPlus.indexOf(v), +1);
                }
                break;
        }
    }

    /**
     * Sends adults plus all children to the parent, for example 2 adults with rows of 1 and 0
     * children gives 3.
     */
    public void updateTotalGuests() {
        if (parent != null) {
            parent.get().setTotalGuests(getAdultsCount() + getTotalChildsCount());
        }
    }

    protected void onAdultsChange(int delta) {
        presenter.onAdultsChange(delta);
        updateTotalGuests();
    }

    public int getAdultsCount() {
        // The displayed label is the source of truth for the count. It must hold an integer, or
        // parseInt throws NumberFormatException.
        return Integer.parseInt(tvAdultsValue.getText().toString());
    }

    /**
     * Each count update cancels the pending apply-changes prompt and restarts the settle timer.
     */
    public void setAdultsCount(String number) {
        tvAdultsValue.setText(number);
        dismissChangesNotification();
        startUserRelevanceTimer();
    }

    protected void onChildsChange(int child, int delta) {
        presenter.onChildsChange(child, delta);
        updateTotalGuests();
    }

    public int getChildsCount(int index) {
        return Integer.parseInt(tvChilds.get(index).getText().toString());
    }

    /**
     * Sums every child row by parsing its label; an empty list gives 0.
     */
    public int getTotalChildsCount() {
        int result = 0;
        for (int i = 0; i < tvChilds.size(); ++i) {
            result += Integer.parseInt(tvChilds.get(i).getText().toString());
        }
        return result;
    }

    public void enableAdultsPlus(boolean isEnabled) {
        enableView(ivAdultsPlus, isEnabled);
    }

    public void enableAdultsMinus(boolean isEnabled) {
        enableView(ivAdultsMinus, isEnabled);
    }

    /**
     * Toggles every row's plus button together, whereas minus is toggled per row through
     * enableChildsMinus.
     */
    public void enableChildsPlus(boolean isEnabled) {
        for (int index = 0; index < tvChilds.size(); ++index) {
            enableView(ivChildsPlus.get(index), isEnabled);
        }
    }

    public void enableChildsMinus(int index, boolean isEnabled) {
        enableView(ivChildsMinus.get(index), isEnabled);
    }

    public void setChildsCount(int index, String number) {
        tvChilds.get(index).setText(number);
        dismissChangesNotification();
        startUserRelevanceTimer();
    }

    @Nullable
    public QuotaDateRange getSelectedDates() {
        return dateRangeValue;
    }

    public void setSelectedDates(QuotaDateRange value) {
        dateRangeValue = value;
    }

    public void sendGetInventoryRequest(@NonNull GetInventoryRequest request) {
        getResponse(TaskId.CREATEBOOKING_GET_INVENTORY, request);
    }

    public void sendPlacementRatesRequest(@NonNull GetPlacementRatesRequest request) {
        getResponse(TaskId.CREATEBOOKING_GET_PLACEMENT_RATES, request);
    }

    public void showDateRangeChooser() {
        // A zero bound becomes null, meaning unbounded. The current range, possibly null, is
        // passed for preselection.
        DateRangeSelectionDialogFragment.show(getActivity().getSupportFragmentManager(), this, 0,
                minDate != 0 ? minDate : null, maxDate != 0 ? maxDate : null, dateRangeValue, true);
    }

    public void setDateRangeDescription(@NonNull String dateRangeDescription) {
        tvDateRange.setText(dateRangeDescription);
    }

    /**
     * These three map the named states to the codes setUpState takes.
     */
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
     * Only the message reaches the snackbar; the title is not shown.
     */
    public void showError(@NonNull String title, @NonNull String message) {
        showSnackbarMessage(getView(), message);
    }

    @Override
    protected void onApplyChangesClick() {
        super.onApplyChangesClick();
        presenter.submitSaveChanges();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_SELECTED_DATE_RANGE, dateRangeValue);
    }

    public void finishScreen() {
        getActivity().supportFinishAfterTransition();
    }

    public void hideApplyChanges() {
        dismissProgressIfExist();
    }

    /**
     * waitingForApplyChanges is inherited state. It is also reset by dismissChangesNotification.
     */
    public boolean isWaitingForApplyChanges() {
        return waitingForApplyChanges;
    }

    public void showWaitingForApplyChanges(@NonNull String title, @NonNull String message) {
        showApplyChangesNotification(getView(), title, message);
    }

    public void setWaitingForApplyChangesState(boolean isWaitingForUserInputState) {
        waitingForApplyChanges = isWaitingForUserInputState;
    }

    /**
     * Hides the snackbar if one exists and always drops the waiting flag.
     */
    public void dismissChangesNotification() {
        if (sbApplyChanges != null) {
            sbApplyChanges.dismiss();
        }
        waitingForApplyChanges = false;
    }

    public void showApplyingChanges(@NonNull String title) {
        showProgressDialog(title);
    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig taskConfig, @NonNull ResultContainer resultContainer) {
        // Results are routed by task id; any other task id is ignored here.
        if (taskConfig.getTaskId() == TaskId.CREATEBOOKING_GET_INVENTORY) {
            presenter.submitGetInventoryResults(resultContainer);

        } else if (taskConfig.getTaskId() == TaskId.CREATEBOOKING_GET_PLACEMENT_RATES) {
            presenter.submitGetPlacementRatesResult(resultContainer);
        }
    }

    @Override
    protected void onRetryClick() {
        // Retry and initCacheIfExist both reload through presenter.requestContent.
        presenter.requestContent();
    }

    public void showLoading() {
        // The flag and the spinner are updated together so they stay in step.
        mIsRefreshing = true;
        mSwipeRefresh.setRefreshing(true);
    }

    public void hideLoading() {
        mIsRefreshing = false;
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    protected void initCacheIfExist() {
        presenter.requestContent();
    }

    @Override
    public void activated() {
        // The presenter does not exist until onFirstInit has run.
        if (presenter != null) {
            presenter.dispatchWaitingChangesStatus();
        }
    }

    @Override
    public void deactivated() {
        dismissChangesNotification();
    }

    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }

    /**
     * Responses are cached here by callers. getChildren and getRoomTypeIds need the inventory
     * response to be set first.
     */
    public GetInventoryResponse getInventoryResponse() {
        return inventoryResponse;
    }

    public void setInventoryResponse(GetInventoryResponse inventoryResponse) {
        this.inventoryResponse = inventoryResponse;
    }

    public GetPlacementRatesResponse getPlacementResponse() {
        return placementResponse;
    }

    public void setPlacementResponse(GetPlacementRatesResponse placementResponse) {
        this.placementResponse = placementResponse;
    }

    /**
     * Appends one child row, so row order follows the order of calls.
     */
    public void addChildView(String ageDescription) {
        RelativeLayout rlChild = createChildLayout(ageDescription);
        llChildDetails.addView(rlChild);
    }

    private RelativeLayout createChildLayout(String ageDescription) {
        // The row is inflated with no parent; addChildView attaches it to llChildDetails.
        RelativeLayout rlChild = (RelativeLayout) View.inflate(getContext(), R.layout.layout_createbooking_child, null);
        ImageView ivChildPlus = Views.findById(rlChild, R.id.ivChildsPlus);
        ivChildPlus.setEnabled(true);
        ImageView ivChildMinus = Views.findById(rlChild, R.id.ivChildsMinus);
        ivChildMinus.setEnabled(true);
        TextView tvChildDesc = Views.findById(rlChild, R.id.tvChildsDescription);
        tvChildDesc.setText(ageDescription);
        TextView tvChildValue = Views.findById(rlChild, R.id.tvChildsValue);

        // Minus starts disabled. Listeners are attached here because onResume only covers rows
        // that already existed when it ran.
        enableView(ivChildMinus, false);
        ivChildPlus.setOnTouchListener(ivTouchListener);
        ivChildMinus.setOnTouchListener(ivTouchListener);
        ivChildPlus.setOnClickListener(this);
        ivChildMinus.setOnClickListener(this);

        // All three lists grow together, which keeps their shared index valid.
        ivChildsPlus.add(ivChildPlus);
        ivChildsMinus.add(ivChildMinus);
        tvChilds.add(tvChildValue);

        return rlChild;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        presenter.submitRefresh();
    }

    /**
     * Resets the screen to its initial inputs: date hint, no selection, no range, one adult and no
     * child rows.
     */
    public void clear() {
        setDateRangeDescription(getString(R.string.quota_group_block_availabilities_date_period_hint));
        clearSelected();
        dateRangeValue = null;
        tvAdultsValue.setText("1");
        llChildDetails.removeAllViews();
        removeChildListeners();
        ivChildsPlus.clear();
        ivChildsMinus.clear();
        tvChilds.clear();
    }

    public void startUserRelevanceTimer() {
        // A change in input makes the current rate plan, placement and total stale, so they are
        // cleared before the timer restarts.
        clearSelected();
        mTimer.start(USER_RELEVANCE_TIMEOUT_MILLISECONDS);
    }

    public void stopUserRelevanceTimer() {
        mTimer.stop();
    }

    @Override
    public void OnTimeIsUp() {
        presenter.dispatchUserRelevanceTimeout();
    }

    /**
     * Maps child band id, as a string, to count, leaving out rows with zero. Row i is paired with
     * getChildBand().get(i), so rows [0, 2] give one entry for the band at index 1 with value 2.
     */
    public HashMap<String, Integer> getChildren() {
        HashMap<String, Integer> children = new HashMap<>();
        for (int index = 0; index < tvChilds.size(); ++index) {
            int value = getChildsCount(index);
            if (value != 0) {
                children.put(String.valueOf(getInventoryResponse().getChildBand().get(index).getId()), value);
            }
        }
        return children;
    }

    /**
     * Collects room type ids in the inventory's order.
     */
    public List<Integer> getRoomTypeIds() {
        List<Integer> rooms = new ArrayList<>();
        for (RoomType room : getInventoryResponse().getRoomTypes()) {
            rooms.add(room.getId());
        }
        return rooms;
    }

    public void setMinDate(long minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
    }

    private void clearSelected() {
        setRatePlanSelection(null);
        setPlacementSelection(null);
        // Both labels show the dialog_button_negative string while nothing is selected.
        tvPlacement.setText(R.string.dialog_button_negative);
        tvRatePlan.setText(R.string.dialog_button_negative);
        tvTotalCost.setText("");
    }

    /**
     * Passing null clears the field but leaves the label as it is; clearSelected sets the label
     * itself.
     */
    public void setRatePlanSelection(PlacementRatePlan ratePlanSelected) {
        this.ratePlanSelected = ratePlanSelected;
        if (ratePlanSelected != null) {
            tvRatePlan.setText(ratePlanSelected.getName());
        }
    }

    public void setPlacementSelection(PlacementOffer placementSelected) {
        this.placementSelected = placementSelected;
        if (placementSelected != null) {
            // The label reads as room name followed by the description in parentheses.
            tvPlacement.setText(placementSelected.getRoomName() + " (" + placementSelected.getDescription() + ")");
        }
    }

    public PlacementRatePlan getRatePlanSelection() {
        return ratePlanSelected;
    }

    public PlacementOffer getPlacementSelection() {
        return placementSelected;
    }

    public CreateBookingMainPresenter getPresenter() {
        return presenter;
    }

    public void onBackPressed() {
        presenter.submitBackPress();
    }

    public void showUserMessageDialog(@NonNull String title, @NonNull String message) {
        // Confirming this dialog closes it and finishes the activity, as done in onUserOk.
        showMessageDialog(title, message, v -> onUserOk());

    }

    private void onUserOk() {
        MessageDialogFragment dialogFragment = getActionDialog();
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
        getActivity().finish();
    }

    private void showMessageDialog(@Nullable String title, @NonNull String message,
                                   @Nullable View.OnClickListener onClickListener) {
        // Reuses an existing message dialog if there is one. It is shown under a tag built from
        // the class name plus ".tag.dialog.message".
        MessageDialogFragment dialogFragment = getMessageDialog();
        if (dialogFragment == null) {
            dialogFragment = MessageDialogFragment.newInstance();
        }
        dialogFragment.show(getActivity().getSupportFragmentManager(), title, message, getString(R.string.ok),
                onClickListener, getClass().getName() + ".tag.dialog.message");
    }

    public void setTotalCost(String total) {
        tvTotalCost.setText(total);
    }

    /**
     * Enabled views are fully opaque and disabled ones are drawn at 40% alpha. A null view is
     * ignored.
     */
    public static void enableView(View view, boolean shouldEnable) {
        if (view == null) {
            return;
        }
        if (shouldEnable) {
            view.setAlpha(1.0f);
        } else {
            view.setAlpha(0.4f);
        }
        view.setEnabled(shouldEnable);
    }

    public void setAdultAge(String minAge) {
        tvAdultsDescription.setText(minAge);
    }

    public void navigatePlacement() {
        // Opens the placement screen only when a placement is selected. The selection and the
        // rates response travel in the DataStore tag, with request code 1.
        if (placementSelected != null) {
            CreateBookingSelected result = new CreateBookingSelected();
            result.placementRatePlan = ratePlanSelected;
            result.placementOffer = placementSelected;
            result.placementRatesResponse = getPlacementResponse();
            DataStore.getInstance().setTag(result);
            CreateBookingPlacementActivity.start(this, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dismissChangesNotification();
        // The tag is read whatever requestCode and resultCode are. The rate plan is dispatched
        // before the placement.
        CreateBookingSelected selected = (CreateBookingSelected) DataStore.getInstance().getTag();
        if (selected != null) {
            presenter.dispatchRatePlanSelection(selected.placementRatePlan);
            presenter.dispatchPlacementTypeSelection(selected.placementOffer);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared tag so a stale selection is not read later.
        DataStore.getInstance().setTag(null);
    }

    @Override
    protected void onDefaultState() {
        super.onDefaultState();
        // Keeps pull-to-refresh disabled after each base state change. The null check covers calls
        // made before the view exists.
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setEnabled(false);
        }
    }

    @Override
    protected void onErrorState() {
        super.onErrorState();
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setEnabled(false);
        }
    }

    @Override
    protected void onLoadingState() {
        super.onLoadingState();
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setEnabled(false);
        }
    }
}
