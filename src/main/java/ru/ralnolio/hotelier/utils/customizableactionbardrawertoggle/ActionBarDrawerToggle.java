package ru.ralnolio.hotelier.utils.customizableactionbardrawertoggle;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Drawer toggle for a Toolbar whose navigation tap is first offered to a
 * ToolbarNavigationClickListener: the START drawer is opened or closed only when that listener
 * returns true, or when none is set. The indicator (hamburger/arrow) and its descriptions are left
 * to AndroidX's ActionBarDrawerToggle, which this class feeds with the drawer events it receives.
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private static final String KEY_DRAWER_OPEN = "action-bar-drawer-toggle.drawer-open";

    private final androidx.appcompat.app.ActionBarDrawerToggle mToggle;

    private final DrawerLayout mDrawerLayout;

    private ToolbarNavigationClickListener mToolbarNavigationClickListener;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 @StringRes int openDrawerContentDescRes,
                                 @StringRes int closeDrawerContentDescRes) {
        mDrawerLayout = drawerLayout;
        mToggle = new androidx.appcompat.app.ActionBarDrawerToggle(activity, drawerLayout, toolbar,
                openDrawerContentDescRes, closeDrawerContentDescRes);
        // Replaces the listener AndroidX's toggle has just set, so the tap goes through
        // onToolbarNavigationClick and the outer listener first.
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(this::onToolbarNavigationClick);
        }
    }

    private void onToolbarNavigationClick(View view) {
        boolean goOn = mToolbarNavigationClickListener == null
                || mToolbarNavigationClickListener.onClick(view);
        if (goOn && mToggle.isDrawerIndicatorEnabled()) {
            toggle();
        }
    }

    /**
     * Closes the START drawer when it shows, else opens it, unless its lock mode forbids the move.
     */
    private void toggle() {
        int lockMode = mDrawerLayout.getDrawerLockMode(GravityCompat.START);
        if (mDrawerLayout.isDrawerVisible(GravityCompat.START)
                && lockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (lockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * The listener is asked on every navigation tap; null lets every tap toggle the drawer.
     */
    public void setToolbarNavigationClickListener(
            @Nullable ToolbarNavigationClickListener onToolbarNavigationClickListener) {
        mToolbarNavigationClickListener = onToolbarNavigationClickListener;
    }

    /**
     * Handles the home item the way AndroidX's toggle does: it toggles the drawer and returns true.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        return mToggle.onOptionsItemSelected(item);
    }

    /**
     * Call from onPostCreate, after the drawer has restored its state. A drawer that was open when
     * the state was saved (and that its layout did not reopen itself) is opened again, the
     * indicator is set to match, and an open drawer is reported to onDrawerOpened, so a subclass
     * tracking the open state starts from the restored one.
     */
    public void syncState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_DRAWER_OPEN)
                && !mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.openDrawer(GravityCompat.START, false);
        }
        mToggle.syncState();
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            View drawerView = findStartDrawer();
            if (drawerView != null) {
                onDrawerOpened(drawerView);
            }
        }
    }

    /**
     * Stores whether the START drawer is open, for syncState.
     */
    public void onSavedInstanceState(@NonNull Bundle outState) {
        outState.putBoolean(KEY_DRAWER_OPEN, mDrawerLayout.isDrawerOpen(GravityCompat.START));
    }

    public void onConfigurationChanged(Configuration newConfig) {
        mToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
        mToggle.onDrawerSlide(drawerView, slideOffset);
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        mToggle.onDrawerOpened(drawerView);
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        mToggle.onDrawerClosed(drawerView);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        mToggle.onDrawerStateChanged(newState);
    }

    @Nullable
    private View findStartDrawer() {
        int layoutDirection = ViewCompat.getLayoutDirection(mDrawerLayout);
        int start = GravityCompat.getAbsoluteGravity(GravityCompat.START, layoutDirection)
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < mDrawerLayout.getChildCount(); i++) {
            View child = mDrawerLayout.getChildAt(i);
            int gravity = ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity;
            if ((GravityCompat.getAbsoluteGravity(gravity, layoutDirection)
                    & Gravity.HORIZONTAL_GRAVITY_MASK) == start) {
                return child;
            }
        }
        return null;
    }
}
