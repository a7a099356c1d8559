package ru.ralnolio.hotelier.screen.main.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.quota.blocks.request.QuotaBlocksRequest;
import ru.ralnolio.hotelier.content.model.quota.blocks.response.QuotaBlock;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.quota.blocks.QuotaBlockPresenter;
import ru.ralnolio.hotelier.mvp.quota.blocks.QuotaBlocksView;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.screen.quota.availabilities.activity.QuotaBlockAvailabilitiesActivity;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.adapters.quota.blocks.QuotaBlocksAdapter;
import ru.ralnolio.hotelier.utils.base.ExtendedAdapter;
import ru.ralnolio.hotelier.utils.widget.OnProviderAccountChangeListener;

/**
 * List of quota blocks. Tapping a block opens its availabilities screen.
 */
public class QuotaBlocksFragment extends ProcessFragment implements
        ExtendedAdapter.OnItemClickListener, QuotaBlocksView, OnProviderAccountChangeListener {

    private QuotaBlockPresenter mPresenter;

    private RecyclerView mBlockList;

    private QuotaBlocksAdapter mAdapter;

    @NonNull
    public static QuotaBlocksFragment newInstance() {
        return new QuotaBlocksFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mBlockList = Views.findById(view, R.id.list_quota_blocks);

        // mAdapter comes from onFirstInit, so it is attached only after super.onViewCreated.
        super.onViewCreated(view, savedInstanceState);

        mBlockList.setAdapter(mAdapter);
        mBlockList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.list_item_divider)
                .showLastDivider()
                .sizeResId(R.dimen.item_list_divider_horizontal)
                .build());
        // Records a screen view each time the view is created.
        AppDelegate.get().gaScreen(AppDelegate.QUOTA_BLOCKS_SCREEN_NAME);
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();

        mPresenter = new QuotaBlockPresenter(this::getString, this);

        mAdapter = new QuotaBlocksAdapter(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The click listener is set only between onResume and onPause.
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        mAdapter.setOnItemClickListener(null);
    }

    @Override
    protected void initCacheIfExist() {
        mPresenter.checkCache();
    }

    @Override
    protected void onRetryClick() {
        mPresenter.retryQuotaBlocks();
    }

    @Override
    public void setUpItems(@Nullable List<QuotaBlock> items) {
        // Items go to addItems. The adapter is emptied only through clearItems.
        mAdapter.addItems(items);
    }

    @Override
    public void sendRequest() {
        getResponse(TaskId.QUOTA_BLOCKS, new QuotaBlocksRequest());
    }

    @Override
    public void showError(@NonNull String title, @NonNull String error) {
        // The title is ignored. Only the error text is shown, in a snackbar anchored to the list.
        showSnackbarMessage(mBlockList, error);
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

    @Override
    public void clearItems() {
        mAdapter.clear();
    }

    @Override
    public void showLoading() {
        // mIsRefreshing is kept in step with the swipe spinner in both directions.
        mIsRefreshing = true;

        mSwipeRefresh.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        mIsRefreshing = false;

        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onItemClick(@NonNull Object item, int position) {
        // The cast assumes this adapter only delivers QuotaBlock items.
        QuotaBlock block = (QuotaBlock) item;

        mPresenter.selectItem(block);
    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig taskConfig, @NonNull ResultContainer result) {
        // Every finished task is treated as a quota-block result. taskConfig is not checked.
        mPresenter.submitQuotaBlocksResults(result);
    }

    @Override
    public void navigateQuotaBlockDetails(@NonNull QuotaBlock item) {

        // Only the block's name and id are passed to the next screen.
        QuotaBlockAvailabilitiesActivity.start(getActivity(), item.getName(), item.getId());
    }

    @Override
    public void onDataUpdateRequested() {
        mPresenter.updateContent();
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_quota_blocks;
    }
}
