/*
 * Holds the controls shared by the booking-creation pages: a sales-channel spinner and a
 * date-range picker. All decisions go to a presenter that each subclass provides through
 * getPresenter. The presenter drives this fragment back through its public show, set and get
 * methods. Network work goes out through getResponse under a TaskId, and onTaskFinished routes
 * each result back to the presenter by that same id. Setup data comes from the arguments written
 * by newInstance. The chosen date range survives recreation through the saved instance state.
 */
package ru.ralnolio.hotelier.screen.createbooking.fragment;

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
import ru.ralnolio.hotelier.mvp.createbooking.BaseCreateBookingPresenter;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanChannelAdapter;
import ru.ralnolio.hotelier.screen.rateplans.fragment.AbstractRatePlanGroupPlanFragment;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionDialogFragment;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionListener;
import ru.ralnolio.hotelier.utils.widget.spinner.CloseableSpinner;

/**
 * Базовый фрагмент на котором размещаются общие view-компоненты (выбор канала продаж, выбор периода)
 */
public abstract class BaseCreateBookingFragment extends AbstractRatePlanGroupPlanFragment
        implements DateRangeSelectionListener,
        View.OnClickListener, RatePlanChannelAdapter.OnRatePlanChannelSelectionListener {

    // region IConstants
    protected static final String KEY_SELECTED_DATE_RANGE = "selected-date-range";
    /**
     * These argument keys are written only by newInstance and read back by onCreate and the getter
     * methods. KEY_SELECTED_DATE_RANGE is used only for the saved instance state.
     */
    protected static final String KEY_REQUEST_DETAILS = "request-details";
    protected static final String KEY_RATE_PLAN_CALENDAR_ID = "rate-plan-calendar-id";
    protected static final String KEY_RATE_PLAN_KIND = "rate-plan-kind";
    protected static final String KEY_RATE_PLAN_CURRENCY = "rate-plan-currency";
    protected static final String KEY_RATE_PLAN_ROOM_ID = "rate-plan-room-id";
    protected static final String KEY_RATE_PLAN_ROOM_NAME = "rate-plan-room-name";
    // endregion

    // region Views
    // Selectors
    protected View layoutChannel;
    protected CloseableSpinner spnChannel;
    protected View layoutDateRange;
    protected RobotoTextView tvDateRange;
    // endregion

    // region Data
    protected QuotaDateRange dateRangeValue;
    /**
     * The channel currently chosen. It is set only through selectChannel and stays null until the
     * presenter picks one.
     */
    protected RatePlanMappedChannel mappedChannelSelected;

    // Adapters
    protected RatePlanChannelAdapter channelAdapter;
    // endregion

    protected RatePlanDetailsResponse detailsResponse;
    /**
     * Assigned in onFirstInit, so it is null before that. activated checks for this.
     */
    protected BaseCreateBookingPresenter presenter;

    /**
     * Takes an already constructed subclass instance and returns the same object with its
     * arguments replaced by a new bundle. Pages must be created this way, because onCreate and the
     * getters read these arguments without a null check.
     */
    @NonNull
    public static BaseCreateBookingFragment newInstance(BaseCreateBookingFragment fragment,
                                                        @NonNull final RatePlanDetailsResponse item,
                                                        final int ratePlanCalendarId,
                                                        @NonNull final String ratePlanKind,
                                                        @NonNull final String currency,
                                                        final int roomId,
                                                        @NonNull final String roomName) {
        final Bundle params = new Bundle();
        params.putParcelable(KEY_REQUEST_DETAILS, item);
        params.putInt(KEY_RATE_PLAN_CALENDAR_ID, ratePlanCalendarId);
        params.putString(KEY_RATE_PLAN_KIND, ratePlanKind);
        params.putString(KEY_RATE_PLAN_ROOM_NAME, roomName);
        params.putString(KEY_RATE_PLAN_CURRENCY, currency);
        params.putInt(KEY_RATE_PLAN_ROOM_ID, roomId);
        fragment.setArguments(params);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The rate plan details are reread from the arguments on every creation, including after
        // the fragment is recreated.
        detailsResponse = getArguments().getParcelable(KEY_REQUEST_DETAILS);
        // Read from saved instance
        if (savedInstanceState != null) {
            // The date range is restored only on recreation. On first creation it stays null until
            // onDateRangeSelected runs.
            dateRangeValue = savedInstanceState.getParcelable(KEY_SELECTED_DATE_RANGE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set views
        initViews(view);
        // setUpContent runs after initViews, so the presenter can already reach the views. It also
        // needs the presenter and the adapter created in onFirstInit.
        presenter.setUpContent();
    }

    /**
     * Binds the shared selector views and attaches the channel adapter to the spinner.
     * channelAdapter must already exist or the spinner gets a null adapter.
     */
    protected void initViews(@NonNull View rootView) {
        // Plan Definition
        layoutChannel = Views.findById(rootView, R.id.layoutChannel);
        spnChannel = Views.findById(rootView, R.id.spnChannel);
        // Content
        layoutDateRange = Views.findById(rootView, R.id.layoutDateRange);
        tvDateRange = Views.findById(rootView, R.id.tvDateRange);
        // Bind data
        spnChannel.setAdapter(channelAdapter);

    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // Creates the presenter and the channel adapter. onViewCreated, initViews and onResume use
        // both without null checks.
        presenter = getPresenter();
        // Channels
        channelAdapter = new RatePlanChannelAdapter(getActivity());
    }

    /**
     * Инициализация презентера. Должен быть определен в дочерних классах
     */
    protected abstract BaseCreateBookingPresenter getPresenter();

    @Override
    public void onResume() {
        // Clicks and channel selections are handled only between onResume and onPause, and onPause
        // removes each listener set here.
        super.onResume();
        // On clicks
        layoutChannel.setOnClickListener(this); // 'Show rate plan channel selector'
        layoutDateRange.setOnClickListener(this); // 'Show rate plan date range poup'
        // Listeners
        channelAdapter.setChannelSelectionListener(this);

    }

    /**
     * Показать сообщение об ошибке
     */
    public void showError(@NonNull final String errorTitle, @NonNull final String errorMessage) {
        showSnackbarMessage(getView(), errorMessage);
    }

    @Override
    public void onPause() {
        super.onPause();
        channelAdapter.setChannelSelectionListener(null);
        // On clicks
        layoutChannel.setOnClickListener(null); // 'Show rate plan channel selector'
        layoutDateRange.setOnClickListener(null); // 'Show rate plan date range poup'
    }

    @Override
    public void onClick(View view) {
        // Tapping a whole row acts on the control inside it. The channel row opens the spinner,
        // and the date row asks the presenter.
        switch (view.getId()) {
            case R.id.layoutChannel: {
                onChannelSpinnerClick();
                break;
            }
            case R.id.layoutDateRange: {
                onDateRangeCalled();
                break;
            }
        }
    }

    protected void onChannelSpinnerClick() {
        // performClick opens the spinner's dropdown as if the spinner itself had been tapped.
        spnChannel.performClick();
    }

    protected void onDateRangeCalled() {
        // The presenter decides what happens next; showDateRangeChooser is the view method that
        // opens the picker.
        presenter.submitDateRangeChooser();
    }

    public void showSuccessApplyChanges(@NonNull final String successMessage) {
        Toast.makeText(getActivity(), successMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the current range so onCreate can restore it; null is stored if no range was
        // chosen yet.
        super.onSaveInstanceState(outState);
        // Date range
        outState.putParcelable(KEY_SELECTED_DATE_RANGE, dateRangeValue);
    }

    /**********************************************************************************************/

    /**
     * @return Элементы для выбора каналов продаж, полученные для каждого тарифа
     */
    @NonNull
    public List<RatePlanMappedChannel> getMappedChannelItems() {
        // Returns the adapter's items, which hold whatever setupChannels last loaded.
        return channelAdapter.getItems();
    }

    /**
     * Показать диалог выбора диапазона дат
     */
    public void showDateRangeChooser() {
        // Passes this fragment as the target and the current range as the initial selection. The
        // picked range comes back through onDateRangeSelected.
        DateRangeSelectionDialogFragment.show(getActivity().getSupportFragmentManager(),
                this, 0, dateRangeValue);
    }

    @Nullable
    public QuotaDateRange getSelectedDates() {
        return dateRangeValue;
    }

    /**
     * Устанавливаем описание даты
     */
    public void setDateRangeDescription(@NonNull final String description) {
        tvDateRange.setText(description);
    }

    /**
     * @return Контекст для текущего окна
     */
    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }

    @Override
    public void onItemSelected(@NonNull RatePlanMappedChannel mappedChannel, int position) {
        presenter.dispatchChannelSelection(mappedChannel, position);
    }

    @Nullable
    public RatePlanMappedChannel getChannelSelection() {
        return mappedChannelSelected;
    }

    /**
     * Выбираем канал продаж по его значению
     */
    public void selectChannel(@Nullable RatePlanMappedChannel mappedChannel, int position) {
        // Keeps three things in step: the stored channel, the adapter's highlighted index and the
        // spinner. position must be the channel's index in the adapter list.
        mappedChannelSelected = mappedChannel;
        channelAdapter.setSelectionIndex(position);
        spnChannel.setSelection(position);
    }

    public boolean isWaitingForApplyChanges() {
        // waitingForApplyChanges is inherited. The presenter sets it and reads it through these
        // methods.
        return waitingForApplyChanges;
    }

    public void showWaitingForApplyChanges(@NonNull final String applyMessage, @NonNull final String actionMessage) {
        showApplyChangesNotification(getView(), applyMessage, actionMessage);
    }

    public void setWaitingForApplyChangesState(boolean waiting) {
        waitingForApplyChanges = waiting;
    }

    public void dismissChangesNotification() {
        // The snackbar exists only after a notification has been shown, hence the null check. The
        // waiting flag is cleared either way.
        if (sbApplyChanges != null) sbApplyChanges.dismiss();
        waitingForApplyChanges = false;
    }

    public void dismissChannelSelection() {
        spnChannel.dismiss();
    }

    public void finishScreen() {
        getActivity().supportFinishAfterTransition();
    }

    public int getRoomId() {
        // Reads the room id straight from the arguments. If newInstance did not set it,
        // Bundle.getInt returns 0.
        return getArguments().getInt(KEY_RATE_PLAN_ROOM_ID);
    }

    public RatePlanDetailsResponse getDetailsResponse() {
        return detailsResponse;
    }

    public int getRatePlanId() {
        // Requires detailsResponse, which onCreate loads from the arguments.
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

    public void sendContentRequest(@NonNull final RatePlanDailyPricesRequest request) {
        // Each send method tags its request with a TaskId. onTaskFinished uses the same id to
        // route the result back.
        getResponse(TaskId.RATE_PLAN_DAILY_PRICES, request);
    }

    public void sendSetContentRequest(@NonNull final RatePlanSetCalendarDailyPricesRequest request) {
        getResponse(TaskId.RATE_PLAN_SET_CALENDAR_DAILY_PRICES, request);
    }

    public void sendSetContentRequest(@NonNull final RatePlanSetCalendarDailyStopSellRequest request) {
        getResponse(TaskId.RATE_PLAN_SET_CALENDAR_DAILY_STOP_SELL, request);
    }

    public void setupChannels(final List<RatePlanMappedChannel> channels) {
        // Clearing first makes this a full replacement of the channel list, not an append.
        channelAdapter.clear();
        channelAdapter.addAll(channels);
    }

    @Override
    public void onDateRangeSelected(long fromMillis, long toMillis) {
        // The chosen range is stored before the presenter is told, so getSelectedDates already
        // returns it during submitDateRangeSelection.
        dateRangeValue = new QuotaDateRange(fromMillis, toMillis);
        presenter.submitDateRangeSelection(dateRangeValue);
    }


    @Override
    protected void onApplyChangesClick() {
        super.onApplyChangesClick();
        // The base class handles the click first, then the presenter saves the changes.
        presenter.submitSaveChanges();
    }

    @Override
    public void onTaskFinished(@NonNull final TaskConfig config, @NonNull final ResultContainer result) {
        // Hide loading indicator
        hideLoading();
        // The loading indicator is hidden for every finished task. Both write tasks share one
        // result handler, and results with any other TaskId are ignored.
        if (config.getTaskId() == TaskId.RATE_PLAN_DAILY_PRICES) {
            // Process room content result
            presenter.submitContentResults(result);
        } else if (config.getTaskId() == TaskId.RATE_PLAN_SET_CALENDAR_DAILY_PRICES) {
            presenter.submitSetContentResults(result);
        } else if (config.getTaskId() == TaskId.RATE_PLAN_SET_CALENDAR_DAILY_STOP_SELL) {
            presenter.submitSetContentResults(result);
        }
    }

    /**
     * Retry asks the presenter to request the content again from scratch.
     */
    @Override
    protected void onRetryClick() {
        // Request content again
        presenter.requestContent();
    }

    public void showLoading() {
        // The refreshing flag and the swipe indicator are always changed together, here and in
        // hideLoading.
        mIsRefreshing = true;
        mSwipeRefresh.setRefreshing(true);
    }

    public void hideLoading() {
        mIsRefreshing = false;
        mSwipeRefresh.setRefreshing(false);
    }


    public void showChannelSelector(boolean visible) {
        // GONE also removes the row from the layout, so the rows below move up.
        layoutChannel.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    /**
     * Overridden as a no-op, so no cached content is loaded before the presenter's request.
     */
    @Override
    protected void initCacheIfExist() {
        // Do nothing. In this screen we don't use cache
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // After the base refresh handling, the presenter decides what to reload.
        presenter.submitRefresh();
    }

    public void showApplyingChanges(@NonNull final String applyingChanges) {
        showProgressDialog(applyingChanges);
    }

    public void hideApplyChanges() {
        dismissProgressIfExist();
    }


    // region Lifecycle
    @Override
    public void activated() {
        // activated can arrive before onFirstInit has created the presenter, so nothing happens in
        // that case.
        if (presenter != null) {
            presenter.dispatchWaitingChangesStatus();
        }
    }


    /**
     * A page that leaves the foreground drops its pending-changes snackbar and its waiting flag.
     */
    @Override
    public void deactivated() {
        // Dismiss changes notification
        dismissChangesNotification();
    }

    // endregion
}
