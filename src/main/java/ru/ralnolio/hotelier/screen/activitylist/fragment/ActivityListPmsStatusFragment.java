/*
 * Shows the PMS availability status of one notification, picked by the notification id and
 * provider id stored in the fragment arguments. The presenter built in onFirstInit drives the
 * screen: initial load, retry and refresh all go through it, and sendGetNotificationRequest starts
 * a network task through getResponse under TaskId.ACTIVITY_LIST_GET_NOTIFICATION. onTaskFinished
 * hands results for that id back to the presenter, which can then call setupData and the state
 * setters. tvInfo and tvEmpty are looked up in onViewCreated, so the methods that touch them need
 * the view to exist.
 */
package ru.ralnolio.hotelier.screen.activitylist.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.activitylist.request.ActivityListNotificationsRangeRequest;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListNotificationsRangeResponse3;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListPmsAvailabilityNotification3;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.activitylist.ActivityListPmsStatusPresenter;
import ru.ralnolio.hotelier.screen.activitylist.activity.ActivityListPmsStatusActivity;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.utils.Views;

public class ActivityListPmsStatusFragment extends ProcessFragment {

	/**
	 * Argument keys written by the two-argument newInstance and read back by getNotificationId and
	 * getProviderId.
	 */
	protected static final String KEY_NOTIFICATION_ID = "notification-id";
	protected static final String KEY_PROVIDER_ID = "provider-id";

	private ActivityListPmsStatusPresenter mPresenter;
	private TextView tvEmpty;
	private TextView tvInfo;

	@NonNull
	public static ActivityListPmsStatusFragment newInstance() {
		return new ActivityListPmsStatusFragment();
	}

	@NonNull
	public static ActivityListPmsStatusFragment newInstance(@NonNull String notificationId, @NonNull String providerId) {
		final ActivityListPmsStatusFragment instance = new ActivityListPmsStatusFragment();
		final Bundle args = new Bundle();
		args.putString(KEY_NOTIFICATION_ID, notificationId);
		args.putString(KEY_PROVIDER_ID, providerId);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		// Lets this fragment add items to the host activity's options menu.
		setHasOptionsMenu(true);
		return view;
	}

	@Override
	public void onViewCreated(View root, Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);
		setUpContentElevation(root);
		// The cast requires the host to be ActivityListPmsStatusActivity; any other host throws
		// ClassCastException here.
		final ActivityListPmsStatusActivity activity = (ActivityListPmsStatusActivity) getActivity();
		final ActionBar compatActionBar = activity.getSupportActionBar();
		compatActionBar.setTitle(R.string.activitylist_pms_title);

		tvEmpty = Views.findById(root, R.id.tvEmpty);
		tvInfo = Views.findById(root, R.id.tvInfo);

		AppDelegate.get().gaScreen(AppDelegate.ACTIVITY_LIST_PMS_SCREEN_NAME);
	}

	@Override
	protected void onFirstInit() {
		super.onFirstInit();
		// The presenter gets getString as its string source and this fragment as its view;
		// mPresenter is assigned only here, so the request and refresh methods need onFirstInit to
		// have run.
		mPresenter = new ActivityListPmsStatusPresenter(this::getString, this);
	}

	private void setUpContentElevation(@NonNull View root) {
		// View.setElevation exists only from API 21, so older devices skip the whole step.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
		// Set up toolbar elevation for fragment layout on screen
		View parent = (View) root.getParent();
		// Elevation is applied only when the fragment's root sits directly inside the view with id
		// container.
		if (parent.getId()  == R.id.container) {
			parent.setElevation(getResources().getDimensionPixelSize(R.dimen.action_bar_elevation));
		}
	}

	@Override
	protected void initCacheIfExist() {
		// Initial load and retry send the same request, built from the two argument ids.
		mPresenter.requestNotification(getNotificationId(), getProviderId());
	}

	@Override
	protected void onRetryClick() {
		mPresenter.requestNotification(getNotificationId(), getProviderId());
	}

	/**
	 * Reads element 0 of the PMS availability list, cast to
	 * ActivityListPmsAvailabilityNotification3; a status of exactly 200 sets the OK text, and any
	 * other value, such as 503, sets the critical text.
	 */
	public void setupData(final ActivityListNotificationsRangeResponse3 response) {
		// Only the first notification is shown
		if (((ActivityListPmsAvailabilityNotification3) response.getPmsAvailabilityNotifications().get(0)).getStatus() == 200) {
			tvInfo.setText(getContext().getString(R.string.activitylist_pms_status_ok));
		} else {
			tvInfo.setText(getContext().getString(R.string.activitylist_pms_status_critical));
		}
	}

	public void sendGetNotificationRequest(@NonNull final ActivityListNotificationsRangeRequest request) {
		getResponse(TaskId.ACTIVITY_LIST_GET_NOTIFICATION, request);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		mPresenter.submitRefresh();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fmt_activitylist_pms;
	}

	public void setUpContent() {

	}

	/**
	 * Both default and not-ready use state 0; they differ only in which of tvInfo and tvEmpty is
	 * visible.
	 */
	public void setStateDefault() {
		setUpState(0);
		tvInfo.setVisibility(View.VISIBLE);
		tvEmpty.setVisibility(View.GONE);
	}

	/**
	 * Loading maps to state 1 and error to state 2 in ProcessFragment.setUpState.
	 */
	public void setStateLoading() {
		setUpState(1);
	}

	public void setStateError() {
		setUpState(2);
	}

	public void setStateNotReady() {
		setUpState(0);
		tvInfo.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.VISIBLE);
	}

	public void showLoading() {
		// The inherited flag is set along with the spinner so the two stay in step.
		mIsRefreshing = true;
		mSwipeRefresh.setRefreshing(true);
	}

	public void hideLoading() {
		mIsRefreshing = false;
		mSwipeRefresh.setRefreshing(false);
	}

	@NonNull
	public Context getPresenterContext() {
		return getActivity();
	}

	@Override
	public void onTaskFinished(@NonNull TaskConfig task, @NonNull ResultContainer result) {
		// Only the notification task is handled; results for any other task id are ignored.
		switch(task.getTaskId()) {
			case TaskId.ACTIVITY_LIST_GET_NOTIFICATION:
				mPresenter.submitGetNotificationResults(result);
				break;
		}
	}

	@NonNull
	public String getNotificationId() {
		return getArguments().getString(KEY_NOTIFICATION_ID);
	}

	@NonNull
	public String getProviderId() {
		return getArguments().getString(KEY_PROVIDER_ID);
	}

	public void showProgressMessage(@NonNull final String message) {
		showProgressDialog(message);
	}

	public void hideProgressMessage() {
		dismissProgressIfExist();
	}

	/**
	 * True while tvInfo holds no text, which is the case until setupData writes a status.
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(tvInfo.getText());
	}
}
