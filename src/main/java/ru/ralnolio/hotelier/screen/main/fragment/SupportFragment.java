package ru.ralnolio.hotelier.screen.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.support.activity.SupportCategoryActivity;
import ru.ralnolio.hotelier.screen.support.activity.SupportRequestActivity;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.BaseFragment;

/**
 * Обработчик взаимодействия с интерфейсом
 */
public class SupportFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Support screen with two entries: the help-center categories and a new support request.
     */
    private RelativeLayout layoutDatabase;
    private RelativeLayout layoutRequest;
    private ImageViewTouchListener ivTouchListener = new ImageViewTouchListener();

    @NonNull
    public static SupportFragment newInstance() {
        return new SupportFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // Makes the fragment take part in the options menu.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutDatabase = Views.findById(view, R.id.layoutDatabase);
        layoutRequest = Views.findById(view, R.id.layoutRequest);

        // Records a screen view each time the view is created.
        AppDelegate.get().gaScreen(AppDelegate.SUPPORT_MAIN_SCREEN_NAME);
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are set only while resumed and cleared in onPause.
        layoutDatabase.setOnClickListener(this);
        layoutRequest.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        layoutDatabase.setOnClickListener(null);
        layoutRequest.setOnClickListener(null);
    }

    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_support;
    }

    @Override
    public void onClick(View v) {

        // Clicks from views with any other id are ignored.
        switch (v.getId()) {
            case R.id.layoutDatabase:
                launchHelpCenter();
                break;
            case R.id.layoutRequest:
                launchRequest();
                break;
        }
    }

    public void launchHelpCenter() {
        // Both screens are started from the fragment itself, with the same argument 1.
        SupportCategoryActivity.start(this, 1);
    }

    public void launchRequest() {
        SupportRequestActivity.start(this, 1);
    }

}
