/*
 * Base for the rate plan tab fragments: it reads the rate plan details and ids from its arguments,
 * builds the channel spinner and date range row, and hands every user action to a
 * BaseRatePlanGroupPresenter that subclasses create in getPresenter. The presenter drives the view
 * back through the public show, set and send methods. Requests go out with getResponse under a
 * TaskId, and onTaskFinished routes each result back to the presenter by that id. Click and
 * channel selection listeners are attached only between onResume and onPause. The chosen date
 * range is kept across recreation through the saved instance state.
 */
package ru.ralnolio.hotelier.screen.rateplans.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.devspark.robototextview.widget.RobotoTextView;

import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanDailyPricesRequest;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanSetCalendarDailyPricesRequest;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanSetCalendarDailyStopSellRequest;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDetailsResponse;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanMappedChannel;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.rateplans.BaseRatePlanGroupPresenter;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanChannelAdapter;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionDialogFragment;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionListener;
import ru.ralnolio.hotelier.utils.widget.spinner.CloseableSpinner;

public abstract class BaseRatePlanGroupFragment extends AbstractRatePlanGroupPlanFragment implements DateRangeSelectionListener, View.OnClickListener, RatePlanChannelAdapter.OnRatePlanChannelSelectionListener {

    /**
     * Argument and saved state keys. The selected date range key is written only in
     * onSaveInstanceState, never in the arguments.
     */
    protected static final String KEY_RATE_PLAN_CALENDAR_ID = "rate-plan-calendar-id";
    protected static final String KEY_SELECTED_DATE_RANGE = "selected-date-range";
    protected static final String KEY_RATE_PLAN_KIND = "rate-plan-kind";
    protected static final String KEY_RATE_PLAN_ROOM_ID = "rate-plan-room-id";
    protected static final String KEY_REQUEST_DETAILS = "request-details";
    protected static final String KEY_RATE_PLAN_ROOM_NAME = "rate-plan-room-name";
    protected static final String KEY_RATE_PLAN_CURRENCY = "rate-plan-currency";

    /**
     * Assigned in onFirstInit from getPresenter. onViewCreated and most handlers use it without a
     * null check, so they rely on onFirstInit having run first.
     */
    protected BaseRatePlanGroupPresenter presenter;
    protected RatePlanDetailsResponse detailsResponse;
    /**
     * Changes only through selectChannel. A spinner pick is first passed to the presenter.
     */
    protected RatePlanMappedChannel mappedChannelSelected;

    protected CloseableSpinner spnChannel;
    protected View layoutChannel;
    protected View layoutDateRange;
    protected RobotoTextView tvDateRange;

    protected RatePlanChannelAdapter channelAdapter;

    /**
     * Null until the user picks a range or one is restored in onCreate.
     */
    protected QuotaDateRange dateRangeValue;

    @NonNull
    public static BaseRatePlanGroupFragment newInstance(BaseRatePlanGroupFragment fragment, @NonNull RatePlanDetailsResponse details, final int ratePlanCalendarId, @NonNull final String kind, @NonNull final String currency, final int roomId, @NonNull final String roomName) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_REQUEST_DETAILS, details);
        bundle.putInt(KEY_RATE_PLAN_CALENDAR_ID, ratePlanCalendarId);
        bundle.putString(KEY_RATE_PLAN_KIND, kind);
        bundle.putString(KEY_RATE_PLAN_ROOM_NAME, roomName);
        bundle.putString(KEY_RATE_PLAN_CURRENCY, currency);
        bundle.putInt(KEY_RATE_PLAN_ROOM_ID, roomId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here, so getDetailsResponse and getRatePlanId return null or throw before
        // onCreate.
        detailsResponse = getArguments().getParcelable(KEY_REQUEST_DETAILS);
        if (savedInstanceState != null) {
            dateRangeValue = savedInstanceState.getParcelable(KEY_SELECTED_DATE_RANGE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Views must exist before the presenter fills them, so this runs after initViews.
        presenter.setUpContent();
    }

    protected void initViews(View rootView) {
        layoutChannel = Views.findById(rootView, R.id.layoutChannel);
        spnChannel = Views.findById(rootView, R.id.spnChannel);
        layoutDateRange = Views.findById(rootView, R.id.layoutDateRange);
        tvDateRange = Views.findById(rootView, R.id.tvDateRange);

        // The adapter comes from onFirstInit, so initViews must not run before it.
        spnChannel.setAdapter(channelAdapter);
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        presenter = getPresenter();
        channelAdapter = new RatePlanChannelAdapter(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached here and cleared in onPause, so clicks and channel picks reach
        // the presenter only while the fragment is resumed.
        layoutChannel.setOnClickListener(this);
        layoutDateRange.setOnClickListener(this);
        channelAdapter.setChannelSelectionListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        channelAdapter.setChannelSelectionListener(null);
        layoutChannel.setOnClickListener(null);
        layoutDateRange.setOnClickListener(null);
    }

    @Override
    protected void initCacheIfExist() {
        // no code is needed.
    }

    /**
     * Only the message reaches the snackbar. The title is not shown.
     */
    public void showError(@NonNull String title, @NonNull String message) {
        showSnackbarMessage(getView(), message);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the channel row and the date range row are handled here. Subclasses call super and
        // then handle their own ids.
        switch (v.getId()) {
            case R.id.layoutChannel:
                onChannelSpinnerClick();
                break;
            case R.id.layoutDateRange:
                onDateRangeCalled();
                break;
            default:
                break;
        }
    }

    public void showSuccessApplyChanges(@NonNull String successText) {
        Toast.makeText(getActivity(), successText, Toast.LENGTH_SHORT).show();
    }

    @NonNull
    public List<RatePlanMappedChannel> getMappedChannelItems() {
        return channelAdapter.getItems();
    }

    public void showDateRangeChooser() {
        // Passes the current range, which may be null, with this fragment as the selection
        // listener.
        DateRangeSelectionDialogFragment.show(getActivity().getSupportFragmentManager(),
                this,
                0,
                dateRangeValue,
                true);
    }

    @Nullable
    public QuotaDateRange getSelectedDates() {
        return dateRangeValue;
    }

    public void setDateRangeDescription(@NonNull String descriptionText) {
        tvDateRange.setText(descriptionText);
    }

    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }

    @Nullable
    public RatePlanMappedChannel getChannelSelection() {
        return mappedChannelSelected;
    }

    /**
     * Keeps the field, the adapter's selection index and the spinner position in step. The
     * presenter is expected to call this after dispatchChannelSelection.
     */
    public void selectChannel(@Nullable RatePlanMappedChannel ratePlanMappedChannel, int position) {
        mappedChannelSelected = ratePlanMappedChannel;
        channelAdapter.setSelectionIndex(position);
        spnChannel.setSelection(position);
    }

    public boolean isWaitingForApplyChanges() {
        return waitingForApplyChanges;
    }

    public void showWaitingForApplyChanges(@NonNull String title, @NonNull String message) {
        showApplyChangesNotification(getView(), title, message);
    }

    public void setWaitingForApplyChangesState(boolean state) {
        waitingForApplyChanges = state;
    }

    /**
     * Besides hiding the snackbar, this always clears the waiting flag, even when no snackbar
     * exists.
     */
    public void dismissChangesNotification() {
        if (sbApplyChanges != null) {
            sbApplyChanges.dismiss();
        }
        waitingForApplyChanges = false;
    }

    public void showApplyingChanges(@NonNull String message) {
        showProgressDialog(message);
    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig finishedTaskConfig, @NonNull ResultContainer container) {
        // Loading stops for every finished task. Both set tasks, daily prices and stop sell,
        // report to submitSetContentResults. Any other task id gets no further handling.
        hideLoading();
        if (finishedTaskConfig.getTaskId() == TaskId.RATE_PLAN_DAILY_PRICES) {
            presenter.submitContentResults(container);
        } else if (finishedTaskConfig.getTaskId() == TaskId.RATE_PLAN_SET_CALENDAR_DAILY_PRICES) {
            presenter.submitSetContentResults(container);
        } else if (finishedTaskConfig.getTaskId() == TaskId.RATE_PLAN_SET_CALENDAR_DAILY_STOP_SELL) {
            presenter.submitSetContentResults(container);
        }
    }

    public void hideApplyChanges() {
        dismissProgressIfExist();
    }

    @Override
    public void onDateRangeSelected(long from, long to) {
        // The new range is stored before the presenter sees it, so getSelectedDates already
        // returns it during submitDateRangeSelection.
        dateRangeValue = new QuotaDateRange(from, to);
        presenter.submitDateRangeSelection(dateRangeValue);
    }

    protected void onChannelSpinnerClick() {
        // The whole channel row opens the spinner, not only the spinner widget.
        spnChannel.performClick();
    }

    protected void onDateRangeCalled() {
        presenter.submitDateRangeChooser();
    }

    @Override
    protected void onApplyChangesClick() {
        super.onApplyChangesClick();
        presenter.submitSaveChanges();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // May store null, which onCreate then restores as null.
        outState.putParcelable(KEY_SELECTED_DATE_RANGE, dateRangeValue);
    }

    @Override
    public void onItemSelected(@NonNull RatePlanMappedChannel ratePlanMappedChannel, int position) {
        // The selection is not stored here. The presenter decides and applies it through
        // selectChannel.
        presenter.dispatchChannelSelection(ratePlanMappedChannel, position);
    }

    public void dismissChannelSelection() {
        spnChannel.dismiss();
    }

    public void finishScreen() {
        getActivity().supportFinishAfterTransition();
    }

    /**
     * Arguments are read on each call, so these getters work as soon as the arguments are set,
     * unlike getRatePlanId.
     */
    public int getRoomId() {
        return getArguments().getInt(KEY_RATE_PLAN_ROOM_ID);
    }

    public RatePlanDetailsResponse getDetailsResponse() {
        return detailsResponse;
    }

    public int getRatePlanId() {
        return detailsResponse.getRatePlanId();
    }

    public int getRatePlanCalendarId() {
        return getArguments().getInt(KEY_RATE_PLAN_CALENDAR_ID);
    }

    public String getRatePlanKind() {
        return getArguments().getString(KEY_RATE_PLAN_KIND);
    }

    public String getRatePlanCurrency() {
        return getArguments().getString(KEY_RATE_PLAN_CURRENCY);
    }

    /**
     * The TaskId chosen here is the one onTaskFinished matches to pick the presenter callback.
     */
    public void sendContentRequest(@NonNull RatePlanDailyPricesRequest request) {
        getResponse(TaskId.RATE_PLAN_DAILY_PRICES, request);
    }

    public void sendSetContentRequest(@NonNull RatePlanSetCalendarDailyPricesRequest request) {
        getResponse(TaskId.RATE_PLAN_SET_CALENDAR_DAILY_PRICES, request);
    }

    /**
     * Overload of the method above. The request type alone selects the stop sell task.
     */
    public void sendSetContentRequest(@NonNull RatePlanSetCalendarDailyStopSellRequest request) {
        getResponse(TaskId.RATE_PLAN_SET_CALENDAR_DAILY_STOP_SELL, request);
    }

    @Override
    protected void onRetryClick() {
        presenter.requestContent();
    }

    public void setupChannels(List<RatePlanMappedChannel> mappedChannels) {
        // Replaces the whole list, so a repeated call does not duplicate channels.
        channelAdapter.clear();
        channelAdapter.addAll(mappedChannels);
    }

    public void showLoading() {
        // The flag and the swipe indicator are always changed together.
        mIsRefreshing = true;
        mSwipeRefresh.setRefreshing(true);
    }

    public void hideLoading() {
        mIsRefreshing = false;
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        presenter.submitRefresh();
    }

    public void showChannelSelector(boolean state) {
        layoutChannel.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    @Override
    public void activated() {
        // The tab container may call this before onFirstInit has assigned the presenter.
        if (presenter != null) {
            presenter.dispatchWaitingChangesStatus();
        }
    }

    @Override
    public void deactivated() {
        // Leaving the tab drops any pending apply changes notice and its waiting state.
        dismissChangesNotification();
    }

    /**
     * Called once from onFirstInit. Each subclass supplies its own presenter.
     */
    abstract protected BaseRatePlanGroupPresenter getPresenter();

}
