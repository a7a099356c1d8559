/*
 * Adds a process overlay to BaseProcessFragment: a layout with a progress view and an error layout
 * with a retry button. The state handlers show the overlay with a running progress view while
 * loading, show it with the error layout on error and hide it in the default state, while also
 * toggling swipe refresh. onViewCreated finds these views before the base replays the saved mode,
 * and onResume wires the retry button and runs initCacheIfExist once after first init.
 */
package ru.ralnolio.hotelier.screen.base.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.devspark.robototextview.widget.RobotoButton;
import com.rey.material.widget.ProgressView;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.utils.Views;

public abstract class ProcessFragment extends BaseProcessFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    protected View mProcessLayout;

    protected ProgressView mProgressView;

    protected View mErrorLayout;

    protected RobotoButton mRetryBtn;

    protected abstract void initCacheIfExist();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mProcessLayout = Views.findById(view, R.id.process_layout);
        mProgressView = Views.findById(view, R.id.progress);
        mErrorLayout = Views.findById(view, R.id.error_layout);
        mRetryBtn = Views.findById(view, R.id.retry_btn);
        // The views must be found first, because super.onViewCreated may call the state handlers
        // below.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mRetryBtn.setOnClickListener(this);
        // The inherited flag is cleared before the call, so initCacheIfExist runs only once each
        // time the flag is set.
        if (mAfterFirstInit) {
            mAfterFirstInit = false;
            initCacheIfExist();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mRetryBtn.setOnClickListener(null);
    }

    @Override
    protected void onDefaultState() {
        // Unlike the base handlers, these dereference every view directly, so the layout must
        // contain all five ids, swipe_container included.
        mProgressView.stop();
        mProcessLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mSwipeRefresh.setEnabled(true);
    }

    @Override
    protected void onErrorState() {
        mProgressView.stop();
        mProcessLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mSwipeRefresh.setEnabled(true);
    }

    @Override
    protected void onLoadingState() {
        mProgressView.start();
        mProcessLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        // отключаем SwipeRefresh на время загрузки
        mSwipeRefresh.setEnabled(false);
    }

    @Override
    public void onTaskStarted(@NonNull TaskConfig config) {
    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig config, @NonNull ResultContainer container) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.retry_btn) {
            onRetryClick();
        }
    }

    protected abstract void onRetryClick();

}
