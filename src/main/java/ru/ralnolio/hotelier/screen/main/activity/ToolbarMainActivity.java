/*
 * Adds the toolbar and the navigation drawer to the main screen and restores the title and current
 * fragment tag saved in the instance state. Drawer and toolbar-navigation listeners are attached
 * in onResume and detached in onPause, so their callbacks only reach a resumed activity. Options
 * items, configuration changes, post-create and state saving are forwarded to the
 * MenuDrawerToggle. onDrawerOpen and onDrawerClosed are empty hooks that subclasses override.
 */
package ru.ralnolio.hotelier.screen.main.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.activitylist.fragment.ActivityListFragment;
import ru.ralnolio.hotelier.screen.main.fragment.BookingFragment;
import ru.ralnolio.hotelier.utils.Utils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.customizableactionbardrawertoggle.ToolbarNavigationClickListener;
import ru.ralnolio.hotelier.utils.widget.menu.MenuDrawerLayout;
import ru.ralnolio.hotelier.utils.widget.menu.MenuDrawerToggle;

abstract class ToolbarMainActivity
        extends BaseMainActivity
        implements MenuDrawerToggle.OnDrawerStateChangeListener, ToolbarNavigationClickListener {

    /**
     * Bundle keys written in onSaveInstanceState and read back in configureActionBar.
     */
    private static final String KEY_LAST_TITLE = "last-title";
    private static final String KEY_CURRENT_FRAGMENT_TAG = "current-fragment-tag";

    protected MenuDrawerLayout mDrawerLayout;
    protected MenuDrawerToggle mDrawerToggle;
    protected Toolbar mToolbar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        configureActionBar(savedInstanceState);
    }

    protected void configureActionBar(final @Nullable Bundle savedInstanceState) {
        mToolbar = Views.findById(this, R.id.toolbar);
        setSupportActionBar(mToolbar);
        // mActionBar is inherited and assigned here. Code in subclasses calls it without a null
        // check, so it must be set before that code runs.
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);

        mDrawerLayout = Views.findById(this, R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.menu_drawer_shadow, GravityCompat.START);
        mDrawerToggle = new MenuDrawerToggle(this, mDrawerLayout, mToolbar);

        if (savedInstanceState != null) {
            // Restoring mCurrentFragmentTag lets replaceFragmentIfNeed recognise that the restored
            // screen is already shown and skip replacing it.
            mActionBar.setTitle(savedInstanceState.getString(KEY_LAST_TITLE));
            mCurrentFragmentTag = savedInstanceState.getString(KEY_CURRENT_FRAGMENT_TAG);
        }
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();

        mDrawerToggle.setOnDrawerClosedListener(this);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.setToolbarNavigationClickListener(this);

        // The options are reset unless BookingFragment or ActivityListFragment is current. Those
        // two keep the options they set, and the class names are compared ignoring case. A null
        // tag always resets the options.
        if (mCurrentFragmentTag == null || (!mCurrentFragmentTag.equalsIgnoreCase(BookingFragment.class.getName())
                && !mCurrentFragmentTag.equalsIgnoreCase(ActivityListFragment.class.getName()))) {
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_TITLE);
        }
    }

    @Override
    @CallSuper
    protected void onPause() {
        super.onPause();

        mDrawerToggle.setOnDrawerClosedListener(null);
        mDrawerLayout.removeDrawerListener(mDrawerToggle);
        mDrawerToggle.setToolbarNavigationClickListener(null);
    }

    @Override
    @CallSuper
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The toggle is synced after onPostCreate so its indicator matches the drawer state
        // restored from the bundle.
        mDrawerToggle.syncState(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the item first, and the superclass handles it only if the toggle does
        // not consume it.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        mDrawerToggle.onSavedInstanceState(savedInstanceState);
        savedInstanceState.putString(KEY_LAST_TITLE, Utils.getNonNullString(mActionBar.getTitle()));
        savedInstanceState.putString(KEY_CURRENT_FRAGMENT_TAG, mCurrentFragmentTag);
    }

    @Override
    public boolean onClick(View v) {
        // Toolbar navigation clicks are always reported as handled, with no further action.
        return true;
    }

    @Override
    public void onDrawerOpen() {
        //nothing.
    }

    @Override
    public void onDrawerClosed(int position) {
        //nothing.
    }
}
