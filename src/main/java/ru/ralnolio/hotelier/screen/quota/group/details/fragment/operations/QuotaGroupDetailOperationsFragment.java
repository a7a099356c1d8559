/*
 * Acts as the MVP view for quota operations: UI events go to QuotaGroupDetailOperationsPresenter,
 * and the presenter calls back through the view interface to update widgets, show dialogs and
 * start requests. The presenter and both spinner adapters are created in onFirstInit.
 * onViewCreated attaches the adapters and then asks the presenter to set up content. Requests go
 * out through getResponse with a TaskId, and onTaskFinished routes each result back to the
 * matching presenter method by that id. Adapter selection listeners are set only while the
 * fragment is resumed.
 */
package ru.ralnolio.hotelier.screen.quota.group.details.fragment.operations;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.QuotaHelper;
import ru.ralnolio.hotelier.content.model.quota.QuotaOperationResponse;
import ru.ralnolio.hotelier.content.model.quota.block.room.type.availability.request.QuotaBlockRoomTypeAvailabilityRequest;
import ru.ralnolio.hotelier.content.model.quota.set.redefining.request.QuotasSetRedefiningRequest;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaGroupDetails;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaOperationTypeItem;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaTypeItem;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.quota.group.details.operations.QuotaGroupDetailOperationsPresenter;
import ru.ralnolio.hotelier.mvp.quota.group.details.operations.QuotaGroupDetailOperationsView;
import ru.ralnolio.hotelier.utils.adapters.quota.group.spinner.QuotaOperationAdapter;
import ru.ralnolio.hotelier.utils.adapters.quota.group.spinner.QuotaTypeAdapter;
import ru.ralnolio.hotelier.utils.fragments.dialog.ActionDialogFragment;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionDialogFragment;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionListener;

public class QuotaGroupDetailOperationsFragment extends BaseQuotaGroupDetailOperationsFragment
        implements QuotaGroupDetailOperationsView, DateRangeSelectionListener,
        QuotaOperationAdapter.OnQuotaOperationTypeSelectionListener,
        QuotaTypeAdapter.OnQuotaTypeSelectionListener {

    /**
     * Filled once in onFirstInit with QuotaHelper's operation types; getQuotaOperationTypeItems
     * exposes its items to the presenter.
     */
    private QuotaOperationAdapter mOperationAdapter;

    /**
     * Filled once in onFirstInit with QuotaHelper's quota types; getQuotaTypeItems exposes its
     * items to the presenter.
     */
    private QuotaTypeAdapter mTypeAdapter;

    private QuotaGroupDetailOperationsPresenter mPresenter;

    @NonNull
    public static QuotaGroupDetailOperationsFragment newInstance(@NonNull final QuotaGroupDetails requestDetails) {
        final QuotaGroupDetailOperationsFragment fragment = new QuotaGroupDetailOperationsFragment();
        final Bundle bundle = new Bundle();
        // Stored under the key that the base onCreate reads back into mDetails.
        bundle.putParcelable(KEY_REQUEST_DETAILS, requestDetails);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // The presenter gets getString as a method reference to resolve string resources, and this
        // fragment as its view.
        mPresenter = new QuotaGroupDetailOperationsPresenter(this::getString, this);
        mOperationAdapter = new QuotaOperationAdapter(getActivity());
        mOperationAdapter.addAll(QuotaHelper.createQuotaOperationTypes(getActivity()));
        mTypeAdapter = new QuotaTypeAdapter(getActivity());
        mTypeAdapter.addAll(QuotaHelper.createQuotaTypes(getActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Super runs first so the base class has bound the spinners; without it, the spinner
        // fields below would still be null.
        super.onViewCreated(view, savedInstanceState);
        mOperationTypeSpinner.setAdapter(mOperationAdapter);
        mQuotaTypeSpinner.setAdapter(mTypeAdapter);
        // Called only after both spinners have adapters, so selections the presenter makes through
        // selectQuotaType or selectQuotaOperationType apply to populated spinners.
        mPresenter.setUpContent();
        AppDelegate.get().gaScreen(AppDelegate.QUOTA_EDIT_SCREEN_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared again in onPause, so adapter selections reach the presenter only while the
        // fragment is resumed.
        mOperationAdapter.setQuotaOperationTypeSelectionListener(this);
        mTypeAdapter.setQuotaTypeSelectionListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mOperationAdapter.setQuotaOperationTypeSelectionListener(null);
        mTypeAdapter.setQuotaTypeSelectionListener(null);
    }

    @Override
    public void showError(@NonNull String title, @NonNull String message) {
        // The title is ignored; only the message is shown, as a snackbar on the fragment's root
        // view.
        showSnackbarMessage(getView(), message);
    }

    @Override
    public void showUserAdequacyDialog(final int numberOfDays,
                                       @NonNull final String title,
                                       @NonNull final String message,
                                       @NonNull final String positiveText,
                                       @NonNull final String negativeText) {
        // numberOfDays is captured by the positive action and passed unchanged to the presenter if
        // the user agrees.
        showActionDialog(title,
                message,
                positiveText,
                view -> onUserAgreedForNegativeQuota(numberOfDays),
                negativeText,
                view -> onUserDisagreedForNegativeQuota());
    }

    private void onUserAgreedForNegativeQuota(final int numberOfDays) {
        // The open dialog, if there is one, is dismissed before the presenter is told the answer.
        ActionDialogFragment notificationFragment = getActionDialog();
        if (notificationFragment != null) {
            notificationFragment.dismiss();
        }
        mPresenter.submitUserAgreedForNegativeQuota(numberOfDays);
    }

    private void onUserDisagreedForNegativeQuota() {
        ActionDialogFragment notificationFragment = getActionDialog();
        if (notificationFragment != null) {
            notificationFragment.dismiss();
        }
        // Declining sends no request; the presenter only re-dispatches the pending-changes status.
        mPresenter.dispatchWaitingChangesStatus();
    }

    @Override
    public void sendRequestRedefineInHouseQuota(@NonNull QuotasSetRedefiningRequest request) {
        // The three redefine requests differ only in TaskId, and onTaskFinished sends all three
        // results to submitQuotaOperationResult.
        getResponse(TaskId.QUOTA_BLOCK_SET_REDEFINING_INHOUSE_QUOTAS, request);
    }

    @Override
    public void sendRequestRedefineOverbookingQuota(@NonNull QuotasSetRedefiningRequest request) {
        getResponse(TaskId.QUOTA_BLOCK_SET_REDEFINING_OVERQUOTAS, request);
    }

    @Override
    public void sendRequestRedefineRalnolioQuota(@NonNull QuotasSetRedefiningRequest request) {
        getResponse(TaskId.QUOTA_BLOCK_SET_REDEFINING_QUOTAS, request);
    }

    @NonNull
    @Override
    public QuotaGroupDetails getQuotaGroupDetails() {
        return mDetails;
    }

    @Override
    public void sendFetchAvailabilitiesRequest(@NonNull QuotaBlockRoomTypeAvailabilityRequest request) {
        getResponse(TaskId.QUOTA_BLOCK_ROOM_TYPE_AVAILABILITIES, request);
    }

    @Override
    public void saveQuotaOperationsResponse(@NonNull QuotaOperationResponse response) {
        // Stores the operations response in the shared data store through the activity context.
        getDataStore().setQuotaOperations(getActivity(), response);
    }

    @Override
    public void showSuccessApplyChanges(@NonNull String successMessage) {
        Toast.makeText(getActivity(),
                successMessage,
                Toast.LENGTH_SHORT)
                .show();
    }

    @NonNull
    @Override
    public List<QuotaTypeItem> getQuotaTypeItems() {
        return mTypeAdapter.getItems();
    }

    @NonNull
    @Override
    public List<QuotaOperationTypeItem> getQuotaOperationTypeItems() {
        return mOperationAdapter.getItems();
    }

    @Override
    public void showDateRangeChooser() {
        // The current range, possibly null, is passed as the preselection, and this fragment is
        // the listener, so the result arrives in onDateRangeSelected.
        DateRangeSelectionDialogFragment.show(getActivity().getSupportFragmentManager(),
                this,
                0,
                mQuotaDateRange,
                true);
    }

    @Nullable
    @Override
    public QuotaDateRange getSelectedDates() {
        return mQuotaDateRange;
    }

    @Override
    public void setDateRangeDescription(@NonNull String description) {
        mDateTextView.setText(description);
    }

    @NonNull
    @Override
    public Context getPresenterContext() {
        return getActivity();
    }

    @Override
    public void setCategory(@NonNull String category) {
        mCategoryName.setText(category);
    }

    @Nullable
    @Override
    public QuotaTypeItem getQuotaTypeSelection() {
        return mTypeItem;
    }

    @Override
    public void selectQuotaType(@Nullable QuotaTypeItem item, int position) {
        // The field, the adapter's selection index and the spinner selection are updated together;
        // position must be the item's index in mTypeAdapter.
        mTypeItem = item;
        mTypeAdapter.setSelectionIndex(position);
        mQuotaTypeSpinner.setSelection(position);
    }

    @Nullable
    @Override
    public QuotaOperationTypeItem getQuotaOperationTypeSelection() {
        return mOperationItem;
    }

    @Override
    public void selectQuotaOperationType(@Nullable QuotaOperationTypeItem item, int position) {
        mOperationItem = item;
        mOperationAdapter.setSelectionIndex(position);
        mOperationTypeSpinner.setSelection(position);
    }

    @NonNull
    @Override
    public String getOperationValue() {
        return mOperationValueEdit.getText().toString();
    }

    @Override
    public void setOperationValue(@NonNull String value) {
        mOperationValueEdit.setText(value);
    }

    @Override
    public boolean isWaitingForApplyChanges() {
        // Reads the inherited flag that the presenter sets through setWaitingForApplyChangesState.
        return waitingForApplyChanges;
    }

    @Override
    public void showWaitingForApplyChanges(@NonNull String title, @NonNull String message) {
        showApplyChangesNotification(getView(),
                title,
                message);
    }

    @Override
    public void setWaitingForApplyChangesState(boolean isWaiting) {
        waitingForApplyChanges = isWaiting;
    }

    @Override
    public void dismissCheckChangesNotification() {
        // Calls the superclass method directly, not the override below, so dismissing the
        // notification does not trigger submitSaveChanges again.
        super.onApplyChangesClick();
    }

    @Override
    public void showApplyingChanges(@NonNull String message) {
        showProgressDialog(message);
    }

    @Override
    public void onTaskFinished(@NonNull final TaskConfig task, @NonNull final ResultContainer result) {
        // The negative-quota date lookup, the three redefine tasks and the availability fetch each
        // go to their own presenter method; any other TaskId is ignored.
        if (task.getTaskId() == TaskId.QUOTA_BLOCK_FIND_DATES_FOR_NEGATIVE_QUOTA) {
            mPresenter.submitDatesForNegativeQuotaResults(result);
        } else if (task.getTaskId() == TaskId.QUOTA_BLOCK_SET_REDEFINING_INHOUSE_QUOTAS ||
                task.getTaskId() == TaskId.QUOTA_BLOCK_SET_REDEFINING_OVERQUOTAS ||
                task.getTaskId() == TaskId.QUOTA_BLOCK_SET_REDEFINING_QUOTAS) {
            mPresenter.submitQuotaOperationResult(result);
        } else if (task.getTaskId() == TaskId.QUOTA_BLOCK_ROOM_TYPE_AVAILABILITIES) {
            mPresenter.submitAvailabilitiesResults(result);
        }
    }

    @Override
    public void sendRequestDatesForNegativeQuota(@NonNull QuotasSetRedefiningRequest request) {
        getResponse(TaskId.QUOTA_BLOCK_FIND_DATES_FOR_NEGATIVE_QUOTA, request);
    }

    @Override
    public void hideApplyChangesDialog() {
        dismissProgressIfExist();
    }

    @Override
    public void onDateRangeSelected(long dateFrom, long dateTo) {
        // Super stores the new range first, so the presenter receives the freshly built
        // QuotaDateRange.
        super.onDateRangeSelected(dateFrom, dateTo);
        mPresenter.submitDateRangeSelection(mQuotaDateRange);
    }

    @Override
    protected void onQuotaTypeSpinnerClick() {
        // A click on the surrounding layout opens the spinner's popup.
        mQuotaTypeSpinner.performClick();
    }

    @Override
    protected void onActionTypeSpinnerClick() {
        mOperationTypeSpinner.performClick();
    }

    @Override
    protected void onDateRangeCalled() {
        mPresenter.submitDateRangeChooser();
    }

    @Override
    protected void onInputTextChanged(@NonNull String text) {
        mPresenter.submitQuotaConfigValueChange(text);
    }

    @Override
    protected void onFocusChanged(@NonNull String inputText, boolean haveFocus) {
        mPresenter.submitQuotaConfigValueFocusChange(inputText, haveFocus);
    }

    /**
     * Super runs first, then the presenter starts saving.
     */
    @Override
    protected void onApplyChangesClick() {
        super.onApplyChangesClick();
        mPresenter.submitSaveChanges();
    }

    @Override
    public void onItemSelected(@NonNull QuotaOperationTypeItem item, int position) {
        // Called by mOperationAdapter; the overload below is called by mTypeAdapter, and the two
        // are told apart by the item type.
        mPresenter.dispatchQuotaOperationSelection(item, position);
    }

    @Override
    public void dismissQuotaOperationSelection() {
        mOperationTypeSpinner.dismiss();
    }

    @Override
    public void onItemSelected(@NonNull QuotaTypeItem item, int position) {
        mPresenter.dispatchQuotaTypeSelection(item, position);
    }

    @Override
    public void dismissQuotaTypeSelection() {
        mQuotaTypeSpinner.dismiss();
    }

    @Override
    public void finishScreen() {
        getActivity().supportFinishAfterTransition();
    }

    @Override
    public void setOperationTypeSelectionAvailable() {
        // The layout, the spinner and the adapter are toggled together, so neither the layout
        // click nor the adapter can change the operation while it is disabled.
        mOperationTypeLayout.setEnabled(true);
        mOperationTypeSpinner.setEnabled(true);
        mOperationAdapter.setSelectionEnabled(true);
    }

    @Override
    public void setOperationTypeSelectionUnavailable() {
        mOperationTypeLayout.setEnabled(false);
        mOperationTypeSpinner.setEnabled(false);
        mOperationAdapter.setSelectionEnabled(false);
    }

    @NonNull
    @Override
    public String getPageTitle(final Context c) {
        return c.getString(R.string.quota_group_block_details_title_operations);
    }
}
