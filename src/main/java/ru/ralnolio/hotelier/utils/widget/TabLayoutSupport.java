package ru.ralnolio.hotelier.utils.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

/**
 * Binds a TabLayout to a RecyclerViewPager the way TabLayout.setupWithViewPager binds a ViewPager:
 * one tab per page titled by the adapter, a tapped tab scrolls the pager to its page, a settled
 * page selects its tab, and the indicator follows the finger while the pages are dragged.
 */
public final class TabLayoutSupport {

    private TabLayoutSupport() {
    }

    /**
     * Rebuilds the tabs from the adapter's current items and selects the pager's current page.
     * Calling it again (after the items change) replaces the listeners of the earlier call.
     */
    public static void setupWithViewPager(@NonNull TabLayout tabLayout,
                                          @NonNull RecyclerViewPager viewPager,
                                          @NonNull ViewPagerTabLayoutAdapter adapter) {
        PagerListener pagerListener = new PagerListener(tabLayout, viewPager);
        TabListener tabListener = new TabListener(tabLayout, viewPager);
        // The listeners compare equal to those of an earlier call on the same pair, so these
        // remove the old ones.
        viewPager.removeOnScrollListener(pagerListener);
        viewPager.removeOnPageChangedListener(pagerListener);
        tabLayout.removeOnTabSelectedListener(tabListener);

        tabLayout.removeAllTabs();
        for (int i = 0, count = adapter.getItemCount(); i < count; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(adapter.getPageTitle(i)), false);
        }
        // Selected before the tab listener is attached, so this does not scroll the pager.
        TabLayout.Tab current = tabLayout.getTabAt(viewPager.getCurrentPosition());
        if (current != null) {
            current.select();
        }

        viewPager.addOnScrollListener(pagerListener);
        viewPager.addOnPageChangedListener(pagerListener);
        tabLayout.addOnTabSelectedListener(tabListener);
    }

    /**
     * The pager's adapter gives the number of pages and a title for each.
     */
    public interface ViewPagerTabLayoutAdapter {

        String getPageTitle(int position);

        int getItemCount();
    }

    /**
     * Selects the tab of a settled page and moves the indicator while the user drags the pages.
     */
    private static final class PagerListener extends RecyclerView.OnScrollListener
            implements RecyclerViewPager.OnPageChangedListener {

        private final TabLayout mTabLayout;
        private final RecyclerViewPager mViewPager;
        private boolean mDragged;

        PagerListener(TabLayout tabLayout, RecyclerViewPager viewPager) {
            mTabLayout = tabLayout;
            mViewPager = viewPager;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // A drag and the settling after it move the indicator; scrolls started by code do not.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                mDragged = true;
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                mDragged = false;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (!mDragged || recyclerView.getChildCount() == 0) {
                return;
            }
            View first = recyclerView.getChildAt(0);
            int position = recyclerView.getChildAdapterPosition(first);
            if (position == RecyclerView.NO_POSITION || first.getWidth() == 0) {
                return;
            }
            float offset = -first.getLeft() / (float) first.getWidth();
            mTabLayout.setScrollPosition(position, offset, false);
        }

        @Override
        public void onPageChanged(int oldPosition, int newPosition) {
            TabLayout.Tab tab = mTabLayout.getTabAt(newPosition);
            if (tab != null && !tab.isSelected()) {
                tab.select();
            }
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PagerListener
                    && ((PagerListener) o).mTabLayout == mTabLayout
                    && ((PagerListener) o).mViewPager == mViewPager;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(mTabLayout) * 31 + System.identityHashCode(mViewPager);
        }
    }

    /**
     * Scrolls the pager to the page of a tab the user picks.
     */
    private static final class TabListener implements TabLayout.OnTabSelectedListener {

        private final TabLayout mTabLayout;
        private final RecyclerViewPager mViewPager;

        TabListener(TabLayout tabLayout, RecyclerViewPager viewPager) {
            mTabLayout = tabLayout;
            mViewPager = viewPager;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // A tab selected because its page settled is already there.
            if (mViewPager.getCurrentPosition() != tab.getPosition()) {
                mViewPager.smoothScrollToPosition(tab.getPosition());
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof TabListener
                    && ((TabListener) o).mTabLayout == mTabLayout
                    && ((TabListener) o).mViewPager == mViewPager;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(mTabLayout) * 31 + System.identityHashCode(mViewPager);
        }
    }
}
