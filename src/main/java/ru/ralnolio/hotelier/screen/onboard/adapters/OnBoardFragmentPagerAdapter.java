/*
 * Feeds a ViewPager with fragments held in FragmentContainer objects, using each container itself
 * as the page key. Between the pager's startUpdate and finishUpdate calls, instantiateItem and
 * destroyItem put their add and remove steps into one shared FragmentTransaction, which is opened
 * on first use. finishUpdate commits that transaction, runs it at once and resets it to null, so
 * every update cycle gets a fresh one. isViewFromObject then ties a page view to its container
 * through the fragment's view.
 */
package ru.ralnolio.hotelier.screen.onboard.adapters;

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

import ru.ralnolio.hotelier.utils.ArrayUtils;
import ru.ralnolio.hotelier.utils.widget.pager.fragment.FragmentContainer;

/**
 * PagerAdapter for displaying fragments from {@link FragmentContainer}.
 */
public class OnBoardFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager mFm;
    private List<FragmentContainer> mContainers;
    /**
     * Pending transaction for the current update cycle; it is null outside one and is created by
     * the first instantiateItem or destroyItem call.
     */
    private FragmentTransaction mTransaction = null;
    private FragmentContainer mCurrentPrimaryItem = null;
    private Context context;

    public OnBoardFragmentPagerAdapter(Context context, @NonNull FragmentManager fm, @NonNull List<FragmentContainer> containers) {
        mFm = fm;
        mContainers = containers;
        this.context = context;
    }


    /**
     * Returns null for a position outside the list and an empty string for every valid page.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        FragmentContainer item = getItem(position);
        if (item == null)
            return null;
        return "";
    }

    @Override
    public int getCount() {
        return ArrayUtils.isEmpty(mContainers) ? 0 : mContainers.size();
    }

    /**
     * Bounds check against getCount; with three containers, positions 3 and -1 both give null.
     */
    @Nullable
    public FragmentContainer getItem(int position) {
        if (position >= getCount() || position < 0)
            return null;
        return mContainers.get(position);
    }

    /**
     * The fragments are added into the pager by its view id, so a pager without an id fails here,
     * before any transaction is built.
     */
    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @SuppressLint("CommitTransaction")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FragmentContainer container1 = getItem(position);
        if (container1 == null)
            return null;

        if (mTransaction == null) {
            mTransaction = mFm.beginTransaction();
        }

        Fragment f = container1.getFragment();
        if (!container1.isExisting()) {
            mTransaction.add(container.getId(), f, f.getClass().getName());
        }

        return container1;
    }

    /**
     * Removal joins the same pending transaction as the adds and takes effect only in
     * finishUpdate; there is no isExisting check here.
     */
    @SuppressLint("CommitTransaction")
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        FragmentContainer container1 = (FragmentContainer) object;

        if (mTransaction == null) {
            mTransaction = mFm.beginTransaction();
        }
        mTransaction.remove(container1.getFragment());
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        FragmentContainer container1 = (FragmentContainer) object;

        if (container1 != mCurrentPrimaryItem) {
            mCurrentPrimaryItem = container1;
        }
    }

    /**
     * commitAllowingStateLoss lets the commit go through even after state is saved, and
     * executePendingTransactions runs it right away so the fragments' views exist when
     * isViewFromObject is checked.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        if (mTransaction != null) {
            mTransaction.commitAllowingStateLoss();
            mFm.executePendingTransactions();
        }
        mTransaction = null;
    }

    /**
     * Matches only once the fragment has a view; before the transaction has run, getView() is null
     * and no page view matches.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((FragmentContainer) object).getFragment().getView() == view;
    }

}
