/*
 * Drives the app's side menu: it builds the menu items, picks which item to open first, routes
 * item clicks and runs the log-out flow. setUpItems lists the items and then auto-selects one,
 * while updateMenuItems clears the selection and lists them again without selecting. Clicks go
 * through submitItemClick, which either navigates or opens the quit dialog. When the user confirms
 * quitting, submitQuitAction sends the log-out request, and the view must then call
 * submitQuitResults to end the session and open the login screen.
 */
package ru.ralnolio.hotelier.mvp.menu;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.MenuHelper;
import ru.ralnolio.hotelier.content.helpers.UserPermissions;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.authorization.logout.request.LogOutRequest;
import ru.ralnolio.hotelier.content.model.ui.menu.MenuItem;
import ru.ralnolio.hotelier.core.session.SessionManager;

public class MenuPresenter {

    private StringResourcesHandler mHandler;
    private MenuView mView;

    public MenuPresenter(@NonNull StringResourcesHandler handler, @NonNull MenuView view) {
        this.mHandler = handler;
        this.mView = view;
    }

    public void setUpItems(@NonNull Context context) {
        List<MenuItem> items = MenuHelper.createMenuItems(context);
        mView.setItems(items);
        selectMenuItemIfNeed(items);
    }

    /**
     * The default is chosen by permission, first match wins: web PMS provider with booking gives
     * 8, booking gives 1, quota gives 3, rate plans gives 4, otherwise -1. A last selected
     * position inside the list overrides it. For example, position 2 of a 5-item list uses that
     * item's id. If both stay at -1, nothing is selected.
     */
    private void selectMenuItemIfNeed(@NonNull List<MenuItem> items) {
        int menuItemId = -1;

        if (DataStore.getInstance().isWebPmsProvider(mView.getPresenterContext()) &&
                UserPermissions.isShowBooking(mView.getPresenterContext())) menuItemId = 8;
        else if (UserPermissions.isShowBooking(mView.getPresenterContext())) menuItemId = 1;
        else if (UserPermissions.isShowQuota(mView.getPresenterContext())) menuItemId = 3;
        else if (UserPermissions.isShowRatePlans(mView.getPresenterContext())) menuItemId = 4;

        // A previously selected item takes precedence over the permission-based default
        int lastSelectedPosition = mView.getLastSelectedPosition();
        if (lastSelectedPosition >= 0 && lastSelectedPosition < items.size()) {
            menuItemId = items.get(lastSelectedPosition).getId();
        }

        if (menuItemId != -1) {
            submitItemNavigation(menuItemId, MenuHelper.getMenuIndex(items, menuItemId));
        }
    }

    public void submitItemClick(int itemId, int position) {
        // Tapping the item that is already selected does nothing, so the same screen is not opened
        // again.
        if (mView.getLastSelectedPosition() == position) {
            return;
        }
        switch (itemId) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
                submitItemNavigation(itemId, position);
                break;
            // Id 9 opens a confirmation dialog instead of navigating. Ids not in the list are
            // ignored.
            case 9:
                showQuitDialog();
                break;
            default:
                break;
        }
    }

    private void submitItemNavigation(int itemId, int index) {
        mView.selectItem(itemId);
        mView.navigateSelectedItem(itemId);
    }

    public void submitBookingCreation() {
        // Integer.MAX_VALUE is never a real list index, so the same-position guard in
        // submitItemClick does not skip id 10.
        submitItemClick(10, Integer.MAX_VALUE);
    }

    private void showQuitDialog() {
        mView.showActionDialog(mHandler.getString(R.string.dialog_title_attention),
                mHandler.getString(R.string.menu_dialog_quit_message),
                mHandler.getString(R.string.dialog_button_positive),
                mHandler.getString(R.string.dialog_button_negative));
    }

    public void submitQuitAction() {
        mView.showQuitInProgress(mHandler.getString(R.string.dialog_title_please_wait));
        mView.requestLogOut(new LogOutRequest());
    }

    public void submitQuitResults() {
        mView.hideLoading();
        // The session is destroyed before navigating, so the login screen starts without the old
        // session.
        SessionManager.getInstance().destroySession(mView.getPresenterContext());
        mView.navigateLogin();
    }

    public void updateMenuItems(@NonNull Context context) {
        // Clearing the selection first stops the old highlight from pointing into the replaced
        // list.
        mView.clearSelection();
        List<MenuItem> items = MenuHelper.createMenuItems(context);
        mView.setItems(items);
    }
}
