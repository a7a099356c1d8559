/*
 * Serves a fixed list of FragmentContainer pages to a ViewPager and uses each container as the
 * page key. instantiateItem and destroyItem queue adds and removes on one transaction that is
 * begun lazily. finishUpdate commits that transaction and executes it at once, so the changes are
 * applied before later pager calls. Page titles come from the fragments themselves, so each
 * fragment must be an AbstractQuotaGroupDetailsFragment.
 */
package ru.ralnolio.hotelier.utils.widget.pager.fragment;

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

import ru.ralnolio.hotelier.screen.quota.group.details.fragment.AbstractQuotaGroupDetailsFragment;
import ru.ralnolio.hotelier.utils.ArrayUtils;

public class RetainedFragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager mFm;
    private FragmentTransaction mTransaction = null;
    private FragmentContainer mCurrentPrimaryItem = null;
    private List<FragmentContainer> mContainers;
    private Context context;

    public RetainedFragmentPagerAdapter(Context context,
                                        @NonNull FragmentManager fm,
                                        @NonNull List<FragmentContainer> containers) {
        mFm = fm;
        mContainers = containers;
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        FragmentContainer fragmentContainer = getItem(position);
        if (fragmentContainer == null) {
            return null;
        }
        return ((AbstractQuotaGroupDetailsFragment) fragmentContainer.getFragment()).getPageTitle(context);
    }

    @Override
    public int getCount() {
        // A list that ArrayUtils.isEmpty reports as empty counts as zero pages, and getItem then
        // returns null for every position.
        return ArrayUtils.isEmpty(mContainers) ? 0 : mContainers.size();
    }

    @Nullable
    public FragmentContainer getItem(int position) {
        if (position >= getCount() || position < 0) {
            return null;
        }
        return mContainers.get(position);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // The pager needs an id because fragments are added into the container by that id.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @SuppressLint("CommitTransaction")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FragmentContainer fragmentContainer = getItem(position);
        if (fragmentContainer == null) {
            return null;
        }

        if (mTransaction == null) {
            mTransaction = mFm.beginTransaction();
        }

        Fragment fragment = fragmentContainer.getFragment();
        // Fragments that are still attached are reused instead of being added again
        if (!fragmentContainer.isExisting() || !fragment.isAdded()) {
            mTransaction.add(container.getId(), fragment, fragment.getClass().getName());
        }
        return fragmentContainer;
    }

    @SuppressLint("CommitTransaction")
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        FragmentContainer fragmentContainer = (FragmentContainer) object;

        if (mTransaction == null) {
            mTransaction = mFm.beginTransaction();
        }
        // Even fragments marked existing are removed here; the next instantiateItem sees isAdded
        // as false and adds them back.
        mTransaction.remove(fragmentContainer.getFragment());
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        FragmentContainer fragmentContainer = (FragmentContainer) object;
        if (fragmentContainer != mCurrentPrimaryItem) {
            // Only records the primary page; no fragment state is changed.
            mCurrentPrimaryItem = fragmentContainer;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mTransaction != null) {
            // Commits allowing state loss and runs the transaction at once, then drops it so the
            // next update begins a new one.
            mTransaction.commitAllowingStateLoss();
            mFm.executePendingTransactions();
        }
        mTransaction = null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches a view only when that view is the identical root view of its fragment.
        return ((FragmentContainer) object).getFragment().getView() == view;
    }
}
