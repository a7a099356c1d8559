/*
 * Shows a two-page onboarding flow in a ViewPager and closes when the user taps the finish layout.
 * onInitFragments builds the two page fragments, reusing any the FragmentManager already holds,
 * and onCreate attaches the adapter it creates. Page changes drive selectPage, which swaps the
 * indicator images and, on the second page, replaces the indicator layout with the finish layout.
 * Next and back move the pager one step after a short delay, and finishing records per user that
 * onboarding was shown.
 */
package ru.ralnolio.hotelier.screen.onboard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.onboard.adapters.OnBoardFragmentPagerAdapter;
import ru.ralnolio.hotelier.screen.onboard.fragment.OnBoardFragment1;
import ru.ralnolio.hotelier.screen.onboard.fragment.OnBoardFragment2;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.widget.pager.fragment.FragmentContainer;

public class OnBoardActivity extends BaseActivity {

    private ViewPager pager;
    private RelativeLayout layoutFinish;
    private RelativeLayout layoutPages;
    private ImageView ivNext;
    private ImageView ivPage1;
    private ImageView ivPage2;
    private OnBoardFragmentPagerAdapter adapter;
    private ImageViewTouchListener ivTouchListener = new ImageViewTouchListener();

    /**
     * Launched from a fragment so the result returns to that fragment under requestCode; the
     * no-animation flag suppresses the launch transition.
     */
    public static void start(@NonNull Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), OnBoardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_onboard;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pager = Views.findById(this, R.id.pager);
        // adapter is assigned only in onInitFragments, so that must have run before this point or
        // the pager gets no pages.
        pager.setAdapter(adapter);

        layoutFinish = Views.findById(this, R.id.layout_finish);
        layoutPages = Views.findById(this, R.id.layout_pages);
        ivNext = Views.findById(this, R.id.ivNext);
        ivPage1 = Views.findById(this, R.id.ivPage1);
        ivPage2 = Views.findById(this, R.id.ivPage2);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ivNext.setOnClickListener(v -> showNextPage());

        layoutFinish.setOnClickListener(v -> {
            // Stores the string flag "1" under the current session's user name before closing, so
            // the flag is kept per user.
            DataStore.getInstance().setFrontdeskOnBoardShown(this, AppDelegate.get().getSessionManager().getUserName(), "1");
            finish();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // While resumed, the touch listener sits on the next button and is removed from the finish
        // layout; onPause swaps them back.
        ivNext.setOnTouchListener(ivTouchListener);
        layoutFinish.setOnTouchListener(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        ivNext.setOnTouchListener(null);
        layoutFinish.setOnTouchListener(ivTouchListener);
    }

    protected void selectPage(int pageIndex) {
        ivPage1.setImageResource(R.drawable.selector_onboard_page_deselected);
        ivPage2.setImageResource(R.drawable.selector_onboard_page_deselected);

        // Any index other than 0 highlights the second dot; with only two pages this covers index
        // 1.
        ImageView ivPage = (pageIndex == 0 ? ivPage1 : ivPage2);
        ivPage.setImageResource(R.drawable.selector_onboard_page_selected);

        // For example, swiping to position 1 selects ivPage2, hides layoutPages and shows
        // layoutFinish; returning to 0 reverses both.
        if (pageIndex == 1) {
            layoutPages.setVisibility(View.GONE);
            layoutFinish.setVisibility(View.VISIBLE);
        } else {
            layoutPages.setVisibility(View.VISIBLE);
            layoutFinish.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onInitFragments() {
        // Each page fragment is looked up with its class name as the tag, so fragments restored by
        // the FragmentManager after recreation are reused instead of duplicated. setExisting
        // records which case applied for the adapter.
        FragmentManager fm = getSupportFragmentManager();

        String tag1 = OnBoardFragment1.class.getName();
        String tag2 = OnBoardFragment2.class.getName();

        List<FragmentContainer> fragmentContainers = new ArrayList<>();

        FragmentContainer container1 = new FragmentContainer();
        OnBoardFragment1 fragment1 = Views.findFragmentByTag(fm, tag1);
        container1.setFragment(fragment1 != null ? fragment1 : OnBoardFragment1.newInstance());
        container1.setExisting(fragment1 != null);
        fragmentContainers.add(container1);

        FragmentContainer container2 = new FragmentContainer();
        OnBoardFragment2 fragment2 = Views.findFragmentByTag(fm, tag2);
        container2.setFragment(fragment2 != null ? fragment2 : OnBoardFragment2.newInstance());
        container2.setExisting(fragment2 != null);
        fragmentContainers.add(container2);

        adapter = new OnBoardFragmentPagerAdapter(this, fm, fragmentContainers);
    }

    public void showNextPage() {
        // The move is posted 100 ms later on the pager's queue. ViewPager clamps the target index,
        // so on the last page the call leaves the page unchanged.
        pager.postDelayed(() -> {
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                }, 100
        );
    }

    public void showPrevPage() {
        pager.postDelayed(() -> {
                    // Guarded so the index never goes below 0.
                    if (pager.getCurrentItem() != 0)
                        pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                }, 100
        );
    }

    @Override
    public void onBackPressed() {
        // Back steps to the previous page; it leaves the activity only from the first page.
        if (pager.getCurrentItem() != 0)
            showPrevPage();
        else
            super.onBackPressed();
    }


}
