/*
 * Passive view for the group availabilities screen, driven by QuotaGroupAvailabilitiesPresenter.
 * User actions such as item checks, the all-categories box, the switch, the date chooser, refresh
 * and apply changes are forwarded to the presenter, which calls the view methods here to change
 * checkbox, switch, list and loading state. Network work goes through getResponse with a TaskId,
 * and onTaskFinished routes each finished task back to the presenter by that id. Presenter and
 * adapter are created in onFirstInit and must exist before onViewCreated uses them.
 */
package ru.ralnolio.hotelier.screen.quota.group.availabilities.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.quota.block.availabilities.request.QuotaBlockAvailabilityRequest;
import ru.ralnolio.hotelier.content.model.quota.block.availabilities.response.QuotaBlockAvailabilitiesResponse;
import ru.ralnolio.hotelier.content.model.quota.block.update.forbiddings.request.QuotaBlockUpdateForbiddingsRequest;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.content.model.ui.quota.group.availability.QuotaGroupAvailabilityItem;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.quota.group.availabilities.QuotaGroupAvailabilitiesPresenter;
import ru.ralnolio.hotelier.mvp.quota.group.availabilities.QuotaGroupAvailabilitiesView;
import ru.ralnolio.hotelier.utils.adapters.quota.group.QuotaGroupAvailabilitiesAdapter;
import ru.ralnolio.hotelier.utils.base.ExtendedAdapter;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionDialogFragment;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionListener;

public class QuotaGroupAvailabilitiesFragment extends BaseQuotaGroupAvailabilitiesFragment implements
        QuotaGroupAvailabilitiesView, ExtendedAdapter.OnItemClickListener, DateRangeSelectionListener {

    private QuotaGroupAvailabilitiesAdapter mAdapter;
    private QuotaGroupAvailabilitiesPresenter mPresenter;

    /**
     * Creates new instance of QuotaGroupAvailabilitiesFragment.
     *
     * @param roomTypeQuotaBlockId id of the room type quota block
     * @param startDate            start date of the requested period
     * @param endDate              end date of the requested period
     * @return Actual instance of QuotaGroupAvailabilitiesFragment
     */
    @NonNull
    public static QuotaGroupAvailabilitiesFragment newInstance(
            int roomTypeQuotaBlockId, @NonNull String startDate, @NonNull String endDate) {
        // The values go into the arguments bundle rather than fields, so they survive recreation;
        // the getters below read them back from there.
        final QuotaGroupAvailabilitiesFragment fragment = new QuotaGroupAvailabilitiesFragment();
        final Bundle args = new Bundle();
        args.putInt(KEY_REQUEST_ROOM_TYPE_QUOTA_BLOCK_ID, roomTypeQuotaBlockId);
        args.putString(KEY_REQUEST_START_DATE, startDate);
        args.putString(KEY_REQUEST_END_DATE, endDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Needs mAdapter from onFirstInit; super has already bound mGroupList.
        mGroupList.setAdapter(mAdapter);
        mGroupList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.list_item_divider)
                .showLastDivider()
                .sizeResId(R.dimen.item_list_divider_horizontal)
                .build());

        // Runs after the adapter is attached, so any items the presenter pushes through setItems
        // reach a list that can show them.
        mPresenter.setUpContent();

        AppDelegate.get().gaScreen(AppDelegate.QUOTA_GROUP_AVAILABILITY_SCREEN_NAME);
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();

        // The presenter gets string lookup through this fragment's getString, and this fragment as
        // its view.
        mPresenter = new QuotaGroupAvailabilitiesPresenter(this::getString, this);
        mAdapter = new QuotaGroupAvailabilitiesAdapter(getActivity());
    }

    @Override
    protected void initCacheIfExist() {
            mPresenter.checkCache();
        }

    @Override
    public void onResume() {
        super.onResume();
        // Item clicks are forwarded only while the fragment is resumed; onPause clears the
        // listener.
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mPresenter.submitRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdapter.setOnItemClickListener(null);
    }

    @Override
    public void showError(@NonNull String title, @NonNull String message) {
        showSnackbarMessage(getView(), message);
    }

    @Override
    public void showSuccessApplyChanges(@NonNull String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDateRangeChooser() {
        // The current range, possibly null, is passed to the dialog with this fragment as
        // listener, so the user's pick comes back through onDateRangeSelected.
        DateRangeSelectionDialogFragment.show(getActivity().getSupportFragmentManager(), this, 0,
                mQuotaDateRange, true);
    }

    @Override
    public void finishScreen() {
        getActivity().supportFinishAfterTransition();
    }

    @Override
    public void onDateRangeSelected(long startDate, long endDate) {
        super.onDateRangeSelected(startDate, endDate);
        // super stores the new range in mQuotaDateRange first, so the presenter receives the range
        // just picked.
        mPresenter.submitDateRangeSelection(mQuotaDateRange);
    }

    @Override
    public boolean isAllCategoriesChecked() {
        return mIsAllItemChecked;
    }

    @Override
    public void setAllCategoriesChecked() {
        mIsAllItemChecked = true;
        mAllItemChecker.setChecked(true);
    }

    @Override
    public void setAllCategoriesCheckState(boolean isAllCategoriesChecked) {
        // Sets the flag and the checkbox without notifying the presenter.
        mIsAllItemChecked = isAllCategoriesChecked;
        mAllItemChecker.setChecked(isAllCategoriesChecked);
    }

    @Override
    public void clearItems() {
        mAdapter.clear();
    }

    @Override
    public void setItems(@NonNull List<QuotaGroupAvailabilityItem> items) {
        // The all-categories box and the pending-changes notification are reset before the new
        // items appear, so neither one carries over from the previous list.
        setAllCategoriesUnchecked();
        dismissCheckChangesNotification();
        mAdapter.setItems(items);
    }

    @Override
    @Nullable
    public QuotaDateRange getSelectedDates() {
        return mQuotaDateRange;
    }

    @Override
    public void setDateRangeDescription(@NonNull String description) {
        mDateTextView.setText(description);
    }

    @Override
    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }

    @Override
    public boolean isSwitchedOn() {
        return mIsAvailabilityEnabled;
    }

    @Override
    public void setSwitchState(boolean isOn, @NonNull String description) {
        this.mIsAvailabilityEnabled = isOn;
        mAvailabilityStatus.setText(description);
        mAvailabilitySwitcher.setChecked(isOn);
    }

    @Override
    public void checkAllItems() {
        mAdapter.checkAllItems();
    }

    @Override
    protected void onAvailabilityToggleCheck() {
        // Passes the state the user is asking for, the opposite of the current one. The switch
        // stays as it is until the presenter calls setSwitchState.
        mPresenter.setUpSwitcher(!mAvailabilitySwitcher.isChecked());
    }

    @Override
    protected void onDateRangeCalled() {
        mPresenter.submitDateRangeChooser();
    }

    @Override
    protected void onAllItemToggleCheck() {
        // Flips the local flag and the checkbox first, so isAllCategoriesChecked already reports
        // the new state when the presenter is notified.
        mIsAllItemChecked = !mAllItemChecker.isChecked();
        mAllItemChecker.setChecked(mIsAllItemChecked);
        mPresenter.submitAllCategoriesCheck(mIsAllItemChecked);
    }

    @Override
    public boolean isWaitingForApplyChanges() {
        return waitingForApplyChanges;
    }

    @Override
    public void showWaitingForApplyChanges(@NonNull String title, @NonNull String message) {
        showApplyChangesNotification(getView(), title, message);
    }

    @Override
    protected void onApplyChangesClick() {
        super.onApplyChangesClick();
        mPresenter.submitSaveChanges();
    }

    @Override
    public void setWaitingForApplyChangesState(boolean isWaiting) {
        this.waitingForApplyChanges = isWaiting;
    }

    @Override
    public void dismissCheckChangesNotification() {
        // Calls the base class's apply-changes handling directly and bypasses this class's
        // override, so dismissing does not also submit a save through the presenter.
        super.onApplyChangesClick();
    }

    @Override
    public void showLoading() {
        // mIsRefreshing and the swipe indicator are changed together so that the two stay in step.
        mIsRefreshing = true;
        mSwipeRefresh.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        mIsRefreshing = false;
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void uncheckAllItems() {
        mAdapter.uncheckAllItems();
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    @NonNull
    public List<QuotaGroupAvailabilityItem> getCheckedItems() {
        return mAdapter.getCheckedItems();
    }

    @Override
    public void setAllCategoriesUnchecked() {
        mIsAllItemChecked = false;
        mAllItemChecker.setChecked(false);
    }

    @Override
    public void showApplyingChanges(@NonNull String message) {
        showProgressDialog(message);
    }

    @Override
    public void sendUpdateForbiddingsRequest(@NonNull QuotaBlockUpdateForbiddingsRequest request) {
        getResponse(TaskId.QUOTA_BLOCK_UPDATE_FORBIDDINGS, request);
    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig taskConfig, @NonNull ResultContainer result) {
        // Routes each finished task by id to the matching presenter handler; any other task id is
        // ignored.
        if (taskConfig.getTaskId() == TaskId.QUOTA_BLOCK_UPDATE_FORBIDDINGS) {
            mPresenter.submitUpdateForbiddingsResults(result);
        } else if (taskConfig.getTaskId() == TaskId.QUOTA_BLOCK_AVAILABILITIES) {
            mPresenter.submitAvailabilitiesResults(result);
        }
    }

    @Override
    public int getRoomTypeQuotaBlockId() {
        // Reads from the arguments set by newInstance; the two date getters work the same way.
        return getArguments().getInt(KEY_REQUEST_ROOM_TYPE_QUOTA_BLOCK_ID);
    }

    @Override
    @NonNull
    public String getStartDate() {
        return getArguments().getString(KEY_REQUEST_START_DATE);
    }

    @Override
    @NonNull
    public String getEndDate() {
        return getArguments().getString(KEY_REQUEST_END_DATE);
    }

    @Override
    public void requestBlockAvailabilities(@NonNull QuotaBlockAvailabilityRequest request) {
        getResponse(TaskId.QUOTA_BLOCK_AVAILABILITIES, request);
    }

    @Override
    public void hideApplyChanges() {
        dismissProgressIfExist();
    }

    @Override
    protected void onRetryClick() {
        // A retry from the error state asks the presenter to request the availabilities again.
        mPresenter.retryAvailabilities();
    }

    @Override
    public void onItemClick(@NonNull Object item, int position) {
        // Item and position are not passed on; the presenter is only told that a check changed.
        mPresenter.submitCheckResult();
    }

    @Override
    public void setStateDefault() {
        // Each screen state has its own setUpState code: default is 0, loading is 1 and error is
        // 2.
        setUpState(0);
    }

    @Override
    public void setStateLoading() {
        setUpState(1);
    }

    @Override
    public void setStateError() {
        setUpState(2);
    }

    @Override
    public void saveQuotaBlockAvailabilitiesResponse(@NonNull QuotaBlockAvailabilitiesResponse response) {
        // Stores the response in the data store, with the hosting activity as context.
        getDataStore().setQuotaBlockAvailabilities(getActivity(), response);
    }
}
