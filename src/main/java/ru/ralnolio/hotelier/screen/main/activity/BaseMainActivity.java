/*
 * Manages the main screen's drawer menu fragment and a single content fragment, tracking the
 * content fragment by its fully qualified class name in mCurrentFragmentTag. onInitFragments adds
 * the menu fragment only if none is already registered under its tag. replaceFragmentIfNeed and
 * removeCurrentFragment swap or drop the content fragment, and each first calls
 * dismissApplyChanges on the outgoing one.
 */
package ru.ralnolio.hotelier.screen.main.activity;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.main.fragment.MenuFragment;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.BaseFragment;
import ru.ralnolio.hotelier.utils.widget.menu.OnMenuItemSelectedListener;

abstract class BaseMainActivity
        extends BaseActivity
        implements OnMenuItemSelectedListener {

    /**
     * Holds the class name of the shown content fragment and is null when none is shown.
     * Subclasses save it in the instance state and restore it from there.
     */
    protected String mCurrentFragmentTag;
    public MenuFragment mMenuFragment;

    @Override
    protected void onInitFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String androidDrawerFragmentTag = MenuFragment.class.getName();
        // The FragmentManager restores added fragments after recreation, so the tag lookup finds
        // the existing menu fragment and a new one is created only when none is found.
        mMenuFragment = Views.findFragmentByTag(fragmentManager, androidDrawerFragmentTag);

        if (mMenuFragment == null) {
            mMenuFragment = MenuFragment.newInstance();

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.menu_container, mMenuFragment, androidDrawerFragmentTag);
            transaction.commit();
        }
    }

    public void replaceFragmentIfNeed(final @Nullable Fragment fragment) {
        // Fragments are compared by class, so a new instance of the class already shown is
        // ignored. For example, choosing Dashboard while DashboardFragment is current does
        // nothing. TextUtils.equals also copes with a null tag.
        if (fragment != null && !TextUtils.equals(mCurrentFragmentTag, fragment.getClass().getName())) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            BaseFragment baseFragment = (BaseFragment) fragmentManager.findFragmentByTag(mCurrentFragmentTag);
            if (baseFragment != null) {
                baseFragment.dismissApplyChanges();
            }
            // The tag is updated before replaceFragment runs, so later lookups use the incoming
            // fragment's class name.
            mCurrentFragmentTag = fragment.getClass().getName();
            replaceFragment(fragment);
        }
    }

    /**
     * Does nothing when no fragment is stored under the current tag. Otherwise the tag is
     * cleared once the fragment is removed.
     */
    public void removeCurrentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        BaseFragment baseFragment = (BaseFragment) fragmentManager.findFragmentByTag(mCurrentFragmentTag);
        if (baseFragment != null) {
            baseFragment.dismissApplyChanges();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(baseFragment);
            transaction.commit();
            mCurrentFragmentTag = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_main;
    }
}
