/*
 * Availability page for a quota group, acting as the view for a presenter that holds the
 * decisions. Taps, date picks and the apply button go to the presenter, which calls back through
 * the view methods here to set text, the switch state, dialogs and notifications. Network requests
 * go out through getResponse with a TaskId, and onTaskFinished routes each finished task to the
 * matching presenter method by that id. The apply flow uses an inherited waiting flag that the
 * presenter reads and sets, together with a progress dialog and a notification shown over the
 * view.
 */
package ru.ralnolio.hotelier.screen.quota.group.details.fragment.availability;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.quota.QuotaOperationResponse;
import ru.ralnolio.hotelier.content.model.quota.block.room.type.availability.request.QuotaBlockRoomTypeAvailabilityRequest;
import ru.ralnolio.hotelier.content.model.quota.block.update.forbiddings.request.QuotaBlockUpdateForbiddingsRequest;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaGroupDetails;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.quota.group.details.availability.QuotaGroupDetailAvailabilityPresenter;
import ru.ralnolio.hotelier.mvp.quota.group.details.availability.QuotaGroupDetailAvailabilityView;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionDialogFragment;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionListener;

/**
 * Form is responsible for date range selection and setting up open/close availability
 */
public class QuotaGroupDetailAvailabilityFragment extends BaseQuotaGroupDetailAvailabilityFragment implements
        QuotaGroupDetailAvailabilityView,
        DateRangeSelectionListener {

    /**
     * Created in onFirstInit, so that hook must run before onViewCreated, which already calls into
     * it.
     */
    private QuotaGroupDetailAvailabilityPresenter mPresenter;

    @NonNull
    public static QuotaGroupDetailAvailabilityFragment newInstance(
            @NonNull QuotaGroupDetails details) {
        // Details go in as arguments, so the base onCreate can read them back and they survive
        // recreation with the fragment.
        QuotaGroupDetailAvailabilityFragment fragment = new QuotaGroupDetailAvailabilityFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_REQUEST_DETAILS, details);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after super binds the views, since the presenter fills them through setters such as
        // setCategory.
        mPresenter.setUpContent();
        AppDelegate.get().gaScreen(AppDelegate.QUOTA_GROUP_DETAIL_AVAILABILITY_SCREEN_NAME);

    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // The presenter gets this::getString to resolve string resources and this fragment as its
        // view.
        mPresenter = new QuotaGroupDetailAvailabilityPresenter(this::getString, this);
    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig config, @NonNull ResultContainer result) {
        // task 8: update forbiddings, task 7: block availabilities
        if (config.getTaskId() == TaskId.QUOTA_BLOCK_UPDATE_FORBIDDINGS) {
            // Results with any other TaskId are ignored.
            mPresenter.submitUpdateForbiddingsResults(result);
        }
        else if(config.getTaskId() == TaskId.QUOTA_BLOCK_ROOM_TYPE_AVAILABILITIES) {
            mPresenter.submitOperationsResults(result);
        }
    }

    @Override
    public void showError(@NonNull String title, @NonNull String description) {
        // The title is not shown; only the description goes into the snackbar.
        showSnackbarMessage(getView(), description);
    }

    @NonNull
    @Override
    public String getPageTitle(Context context) {
        return context.getString(R.string.quota_group_block_details_title_availability);
    }

    @NonNull
    @Override
    public QuotaGroupDetails getQuotaGroupDetails() {
        return mDetails;
    }

    @Override
    public void sendRequestBlockAvailabilities(@NonNull QuotaBlockRoomTypeAvailabilityRequest request) {
        // The result comes back to onTaskFinished under this TaskId and is routed to
        // submitOperationsResults.
        getResponse(TaskId.QUOTA_BLOCK_ROOM_TYPE_AVAILABILITIES, request);
    }

    @Override
    public void saveQuotaOperationsResponse(@NonNull QuotaOperationResponse response) {
        // The response is kept in the data store, using the activity as context.
        getDataStore().setQuotaOperations(getActivity(), response);
    }

    @Override
    public void showSuccessApplyChanges(@NonNull String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDateRangeChooser() {
        // The current range, possibly null, is passed as the starting selection, and this fragment
        // receives the picked range through onDateRangeSelected.
        DateRangeSelectionDialogFragment
                .show(getActivity().getSupportFragmentManager(),
                        this,
                        0,
                        mQuotaDateRange,
                        true);
    }

    @Override
    public void finishScreen() {
        // Ends the host activity, so both pages close with it.
        getActivity().supportFinishAfterTransition();
    }

    @Override
    public void setCategory(@NonNull String category) {
        mCategoryName.setText(category);
    }

    @Nullable
    @Override
    public QuotaDateRange getSelectedDates() {
        // Null until the user picks a range or one is restored.
        return mQuotaDateRange;
    }

    @Override
    public void setDateRangeDescription(@NonNull String dateRange) {
        mDateTextView.setText(dateRange);
    }

    @NonNull
    @Override
    public Context getPresenterContext() {
        return getActivity();
    }

    @Override
    public void onDateRangeSelected(long startDate, long endDate) {
        // super runs first so mQuotaDateRange already holds the new range when it is handed on.
        super.onDateRangeSelected(startDate, endDate);
        mPresenter.submitDateRangeSelection(mQuotaDateRange);
    }

    @Override
    protected void onAvailabilityToggleCheck() {
        // The switch is not flipped here; the presenter gets the wanted state, the opposite of the
        // current one, and the widget changes only if it calls setSwitchState.
        mPresenter.setUpSwitcher(!mAvailabilitySwitcher.isChecked());
    }

    @Override
    protected void onDateRangeCalled() {
        mPresenter.submitDateRangeChooser();
    }

    @Override
    public boolean isSwitchedOn() {
        // Returns the stored flag, not the widget, and setSwitchState keeps the two in step.
        return mIsAvailabilityEnabled;
    }

    @Override
    public void setSwitchState(boolean isChecked, @NonNull String status) {
        // Flag, status text and widget are updated together so that isSwitchedOn matches what the
        // user sees.
        mIsAvailabilityEnabled = isChecked;
        mAvailabilityStatus.setText(status);
        mAvailabilitySwitcher.setChecked(isChecked);
    }

    @Override
    protected void onApplyChangesClick() {
        // The base handling runs before the presenter starts the save.
        super.onApplyChangesClick();
        mPresenter.submitSaveChanges();
    }

    @Override
    public boolean isWaitingForApplyChanges() {
        // The flag is inherited and changed only through setWaitingForApplyChangesState here.
        return waitingForApplyChanges;
    }

    @Override
    public void showWaitingForApplyChanges(@NonNull String status, @NonNull String btnName) {
        showApplyChangesNotification(getView(), status, btnName);
    }

    @Override
    public void setWaitingForApplyChangesState(boolean waitingForApplyChanges) {
        this.waitingForApplyChanges = waitingForApplyChanges;
    }

    @Override
    public void dismissCheckChangesNotification() {
        // Reuses the base apply-click handling alone, without submitSaveChanges, so the
        // notification is dismissed and nothing is sent.
        super.onApplyChangesClick();
    }

    @Override
    public void showApplyingChangesDialog(@NonNull String status) {
        showProgressDialog(status);
    }

    @Override
    public void sendUpdateForbiddingsRequest(@NonNull QuotaBlockUpdateForbiddingsRequest request) {
        // The result returns to onTaskFinished and is routed to submitUpdateForbiddingsResults.
        getResponse(TaskId.QUOTA_BLOCK_UPDATE_FORBIDDINGS, request);
    }

    @Override
    public void hideApplyChangesDialog() {
        // Dismisses the progress dialog opened by showApplyingChangesDialog, if one exists.
        dismissProgressIfExist();
    }
}
