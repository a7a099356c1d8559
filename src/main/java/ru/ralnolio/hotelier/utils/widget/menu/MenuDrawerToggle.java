/*
 * Extends the customizable ActionBarDrawerToggle to turn drawer events into two listener calls.
 * The first is an open request, sent when the navigation button or the home item is tapped while
 * the drawer is closed. The second is a close report carrying the menu item id left in
 * MenuDrawerLayout. An open flag, kept from the drawer callbacks, decides whether an open request
 * is sent. The layout is held weakly, so a collected layout reads as id -1 and is not reset.
 */
package ru.ralnolio.hotelier.utils.widget.menu;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import java.lang.ref.WeakReference;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.utils.customizableactionbardrawertoggle.ActionBarDrawerToggle;
import ru.ralnolio.hotelier.utils.customizableactionbardrawertoggle.ToolbarNavigationClickListener;

public class MenuDrawerToggle extends ActionBarDrawerToggle implements ToolbarNavigationClickListener {

    private ToolbarNavigationClickListener mToolbarNavigationClickListener;

    private final WeakReference<MenuDrawerLayout> mDrawerReference;

    private boolean mIsDrawerOpen;

    private OnDrawerStateChangeListener mOnDrawerStateChangeListener;

    public MenuDrawerToggle(Activity activity, MenuDrawerLayout drawerLayout, Toolbar toolbar) {
        super(activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        // This goes to super directly because the override below stores its argument as the
        // forwarded listener, so passing this there would make onClick call itself without end.
        super.setToolbarNavigationClickListener(this);
        mDrawerReference = new WeakReference<>(drawerLayout);
    }

    /**
     * Left empty, so slide progress is ignored here and super's handling of it is not run.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        mIsDrawerOpen = true;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        mIsDrawerOpen = false;
        if (mOnDrawerStateChangeListener != null) {
            // The id is read before resetMenuId, so the listener sees the item chosen through
            // forceCloseDrawer, or -1 when the drawer closed any other way.
            mOnDrawerStateChangeListener.onDrawerClosed(getMenuId());
        }
        resetMenuId();
    }

    private int getMenuId() {
        if (mDrawerReference == null) {
            return -1;
        }
        MenuDrawerLayout menuDrawerLayout = mDrawerReference.get();
        if (menuDrawerLayout == null) {
            return -1;
        }
        return menuDrawerLayout.getMenuItemId();
    }

    private void resetMenuId() {
        if (mDrawerReference == null) {
            return;
        }
        MenuDrawerLayout menuDrawerLayout = mDrawerReference.get();
        if (menuDrawerLayout == null) {
            return;
        }
        menuDrawerLayout.resetMenuId();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if ((item.getItemId() == android.R.id.home)
                && !mIsDrawerOpen && (mOnDrawerStateChangeListener != null)) {
            mOnDrawerStateChangeListener.onDrawerOpen();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onClick(View view) {
        boolean result = true;
        if (mToolbarNavigationClickListener != null) {
            // The forwarded listener's result is returned; with none set, the click counts as
            // handled.
            result = mToolbarNavigationClickListener.onClick(view);
        }
        if (!mIsDrawerOpen && (mOnDrawerStateChangeListener != null)) {
            mOnDrawerStateChangeListener.onDrawerOpen();
        }
        return result;
    }

    /**
     * One listener receives both the close report and the open request.
     */
    public void setOnDrawerClosedListener(OnDrawerStateChangeListener listener) {
        mOnDrawerStateChangeListener = listener;
    }

    @Override
    public void setToolbarNavigationClickListener(ToolbarNavigationClickListener onToolbarNavigationClickListener) {
        mToolbarNavigationClickListener = onToolbarNavigationClickListener;
    }

    public interface OnDrawerStateChangeListener {

        void onDrawerClosed(int menuId);

        void onDrawerOpen();
    }
}
