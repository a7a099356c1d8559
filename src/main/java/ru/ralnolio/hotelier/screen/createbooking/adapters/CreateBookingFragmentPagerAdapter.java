/*
 * ViewPager adapter that pages through a supplied list of fragment containers and batches fragment
 * adds and removals into one FragmentManager transaction per pager update. The pager calls
 * startUpdate first, then instantiateItem and destroyItem, which queue operations on the shared
 * pending transaction. It then calls setPrimaryItem, which deactivates the previous page's
 * fragment and activates the new one, and finally finishUpdate, which commits and runs the queued
 * work at once. Every fragment is cast to AbstractCreateBookingFragment for page titles and
 * activation hooks.
 */
package ru.ralnolio.hotelier.screen.createbooking.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import ru.ralnolio.hotelier.screen.createbooking.fragment.AbstractCreateBookingFragment;
import ru.ralnolio.hotelier.utils.ArrayUtils;
import ru.ralnolio.hotelier.utils.widget.pager.fragment.FragmentContainer;

public class CreateBookingFragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager mFm;
    /**
     * Held by reference; the adapter never copies or changes it.
     */
    private List<FragmentContainer> mContainers;
    /**
     * Opened lazily by instantiateItem or destroyItem and reset to null in finishUpdate, so each
     * pager update uses at most one transaction.
     */
    private FragmentTransaction mTransaction = null;
    /**
     * Last container made primary, compared by reference to detect page changes.
     */
    private FragmentContainer mCurrentPrimaryItem = null;
    private Context context;

    public CreateBookingFragmentPagerAdapter(Context context, @NonNull FragmentManager fm, @NonNull List<FragmentContainer> fragmentEntries) {
        mFm = fm;
        mContainers = fragmentEntries;
        this.context = context;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        FragmentContainer entry = getItem(position);
        // An out-of-range position gives a null title instead of an exception.
        if (entry == null) {
            return null;
        }

        return ((AbstractCreateBookingFragment) entry.getFragment()).getPageTitle(context);
    }

    @Override
    public int getCount() {
        return ArrayUtils.isEmpty(mContainers) ? 0 : mContainers.size();
    }

    @Nullable
    public FragmentContainer getItem(int position) {
        // Bounds check before indexing, e.g. with 3 containers positions 3 and -1 both return
        // null.
        if (position >= getCount() || position < 0) {
            return null;
        }

        return mContainers.get(position);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragments are added into the container by its view id, so a pager without an id is
        // rejected before any transaction starts.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @SuppressLint("CommitTransaction")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FragmentContainer entry = getItem(position);
        if (entry == null) {
            return null;
        }

        if (mTransaction == null) {
            mTransaction = mFm.beginTransaction();
        }

        Fragment fragment = entry.getFragment();
        // Containers flagged as existing are not added again; the container is still returned so
        // the pager tracks it.
        if (!entry.isExisting()) {
            // The tag is the fragment's class name, so two fragments of the same class share a
            // tag.
            mTransaction.add(container.getId(), fragment, fragment.getClass().getName());
        }

        // The container, not the fragment, is the page key; destroyItem, setPrimaryItem and
        // isViewFromObject all cast back to FragmentContainer.
        return entry;
    }

    @SuppressLint("CommitTransaction")
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        FragmentContainer entry = (FragmentContainer) object;
        if (mTransaction == null) {
            mTransaction = mFm.beginTransaction();
        }

        // Removal is only queued here and takes effect when finishUpdate commits.
        mTransaction.remove(entry.getFragment());
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        FragmentContainer entry = (FragmentContainer) object;
        // Reference check means repeated calls for the same page do nothing, so activated and
        // deactivated fire once per actual change.
        if (entry != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                ((AbstractCreateBookingFragment) mCurrentPrimaryItem.getFragment()).deactivated();
            }

            mCurrentPrimaryItem = entry;

            ((AbstractCreateBookingFragment) mCurrentPrimaryItem.getFragment()).activated();
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mTransaction != null) {
            // Committing with state loss allowed lets the update go through even after state is
            // saved; executing at once makes added fragment views exist before the pager checks
            // isViewFromObject.
            mTransaction.commitAllowingStateLoss();
            mFm.executePendingTransactions();
        }

        // Cleared even when nothing was queued, so the next update starts a fresh transaction.
        mTransaction = null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches when the fragment's root view is this view; a fragment that has not
        // created its view yet returns null and matches nothing.
        return ((FragmentContainer) object).getFragment().getView() == view;
    }
}
