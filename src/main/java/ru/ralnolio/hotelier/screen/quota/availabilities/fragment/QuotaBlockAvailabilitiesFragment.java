/*
 * Shows the availability of one quota block for a week and date picked in a week calendar, acting
 * as the view of QuotaBlockAvailabilitiesPresenter. User input (week change, date selection, item
 * click, the group FAB, refresh, retry, back, timer timeout and activity results) is passed on to
 * the presenter. The presenter calls back to fill or clear the list, switch states, start a load
 * through getResponse and open other screens. Loader results come back in onTaskFinished and go
 * straight to the presenter. The presenter and adapter are built in onFirstInit, and the listeners
 * are attached in onResume and removed in onPause.
 */
package ru.ralnolio.hotelier.screen.quota.availabilities.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.Calendar;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.UserPermissions;
import ru.ralnolio.hotelier.content.model.quota.block.availabilities.request.QuotaBlockAvailabilityRequest;
import ru.ralnolio.hotelier.content.model.quota.block.availabilities.response.QuotaBlockAvailabilitiesResponse;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.QuotaBlockAvailabilityItem;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.quota.block.availabilities.QuotaBlockAvailabilitiesPresenter;
import ru.ralnolio.hotelier.mvp.quota.block.availabilities.QuotaBlockAvailabilitiesView;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.screen.quota.group.availabilities.activity.QuotaGroupAvailabilitiesActivity;
import ru.ralnolio.hotelier.screen.quota.roomtype.availabilities.activity.QuotaBlockRoomTypeAvailabilitiesActivity;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.ResettableTimer;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.adapters.quota.blocks.availability.QuotaBlockAvailabilitiesAdapter;
import ru.ralnolio.hotelier.utils.base.ExtendedAdapter;
import ru.ralnolio.hotelier.utils.widget.weekcalendar.OnWeekChangeListener;
import ru.ralnolio.hotelier.utils.widget.weekcalendar.WeekCalendarView;

/**
 * Квоты > блок квот > доступность
 * Экран отображает список загрузки номеров/номерного фонда на определенную дату для определённого
 * блока квот.
 */
public class QuotaBlockAvailabilitiesFragment extends ProcessFragment
        implements ExtendedAdapter.OnItemClickListener, QuotaBlockAvailabilitiesView,
        OnWeekChangeListener, ResettableTimer.OnTimeIsUpListener {

    /* KEYS */
    private static final String KEY_QUOTA_BLOCK_ID = "quota-block-id";
    /**
     * Request codes for the two screens started from here; onActivityResult does not check them.
     */
    private static final int ROOM_TYPE_AVAILABILITY_CODE = 1;
    private static final int GROUP_OPERATIONS_CODE = 2;


    /**
     * Time from startUserRelevanceTimer until OnTimeIsUp passes the timeout on to the presenter.
     */
    private static final int USER_RELEVANCE_TIMEOUT_MILLISECONDS = 1000;

    // Views
    private RecyclerView mAvailabilitiesList;
    private WeekCalendarView mWeekCalendarView;
    private FloatingActionButton mGroupFab;

    // Data
    private QuotaBlockAvailabilitiesAdapter mAdapter;

    // Presenter
    private QuotaBlockAvailabilitiesPresenter mPresenter;

    // Tools
    private ResettableTimer mTimer;
    /**
     * Last response the presenter stored; the setter also writes it to the data store.
     */
    private QuotaBlockAvailabilitiesResponse quotaBlockAvailabilitiesResponse;
    /**
     * Read from the arguments in onCreate and sent with both navigation targets.
     */
    private int mQuotaBlockId;

    /**
     * Создание нового экземпляра экрана.
     *
     * @return Фрагмент списка типов номеров/номерного фонда.
     */
    @NonNull
    public static QuotaBlockAvailabilitiesFragment newInstance(int quotaBlockId) {
        // The block id goes into the arguments so onCreate can read it back after the fragment is
        // recreated.
        QuotaBlockAvailabilitiesFragment fragment = new QuotaBlockAvailabilitiesFragment();

        Bundle args = new Bundle();
        args.putInt(KEY_QUOTA_BLOCK_ID, quotaBlockId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_quota_block_availabilities;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Searching fot the views
        mTimer = ResettableTimer.getInstance();
        // Views are found before super.onViewCreated, so they are already set if the base class
        // calls back into this fragment during that call.
        mAvailabilitiesList =
                Views.findById(view, R.id.list_quota_block_availabilities);
        mWeekCalendarView =
                Views.findById(view, R.id.week_calendar_view);
        mGroupFab =
                Views.findById(view, R.id.fab_group_operations);

        // mAdapter is created in onFirstInit, so that must have run before setAdapter below, or
        // the list gets a null adapter.
        super.onViewCreated(view, savedInstanceState);

        /*SavedState*/
        mWeekCalendarView.restoreState(savedInstanceState);

        // Adding the adapter
        mAvailabilitiesList.setAdapter(mAdapter);

        // Adding the divider
        mAvailabilitiesList.
                addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                        .colorResId(R.color.list_item_divider)
                        .showLastDivider()
                        .sizeResId(R.dimen.item_list_divider_horizontal)
                        .build());

        AppDelegate.get().gaScreen(AppDelegate.QUOTA_ROOM_TYPE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment must be built through newInstance, since getArguments() is
        // dereferenced here; a missing key gives 0.
        mQuotaBlockId = getArguments().getInt(KEY_QUOTA_BLOCK_ID);
    }

    @Override
    protected void onFirstInit() {
        // Presenter strings are resolved through this fragment's getString.
        super.onFirstInit();

        // Triad
        mPresenter = new QuotaBlockAvailabilitiesPresenter(this::getString, this);

        // Adapter
        mAdapter = new QuotaBlockAvailabilitiesAdapter(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The FAB is hidden when the user lacks the edit-quota permission; together with the check
        // in onDefaultState, only such users ever see it. With no context, nothing is hidden.
        if ( getContext() != null && !UserPermissions.isEditQuota(getContext()) )
            mGroupFab.setVisibility(View.GONE);

        // Adding listeners
        mTimer.setOnTimeIsUpListener(this);
        // Listeners are attached only while resumed and cleared in onPause, so no timer, click or
        // week callback reaches the presenter while paused.
        mAdapter.setOnItemClickListener(this);
        mGroupFab.setOnClickListener(this);
        mWeekCalendarView.setOnWeekChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removing listeners
        mTimer.setOnTimeIsUpListener(null);
        mAdapter.setOnItemClickListener(null);
        mGroupFab.setOnClickListener(null);
        mWeekCalendarView.setOnWeekChangeListener(null);
    }

    /**
     * FAB
     * DEFAULT
     * Установка дефолтного состояния.
     */
    @Override
    protected void onDefaultState() {
        super.onDefaultState();
        // The default state shows the FAB only with the edit permission; the error and loading
        // states below always hide it.
        if ( getContext() != null && UserPermissions.isEditQuota(getContext()) )
            mGroupFab.show();
    }

    /**
     * FAB
     * ERROR
     * При ошибке или пустом списке мы не должны видеть кнопку.
     */
    @Override
    protected void onErrorState() {
        super.onErrorState();
        mGroupFab.hide();
    }

    /**
     * FAB
     * LOADING
     * При загрузке мы не должны видеть кнопку.
     */
    @Override
    protected void onLoadingState() {
        super.onLoadingState();
        mGroupFab.hide();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onViewCreated through restoreState, so the selected week survives
        // recreation.
        mWeekCalendarView.saveState(outState);
    }

    @Override
    protected void initCacheIfExist() {
        mPresenter.checkCache();
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; only the FAB id is handled here.
        super.onClick(v);
        switch ( v.getId() ) {
            case R.id.fab_group_operations:
                mPresenter.submitGroupOperationsClick();
                break;
        }
    }

    @Override
    protected void onRetryClick() {
        mPresenter.retryAvailabilities();
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    // region View
    @Override
    public void setUpItems(@Nullable List<QuotaBlockAvailabilityItem> items) {
        // Items are appended; emptying the list goes through clearItems.
        mAdapter.addItems(items);
        mAdapter.compatNotifyDataSetChanged();
    }

    /**
     * Отправка запроса для получения доступности блока квот.
     *
     * @param payload Данные запроса.
     */
    @Override
    public void sendRequest(@NonNull QuotaBlockAvailabilityRequest payload) {
        getResponse(TaskId.QUOTA_BLOCK_AVAILABILITIES, payload);
    }

    @Override
    public void showError(@NonNull String title, @NonNull String description) {
        // The title is not shown; only the description appears, in a snackbar attached to the FAB.
        showSnackbarMessage(mGroupFab, description);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mPresenter.submitRefresh();
    }

    @Override
    public void setStateDefault() {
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

    @NonNull
    @Override
    public String getStartDate() {
        // The selected week is held as millis; the week start is worked out from it and formatted
        // as a short date. getEndDate does the same with the week end.
        Calendar calendar = DateTimeUtils.getCalendarInstance();
        calendar.setTimeInMillis(mWeekCalendarView.getSelectedWeek());
        return DateTimeUtils.getShortDateFormat(getActivity(), DateTimeUtils.getWeekStartDate(calendar));
    }

    @NonNull
    @Override
    public String getEndDate() {
        Calendar calendar = DateTimeUtils.getCalendarInstance();
        calendar.setTimeInMillis(mWeekCalendarView.getSelectedWeek());
        return DateTimeUtils.getShortDateFormat(getActivity(), DateTimeUtils.getWeekEndDate(calendar));
    }

    @NonNull
    @Override
    public Context getPresenterContext() {
        return getActivity();
    }

    @NonNull
    @Override
    public Calendar getSelectedDateCalendar() {
        Calendar calendar = DateTimeUtils.getCalendarInstance();
        calendar.setTimeInMillis(mWeekCalendarView.getSelectedDate());
        return calendar;
    }

    @Override
    public void startUserRelevanceTimer() {
        mTimer.start(USER_RELEVANCE_TIMEOUT_MILLISECONDS);
    }

    @Override
    public void stopUserRelevanceTimer() {
        mTimer.stop();
    }

    @Override
    public void stopLoadingProcess(int taskId) {
        // Destroying the loader for the task id stops its load.
        getLoaderManager().destroyLoader(taskId);
    }

    @Override
    public boolean isContentLoadingNow(int taskId) {
        // True whenever a loader with this id exists, whether or not it has already delivered a
        // result.
        Loader loader = getLoaderManager().getLoader(taskId);
        return ( loader != null );
    }

    @Override
    public int getQuotaBlockId() {
        return mQuotaBlockId;
    }

    @Override
    public void clearItems() {
        mAdapter.clear();
    }

    @Override
    public void showLoading() {
        // Sets the base class's refresh flag and spinner together so they stay in step.
        mIsRefreshing = true;
        mSwipeRefresh.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        mIsRefreshing = false;
        mSwipeRefresh.setRefreshing(false);
    }
    // endregion

    // region TaskListener

    /**
     * Получаем результат со списком получаемых квот из domain слоя.
     */
    @Override
    public void onTaskFinished(@NonNull TaskConfig taskConfig,
                               @NonNull ResultContainer resultContainer) {
        // The task config is not checked; every result goes to the availabilities handler.
        mPresenter.submitAvailabilitiesResults(resultContainer);
    }
    // endregion

    // region AdapterListeners
    @Override
    public void onItemClick(@NonNull Object item, int position) {
        // The cast needs every adapter item to be a QuotaBlockAvailabilityItem.
        mPresenter.selectItem((QuotaBlockAvailabilityItem) item);
    }
    // endregion

    // region WeekCalendar

    /**
     * @see OnWeekChangeListener
     */
    @Override
    public void onWeekChanged(long oldWeek, long newWeek) {
        // The week values are not passed on; the presenter can read the selection through
        // getStartDate, getEndDate and getSelectedDateCalendar.
        mPresenter.submitWeekSelection();
    }

    /**
     * @see OnWeekChangeListener
     */
    @Override
    public void onDateSelected(long selectedDate) {
        mPresenter.submitDateSelection();
    }
    // endregion

    // region Timer
    @Override
    public void OnTimeIsUp() {
        mPresenter.dispatchUserRelevanceTimeout();
    }
    // endregion

    /**
     * Метод обратного вызова, который вызывается при нажатии на системную кнопку "Назад".
     */
    public void onBackPressed() {
        // The activity calls this before its own super.onBackPressed, so the presenter sees the
        // press before the screen closes.
        mPresenter.submitBackPress();
    }

    @Override
    public void navigateAvailabilityDetails(@NonNull QuotaBlockAvailabilityItem item) {
        // Started from this fragment so that the result comes back to onActivityResult here; the
        // selected date goes as millis.
        QuotaBlockRoomTypeAvailabilitiesActivity.start(
                this,
                item.getItemData().getRoomTypeName(),
                item.getItemData().getRoomTypeId(),
                mQuotaBlockId,
                getSelectedDateCalendar().getTimeInMillis(),
                ROOM_TYPE_AVAILABILITY_CODE
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request or result code, only notifies the presenter.
        mPresenter.dispatchActivityResult();
    }

    @Override
    public void navigateGroupOperations() {
        // The group screen gets the selected week's start and end as formatted short dates.
        QuotaGroupAvailabilitiesActivity.start(this,
                getQuotaBlockId(),
                getStartDate(),
                getEndDate(),
                GROUP_OPERATIONS_CODE
        );
    }

    @Override
    public void setQuotaBlockAvailabilitiesResponse(
            QuotaBlockAvailabilitiesResponse quotaBlockAvailabilitiesResponse) {
        this.quotaBlockAvailabilitiesResponse = quotaBlockAvailabilitiesResponse;
        // The response is kept in memory and also stored through the data store for this activity.
        getDataStore().setQuotaBlockAvailabilities(getActivity(), quotaBlockAvailabilitiesResponse);
    }

    @Override
    public QuotaBlockAvailabilitiesResponse getQuotaBlockAvailabilitiesResponse() {
        return this.quotaBlockAvailabilitiesResponse;
    }
}
