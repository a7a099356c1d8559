package ru.ralnolio.hotelier.screen.main.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.datastore.RatePlanHelper;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlansRequest;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanGridItem;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.rateplans.RatePlansListPresenter;
import ru.ralnolio.hotelier.mvp.rateplans.RatePlanType;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.screen.rateplans.activity.RatePlanRoomsActivity;
import ru.ralnolio.hotelier.screen.rateplans.helpers.OnRatePlansListItemClickListener;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.adapters.rateplans.RatePlansListAdapter;
import ru.ralnolio.hotelier.utils.widget.OnProviderAccountChangeListener;

/**
 * Rate plans list. A fresh adapter is built from each non-empty result, and some plan types show a
 * notice instead of opening their rooms.
 */
public class RatePlansListFragment extends ProcessFragment implements OnProviderAccountChangeListener,
        OnRatePlansListItemClickListener {

    private RatePlansListPresenter mPresenter;
    private RecyclerView rvList;
    private TextView tvEmpty;
    private LinearLayout llNotification;
    private ImageView ivCloseNotification;
    private ImageViewTouchListener ivTouchListener = new ImageViewTouchListener();

    @NonNull
    public static RatePlansListFragment newInstance() {
        return new RatePlansListFragment();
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

        tvEmpty = Views.findById(view, R.id.tvEmpty);
        rvList = Views.findById(view, R.id.rvList);
        rvList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.list_item_divider)
                .showLastDivider()
                .sizeResId(R.dimen.item_list_divider_horizontal)
                .build());
        ivCloseNotification = Views.findById(view, R.id.ivCloseNotification);
        llNotification = Views.findById(view, R.id.llNotification);

        AppDelegate.get().gaScreen(AppDelegate.RATEPLAN_SCREEN_NAME);
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();

        mPresenter = new RatePlansListPresenter(this::getString, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Close clicks go to this fragment's onClick, which hides the notification. The touch
        // listener is attached and removed alongside it.
        ivCloseNotification.setOnClickListener(this);
        ivCloseNotification.setOnTouchListener(ivTouchListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        ivCloseNotification.setOnClickListener(null);
        ivCloseNotification.setOnTouchListener(null);
    }

    @Override
    protected void initCacheIfExist() {
        // There is no local cache step. The presenter is asked for the list directly.
        mPresenter.requestRatePlansList();
    }

    @Override
    protected void onRetryClick() {
        mPresenter.retry();
    }

    /*
    * Создает список и добавляет в recyclerview
    * */
    public void setupList(@Nullable List<RatePlanGridItem> paramList) {
        // A null or empty list hides the list and shows the empty text instead.
        if (paramList != null && paramList.size() > 0) {
            // A new adapter is built and attached on every non-empty result, replacing the
            // previous one. The divider is added once, with the list view.
            RatePlansListAdapter mAdapter = new RatePlansListAdapter(paramList, getContext());
            mAdapter.setOnRatePlansListItemClickListener(this);
            rvList.setAdapter(mAdapter);
            rvList.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        } else {
            rvList.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    public void sendRatePlansListRequest(@NonNull RatePlansRequest request) {
        getResponse(TaskId.RATE_PLANS_LIST, request);
    }

    public void showError(@NonNull String title, @NonNull String error) {
        showSnackbarMessage(rvList, error);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mPresenter.submitRefresh();
    }

    public void setStateDefault() {
        setUpState(0);
    }

    public void setStateLoading() {
        setUpState(1);
    }

    public void setStateError() {
        setUpState(2);
    }

    public void clearItems() {
    }

    public void showLoading() {
        mIsRefreshing = true;
        mSwipeRefresh.setRefreshing(true);
        // Only alpha changes: 0.5 while loading, 1 afterwards. The list still receives touches.
        enableView(rvList, false);
    }

    public void hideLoading() {
        mIsRefreshing = false;
        mSwipeRefresh.setRefreshing(false);
        enableView(rvList, true);
    }

    private void enableView(View paramView, boolean isEnabled) {
        float alpha = 0.5F;

        if (isEnabled) {
            alpha = 1f;
        }

        paramView.setAlpha(alpha);
    }

    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }

    @Override
    public void onDataUpdateRequested() {
        mPresenter.updateContent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_rateplan_list;
    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig taskConfig, @NonNull ResultContainer result) {
        mPresenter.submitRatePlansListResults(result);
    }

    @Override
    public void onRatePlansListItemClick(RatePlanGridItem paramRatePlanGridItem) {
        // The type comes from the plan's kind. Types 0 and 4 only show an explanatory dialog.
        // Every other type opens the rooms screen.
        int ratePlanType = RatePlanHelper.getRatePlanType(paramRatePlanGridItem.getKind());

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The OK button just closes the dialog, which the user can also cancel.
                        dialog.cancel();
                    }
                });
        if (ratePlanType == RatePlanType.RatePlanKindSpecialOffer) {
            builder.setMessage(getText(R.string.rateplan_no_specialoffer));
            builder.create().show();
        } else if (ratePlanType == RatePlanType.RatePlanKindRateMixContainer) {
            builder.setMessage(getText(R.string.rateplan_no_mix));
            builder.create().show();
        } else {
            // The price-integration flag is read from the presenter at click time.
            RatePlanRoomsActivity.start(getActivity(),
                    paramRatePlanGridItem.getId(),
                    paramRatePlanGridItem.getParentId(),
                    paramRatePlanGridItem.getKind(),
                    paramRatePlanGridItem.getName(),
                    paramRatePlanGridItem.getCurrency(),
                    mPresenter.isPmsPriceIntegrationEnabled());
        }
    }

    public int getItemCount() {
        // Returns 0 until setupList has attached an adapter, for example when the first result was
        // empty.
        if (rvList.getAdapter() != null) {
            return rvList.getAdapter().getItemCount();
        } else {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first. This switch reacts only to the close icon.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.ivCloseNotification:
                llNotification.setVisibility(View.GONE);
                break;
        }
    }


}
