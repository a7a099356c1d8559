/*
 * Fragment base that tracks a page mode (default, loading or error) and an optional
 * pull-to-refresh view found by R.id.swipe_container. setUpState stores the mode and calls the
 * matching handler; the base handlers only enable the swipe view, or disable it while loading, and
 * subclasses override them to change the rest of the screen. The mode is written to the saved
 * state and replayed in onViewCreated after the swipe view is found, and the refresh listener is
 * attached only between onResume and onPause.
 */
package ru.ralnolio.hotelier.screen.base.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.utils.Views;

public abstract class BaseProcessFragment extends LoaderFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String KEY_PROCESSING_MODE = "processing-mode";

    @IntDef({Mode.DEFAULT, Mode.LOADING, Mode.ERROR})
    @Retention(RetentionPolicy.SOURCE)
    protected @interface Mode {
        int DEFAULT = 0x00;
        int LOADING = 0x01;
        int ERROR = 0x02;
    }

    protected SwipeRefreshLayout mSwipeRefresh;

    protected int mProcessingMode = Mode.DEFAULT; // режим страницы

    /**
     * Set by onRefresh and passed to setRefreshing when the view is created again, so a refresh
     * indicator that was showing is shown again on the new view.
     */
    protected boolean mIsRefreshing;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setUpSwipeRefresh(view);
        // Runs after setUpSwipeRefresh so the replayed state handler can already enable or disable
        // mSwipeRefresh.
        restoreStateByMode(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    private void setUpSwipeRefresh(@NonNull View view) {
        mSwipeRefresh = Views.findById(view, R.id.swipe_container);
        if (mSwipeRefresh == null) {
            return;
        }
        mSwipeRefresh.setColorSchemeResources(R.color.swipe_refresh_color_1, R.color.swipe_refresh_color_2);
        mSwipeRefresh.setRefreshing(mIsRefreshing);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSwipeRefresh != null) {
            // Paired with the removal in onPause, so pulls reach onRefresh only while the fragment
            // is resumed.
            mSwipeRefresh.setOnRefreshListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setOnRefreshListener(null);
        }
    }

    private void restoreStateByMode(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // getInt returns 0 when the key is missing, which is Mode.DEFAULT.
        setUpState(savedInstanceState.getInt(KEY_PROCESSING_MODE));
    }

    protected void setUpState(@Mode int mode) {
        mProcessingMode = mode;
        switch (mProcessingMode) {
            case Mode.DEFAULT:
                onDefaultState();
                break;
            case Mode.LOADING:
                onLoadingState();
                break;
            case Mode.ERROR:
                onErrorState();
                break;
            // An unknown value is still stored in mProcessingMode but calls no handler.
            default:
                break;
        }
    }

    protected void onDefaultState() {
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setEnabled(true);
        }
    }

    protected void onErrorState() {
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setEnabled(true);
        }
    }

    protected void onLoadingState() {
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setEnabled(false);
        }
    }

    @Override
    public void onRefresh() {
        // запоминаем, что произошел pull Swipe-to-refresh
        mIsRefreshing = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // устанавливаем состояние в котором находилось приложение во время смены конфигурации
        outState.putInt(KEY_PROCESSING_MODE, mProcessingMode);
    }

    @NonNull
    protected DataStore getDataStore() {
        // Needs the fragment to be attached, since getActivity is dereferenced, and its
        // application context must be an AppDelegate.
        return ((AppDelegate) this.getActivity().getApplicationContext()).getDataStore();
    }
}
