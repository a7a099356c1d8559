package ru.ralnolio.hotelier.screen.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.UserPermissions;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.authorization.logout.request.LogOutRequest;
import ru.ralnolio.hotelier.content.model.ui.menu.MenuItem;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.menu.MenuPresenter;
import ru.ralnolio.hotelier.mvp.menu.MenuView;
import ru.ralnolio.hotelier.screen.base.fragment.BaseProcessFragment;
import ru.ralnolio.hotelier.screen.login.activity.LoginActivity;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.adapters.menu.MenuItemAdapter;
import ru.ralnolio.hotelier.utils.fragments.dialog.ActionDialogFragment;
import ru.ralnolio.hotelier.utils.widget.menu.OnMenuItemSelectedListener;

/**
 * Menu screen. Clicks and selection changes go through MenuPresenter, and the adapter mirrors the
 * selection the presenter asks for.
 */
public class MenuFragment extends BaseProcessFragment implements
        MenuView, MenuItemAdapter.OnMenuItemClickListener, View.OnClickListener {

    private MenuPresenter mPresenter;

    private MenuItemAdapter mAdapter;

    @NonNull
    public static MenuFragment newInstance() {
        return new MenuFragment();
    }
    private View mBookingCreationLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mBookingCreationLayout = Views.findById(view, R.id.layout_create_booking);
        final RecyclerView mMenuList = Views.findById(view, R.id.list_menu_items);

        // mAdapter is created in onFirstInit and is attached only after super.onViewCreated, so it
        // must exist by then or the list gets a null adapter.
        super.onViewCreated(view, savedInstanceState);

        mMenuList.setAdapter(mAdapter);
    }

    @Override
    protected void onFirstInit() {
        // The presenter gets getString as its text source, so labels follow the fragment's
        // resources.
        mPresenter = new MenuPresenter(this::getString, this);

        mAdapter = new MenuItemAdapter(getActivity());

        mPresenter.setUpItems(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners are attached here and cleared in onPause, so clicks reach the presenter only
        // while the fragment is resumed.
        mAdapter.setOnMenuItemClickListener(this);
        mBookingCreationLayout.setOnClickListener(this);
        // Visibility is recomputed on every resume, not once at creation.
        updateCreateBookingButton(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();

        mAdapter.setOnMenuItemClickListener(null);
        mBookingCreationLayout.setOnClickListener(null);
    }

    @Override
    public void setItems(@NonNull List<MenuItem> items) {
        mAdapter.setItems(items);
    }

    @Override
    public int getLastSelectedPosition() {
        return mAdapter.getSelectedItem();
    }

    @Override
    public void selectItemPosition(int position) {
        // Clearing first leaves only the new position selected.
        mAdapter.clearSelection();

        mAdapter.selectItem(position);
    }

    @Override
    public void selectItem(int itemId) {
        // Searches by id, not position. The first match wins. If no item has this id, nothing
        // stays selected.
        mAdapter.clearSelection();

        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            MenuItem item = mAdapter.getItem(i);

            if (item.getId() == itemId) {
                mAdapter.selectItem(i);

                break;
            }
        }
    }

    @NonNull
    @Override
    public List<MenuItem> getItems() {
        return mAdapter.getItems();
    }

    @Override
    public void navigateSelectedItem(int position) {
        // If the host activity does not implement the listener, the selection is silently dropped.
        if (getActivity() instanceof OnMenuItemSelectedListener) {
            OnMenuItemSelectedListener listener = (OnMenuItemSelectedListener) getActivity();
            listener.onMenuItemSelected(position);
        }
    }

    @Override
    public void showActionDialog(@NonNull String title, @NonNull String content, @NonNull String positiveButton,
                                 @NonNull String negativeButton) {
        showActionDialog(title, content, positiveButton, this::onUserQuitAccept, negativeButton, null);
    }

    /**
     * The dialog is dismissed before the quit is submitted, so it does not stay open over the
     * progress dialog.
     */
    private void onUserQuitAccept(@NonNull View clickedView) {
        ActionDialogFragment dialog = getActionDialog();

        if (dialog != null) {
            dialog.dismiss();
        }

        mPresenter.submitQuitAction();
    }

    @Override
    public void showQuitInProgress(@NonNull String message) {
        showProgressDialog(message);
    }

    @Override
    public void requestLogOut(@NonNull LogOutRequest request) {
        getResponse(TaskId.LOG_OUT, request);
    }

    @Override
    public void hideLoading() {
        dismissProgressIfExist();
    }

    /**
     * As on a forbidden answer: the login screen clears the task, and this screen is finished.
     */
    @Override
    public void navigateLogin() {
        LoginActivity.start(getActivity());
        getActivity().supportFinishAfterTransition();
    }

    @Override
    public void clearSelection() {
        mAdapter.clearSelection();
    }

    @NonNull
    @Override
    public Context getPresenterContext() {
        return getActivity();
    }

    @Override
    public void onMenuItemClick(int position, int itemId) {
        mPresenter.submitItemClick(position, itemId);
    }

    /**
     * Neither taskConfig nor result is read. Every finished task here is reported to the presenter
     * as the quit outcome.
     */
    @Override
    public void onTaskFinished(@NonNull TaskConfig taskConfig, @NonNull ResultContainer result) {
        mPresenter.submitQuitResults();
    }

    public void updateMenu() {
        mPresenter.updateMenuItems(getActivity());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_menu;
    }

    @Override
    public void onClick(View view) {
        // The booking layout is the only view given this listener, so any click means "create
        // booking".
        mPresenter.submitBookingCreation();
    }

    /**
     * The button shows only when both the provider check and the create-booking permission pass.
     * The null check allows calls before the view exists.
     */
    public void updateCreateBookingButton(Context context) {
        boolean isBtnAvailable = DataStore.getInstance().isWebPmsProvider(context) &&
                UserPermissions.isCreateBooking(context);

        if (mBookingCreationLayout != null) {
            mBookingCreationLayout.setVisibility(isBtnAvailable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onTaskStarted(@NonNull TaskConfig taskConfig) {
    }
}
