/*
 * Hosts a two-page tabbed screen for one quota group, handing the same QuotaGroupDetails from the
 * launching intent to an operations page and an availability page. start packs the details into
 * the intent and launches for a result from a fragment. onInitFragments builds the page list and
 * the adapter, and onCreate attaches that adapter to the pager and links the tabs to it. mAdapter
 * is the state the two share, so onInitFragments must have run before onCreate reaches setAdapter.
 */
package ru.ralnolio.hotelier.screen.quota.group.details.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaGroupDetails;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.quota.group.details.fragment.availability.QuotaGroupDetailAvailabilityFragment;
import ru.ralnolio.hotelier.screen.quota.group.details.fragment.operations.QuotaGroupDetailOperationsFragment;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.widget.pager.fragment.FragmentContainer;
import ru.ralnolio.hotelier.utils.widget.pager.fragment.RetainedFragmentPagerAdapter;

public class QuotaGroupDetailsActivity extends BaseActivity {
    /**
     * Intent extra key that start writes and onInitFragments reads the details back from.
     */
    protected static final String KEY_REQUEST_DETAILS = "request-details";

    /**
     * Assigned only in onInitFragments; until then it is null.
     */
    private RetainedFragmentPagerAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = Views.findById(this, R.id.toolbar);
        setSupportActionBar(toolbar);
        // Zero elevation removes the toolbar's shadow.
        toolbar.setElevation(0.f);

        // mActionBar is inherited, so it is reassigned here rather than declared.
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setTitle(R.string.quota_group_block_title);

        TabLayout mTabs = Views.findById(this, R.id.tabs);
        ViewPager pager = Views.findById(this, R.id.pager);
        // The adapter is whatever onInitFragments last built; if that hook had not run yet, the
        // pager would get a null adapter and show no pages.
        pager.setAdapter(mAdapter);

        // Give the TabLayout the ViewPager
        mTabs.setupWithViewPager(pager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_quota_group_details;
    }

    @Override
    protected void onInitFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Null if the intent carries no such extra, and both pages would then be built with null
        // details.
        QuotaGroupDetails details = getIntent().getParcelableExtra(KEY_REQUEST_DETAILS);

        String operations = QuotaGroupDetailOperationsFragment.class.getName();
        String availability = QuotaGroupDetailAvailabilityFragment.class.getName();

        // The order of adds below fixes the page order: operations is page 0 and availability is
        // page 1.
        List<FragmentContainer> containers = new ArrayList<FragmentContainer>();

        FragmentContainer operationsContainer = new FragmentContainer();
        FragmentContainer availabilityContainer = new FragmentContainer();

        // The class name is the lookup tag, so a fragment is found only if it was added
        // under that exact tag. Reusing it after recreation avoids a second copy beside the one
        // the manager restored.
        QuotaGroupDetailOperationsFragment operationsFragment =
                Views.findFragmentByTag(fragmentManager, operations);
        if (operationsFragment == null) {
            operationsFragment = QuotaGroupDetailOperationsFragment.newInstance(details);
        } else {
            // Marks the container as holding a fragment the manager already has, rather than a
            // fresh one.
            operationsContainer.setExisting(true);
        }
        operationsContainer.setFragment(operationsFragment);

        QuotaGroupDetailAvailabilityFragment availabilityFragment = Views.findFragmentByTag(
                fragmentManager, availability);
        if (availabilityFragment == null) {
            // Both pages receive the same details object from the intent.
            availabilityFragment = QuotaGroupDetailAvailabilityFragment.newInstance(details);
        } else {
            availabilityContainer.setExisting(true);
        }
        availabilityContainer.setFragment(availabilityFragment);

        containers.add(operationsContainer);
        containers.add(availabilityContainer);

        // The adapter takes the activity, the support manager and the ordered containers, so the
        // fragments it manages are the ones found or created above.
        mAdapter = new RetainedFragmentPagerAdapter(this, fragmentManager, containers);
    }

    public static void start(@NonNull Fragment fragment, @NonNull QuotaGroupDetails details,
            int requestCode) {
        // The fragment's host activity is the launch context, so the fragment must be attached
        // when this is called.
        Intent intent = new Intent(fragment.getActivity(), QuotaGroupDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_REQUEST_DETAILS, details);
        // Launching through the fragment rather than its activity sends the result back with
        // requestCode to that fragment.
        fragment.startActivityForResult(intent, requestCode);
    }
}
