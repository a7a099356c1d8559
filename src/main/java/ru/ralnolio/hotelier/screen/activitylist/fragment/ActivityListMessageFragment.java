/*
 * Shows one opportunity-center message, fetched using the notification id and provider id from the
 * arguments. It has a title, a description and an optional "more" row that opens the message's
 * URL. ActivityListMessagePresenter drives the screen. sendGetNotificationRequest issues the fetch
 * under ACTIVITY_LIST_GET_NOTIFICATION, and onTaskFinished returns that result to the presenter.
 * The presenter fills the views through setupData and switches between the default, loading, error
 * and not-ready states. The URL saved by setupData is what a tap on the more row opens.
 */
package ru.ralnolio.hotelier.screen.activitylist.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.activitylist.request.ActivityListNotificationsRangeRequest;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListNotificationsRangeResponse3;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.activitylist.ActivityListMessagePresenter;
import ru.ralnolio.hotelier.screen.activitylist.activity.ActivityListOpportunityMessageActivity;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.Views;

public class ActivityListMessageFragment extends ProcessFragment
        implements View.OnClickListener {

    protected static final String KEY_NOTIFICATION_ID = "notification-id";
    protected static final String KEY_PROVIDER_ID = "provider-id";

    private TextView tvEmpty, tvInfo, tvTitle;

    private ActivityListMessagePresenter mPresenter;
    private RelativeLayout layoutMore;

    /**
     * Set by setupData and read by navigateUrl; null until data arrives.
     */
    private String url;
    private ImageViewTouchListener touchListener = new ImageViewTouchListener();

    // Use this instead of the constructor to get a new ActivityListMessageFragment
    @NonNull
    public static ActivityListMessageFragment newInstance() {
        return new ActivityListMessageFragment();
    }

    @NonNull
    public static ActivityListMessageFragment newInstance(@NonNull String nid, @NonNull String pid) {
        // getNotificationId and getProviderId read these keys with no null check, so the fragment
        // needs these arguments.
        ActivityListMessageFragment fragment = new ActivityListMessageFragment();
        Bundle args = new Bundle();
        args.putString(KEY_NOTIFICATION_ID, nid);
        args.putString(KEY_PROVIDER_ID, pid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_activitylist_message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpContentElevation(view);
        ((ActivityListOpportunityMessageActivity) getActivity()).getSupportActionBar().setTitle(R.string.activitylist_message_title);
        this.tvEmpty = Views.findById(view, R.id.tvEmpty);
        this.tvInfo = Views.findById(view, R.id.tvInfo);
        this.tvTitle = Views.findById(view, R.id.tvTitle);
        this.layoutMore = Views.findById(view, R.id.layout_more);
        AppDelegate.get().gaScreen(AppDelegate.ACTIVITY_LIST_MESSAGE_SCREEN_NAME);
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        mPresenter = new ActivityListMessagePresenter(this::getString, this);
    }

    private void setUpContentElevation(@NonNull View contentView) {
        //  Only the parental container gets the elevation,
        //  not a nested fragment's view
        if (Build.VERSION.SDK_INT < 21) return;

        View contentContainer = (View) contentView.getParent();
        // Elevation applies only when the direct parent has id container.
        if (contentContainer.getId() == R.id.container)
            contentContainer.setElevation(getResources().getDimensionPixelSize(R.dimen.action_bar_elevation));
    }

    @Override
    protected void initCacheIfExist() {
        // The first load and the retry send the same request.
        mPresenter.requestNotification(getNotificationId(), getProviderId());
    }

    @Override
    protected void onRetryClick() {
        mPresenter.requestNotification(getNotificationId(), getProviderId());
    }

    public void setUpContent() {

    }

    /**
     * Reads only the first opportunity-center notification, so the response must hold at least
     * one. Example: a null or "" url hides the more row, and any other url shows it.
     */
    public void setupData(ActivityListNotificationsRangeResponse3 response3) {
        tvTitle.setText(response3.getOpportunityCenterNotifications().get(0).getTitle());
        tvInfo.setText(response3.getOpportunityCenterNotifications().get(0).getDescription());
        url = response3
                .getOpportunityCenterNotifications().get(0).getUrl();
        if (!TextUtils.isEmpty(url)) {
            layoutMore.setVisibility(View.VISIBLE);
        } else {
            layoutMore.setVisibility(View.GONE);
        }
    }

    public void sendGetNotificationRequest(@NonNull ActivityListNotificationsRangeRequest request) {
        getResponse(TaskId.ACTIVITY_LIST_GET_NOTIFICATION, request);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mPresenter.submitRefresh();
    }

    public void setStateDefault() {
        // Shows title and description and hides the empty text; setStateNotReady does the reverse
        // and also hides the more row.
        setUpState(0);
        tvTitle.setVisibility(View.VISIBLE);
        tvInfo.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
    }

    public void setStateLoading() {
        setUpState(1);
    }

    public void setStateError() {
        setUpState(2);
    }

    public void setStateNotReady() {
        setUpState(0);
        layoutMore.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        tvInfo.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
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
    public void onTaskFinished(@NonNull TaskConfig taskConfig, @NonNull ResultContainer result) {
        if (taskConfig.getTaskId() == TaskId.ACTIVITY_LIST_GET_NOTIFICATION) {
            mPresenter.submitGetNotificationResults(result);
        }
    }

    @NonNull
    public String getNotificationId() {
        // Throws if the fragment was created without arguments.
        return getArguments().getString(KEY_NOTIFICATION_ID);
    }

    @NonNull
    public String getProviderId() {
        return getArguments().getString(KEY_PROVIDER_ID);
    }

    public void showProgressMessage(@NonNull String message) {
        super.showProgressDialog(message);
    }

    public void hideProgressMessage() {
        super.dismissProgressIfExist();
    }

    public boolean isEmpty() {
        // Emptiness is judged only by the description text.
        return TextUtils.isEmpty(tvInfo.getText());
    }

    private void navigateUrl() {
        try {
            // Opens the URL with ACTION_VIEW. Any exception from building or starting the intent
            // is caught, so a tap then does nothing.
            Intent urlIntent = new Intent(
                    "android.intent.action.VIEW",
                    Uri.parse(url));
            startActivity(urlIntent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the more row opens the URL.
        super.onClick(v);
        if (v.getId() == R.id.layout_more) {
            navigateUrl();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The touch and click listeners are attached here and removed in onPause, so the row
        // reacts only while resumed.
        layoutMore.setOnTouchListener(touchListener);
        layoutMore.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        layoutMore.setOnTouchListener(null);
        layoutMore.setOnClickListener(null);
    }
}
