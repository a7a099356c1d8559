/*
 * Shows the dashboard as pages in a horizontal RecyclerViewPager with matching tabs, driven by
 * DashboardPresenter. The presenter decides what to show and calls back through the DashboardView
 * methods to set items, tabs, state, loading, errors and navigation. Requests go out through the
 * inherited getResponse under TaskId.DASHBOARD, and their results return in onTaskFinished, which
 * hands them to the presenter. Responses are cached in and read from the data store, keyed by the
 * activity. Card clicks reach the presenter only between onResume and onPause.
 */
package ru.ralnolio.hotelier.screen.main.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.dashboard.request.DashboardRequest;
import ru.ralnolio.hotelier.content.model.dashboard.response.DashboardResponse;
import ru.ralnolio.hotelier.content.model.ui.dashboard.DashboardPageItem;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.dashboard.DashboardPresenter;
import ru.ralnolio.hotelier.mvp.dashboard.DashboardView;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.screen.booking.activity.BookingListActivity;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.adapters.dashboard.DashboardPageAdapter;
import ru.ralnolio.hotelier.utils.adapters.dashboard.OnDashboardCardClickListener;
import ru.ralnolio.hotelier.utils.widget.OnProviderAccountChangeListener;
import ru.ralnolio.hotelier.utils.widget.TabLayoutSupport;

public class DashboardFragment extends ProcessFragment implements DashboardView, OnProviderAccountChangeListener, OnDashboardCardClickListener {

	private RecyclerViewPager mDashboardList;
	private DashboardPageAdapter mAdapter;
	private TabLayout mTabLayout;
	private DashboardPresenter mPresenter;

	@NonNull
	public static DashboardFragment newInstance() {
		return new DashboardFragment();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The views are found before super runs, because the inherited setup may reach onReload,
		// which uses them.
		mTabLayout = Views.findById(view, R.id.tabs);
		mDashboardList = Views.findById(view, R.id.dashboard_list);
		// Made before super, whose onReload fills it again for a recreated view.
		mAdapter = new DashboardPageAdapter(getActivity());
		super.onViewCreated(view, savedInstanceState);
		setUpContentElevation(view);
		mDashboardList.setAdapter(mAdapter);
		AppDelegate.get().gaScreen(AppDelegate.DASHBOARD_SCREEN_NAME);
	}

	@Override
	protected void onFirstInit() {
		super.onFirstInit();
		// Created once, with getString as the presenter's string resolver. onReload and
		// initCacheIfExist both assume the presenter already exists.
		mPresenter = new DashboardPresenter(this::getString, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is attached only while resumed and removed in onPause, so clicks on cards
		// while paused are not forwarded.
		mAdapter.setOnDashboardCardClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mAdapter.setOnDashboardCardClickListener(null);
	}

	private void setUpContentElevation(@NonNull final View view) {
		// View.setElevation exists only from Lollipop, so older devices skip the elevation step.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}

		final View parent = (View) view.getParent();

		// Elevation is applied only when the parent view is the container, using the action bar
		// elevation dimension.
		if (parent.getId() == R.id.container) {
			parent.setElevation(getResources().getDimensionPixelSize(R.dimen.action_bar_elevation));
		}
	}

	@Override
	protected void onReload() {
		// A reload and the initial cache check both ask the presenter to check the cache.
		mPresenter.checkCache();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fmt_dashboard;
	}

	@Override
	protected void initCacheIfExist() {
		mPresenter.checkCache();
	}

	@Override
	protected void onRetryClick() {
		mPresenter.retryDashboardRequest();
	}

	@Nullable
	@Override
	public DashboardResponse getCachedDashboard() {
		return getDataStore().getDashboard(getActivity());
	}

	@Override
	public void saveDashboardResponse(@NonNull DashboardResponse response) {
		getDataStore().setDashboard(getActivity(), response);
	}

	@Override
	public void setUpItems(@Nullable List<DashboardPageItem> items) {
		mAdapter.setItems(items);
	}

	@Override
	public void setUpTabs() {
		// Builds the tabs from the adapter's pages and links them to the pager.
		TabLayoutSupport.setupWithViewPager(mTabLayout, mDashboardList, mAdapter);
	}

	@Override
	public void selectTab(final int pageIndex) {
		// Jumps straight to the page with no scroll animation.
		mDashboardList.scrollToPosition(pageIndex);
	}

	@Override
	public void sendRequest(@NonNull DashboardRequest request) {
		getResponse(TaskId.DASHBOARD, request);
	}

	@Override
	public void showError(@NonNull String code, @NonNull String message) {
		showSnackbarMessage(mDashboardList, message);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		mPresenter.submitRefresh();
	}

	@Override
	public void setStateDefault() {
		// States are passed to the inherited setUpState as 0 for default, 1 for loading and 2 for
		// error.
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
	public void clearItems() {
		mAdapter.clear();
	}

	@Override
	public void showLoading() {
		// The inherited refreshing flag is kept in step with the swipe-refresh spinner.
		mIsRefreshing = true;
		mSwipeRefresh.setRefreshing(true);
	}

	@Override
	public void hideLoading() {
		mIsRefreshing = false;
		mSwipeRefresh.setRefreshing(false);
	}

	@NonNull
	@Override
	public Context getPresenterContext() {
		// The presenter context is the host activity, which is null once the fragment has been
		// detached.
		return getActivity();
	}

	@Override
	public void onDataUpdateRequested() {
		mPresenter.updateContent();
	}

	@Override
	public void onDashboardCardClick(@NonNull DashboardPageItem item, int cardPosition) {
		mPresenter.submitCardClick(item, cardPosition);
	}

	@Override
	public void onTaskFinished(@NonNull TaskConfig config, @NonNull ResultContainer result) {
		mPresenter.submitDashboardResults(result);
	}

	@Override
	public void navigateDashboardCard(String dashboardCardCode, int cardPosition) {
		// Opens the booking list, passing the card code and the card position.
		BookingListActivity.start(this, dashboardCardCode, cardPosition, 1);
	}

	@Override
	public int getSelectedTabIndex() {
		// TabLayout returns -1 when no tab is selected.
		return mTabLayout.getSelectedTabPosition();
	}
}
