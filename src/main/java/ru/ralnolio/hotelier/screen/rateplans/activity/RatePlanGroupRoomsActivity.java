/*
 * Opens a tabbed price and availability screen for a rate-plan group without choosing a room.
 * start stores the details response, calendar id, kind, currency, name, parent id and PMS flag as
 * extras. onInitFragments builds the page list from them into mAdapter, and onCreate attaches
 * mAdapter to the pager and tabs. Unlike the single-room group screen, no room id or name is
 * carried, so the fragments get only the details response, calendar id, kind, currency and, for
 * price, the PMS flag.
 */
package ru.ralnolio.hotelier.screen.rateplans.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.datastore.RatePlanHelper;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDetailsResponse;
import ru.ralnolio.hotelier.mvp.rateplans.RatePlanType;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanFragmentPagerAdapter;
import ru.ralnolio.hotelier.screen.rateplans.fragment.RatePlanGroupRoomsAvailabilityFragment;
import ru.ralnolio.hotelier.screen.rateplans.fragment.RatePlanGroupRoomsPriceFragment;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.widget.pager.fragment.FragmentContainer;

/**
 * Управление ценами и доступностью номеров в рамках тарифного плана по группе тарифов.
 */
public class RatePlanGroupRoomsActivity extends BaseActivity {

    /**
     * Declared protected, unlike the other keys, so code in the same package or a subclass can
     * read or write the details extra under the same name.
     */
    protected static final String KEY_REQUEST_DETAILS = "request-details";

    private static final String KEY_RATE_PLAN_CALENDAR_ID = "rate-plan-calendar-id";
    private static final String KEY_RATE_PLAN_KIND = "rate-plan-kind";
    private static final String KEY_RATE_PLAN_CURRENCY = "rate-plan-currency";
    private static final String KEY_RATE_PLAN_PMS_ENABLED = "rate-plan-pms-enabled";
    private static final String KEY_RATE_PLAN_NAME = "rate-plan-name";
    private static final String KEY_RATE_PLAN_PARENT_ID = "rate-plan-parent-id";

    /**
     * Set only in onInitFragments and passed to the ViewPager in onCreate, so onInitFragments has
     * to run first.
     */
    private RatePlanFragmentPagerAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_rateplan_room_group;
    }

    public static void start(@NonNull Fragment parent, @NonNull RatePlanDetailsResponse request, int calendarId,
            @NonNull String kind, @NonNull String name, @NonNull String currency, int parentId,
            boolean isPmsEnabled, int requestCode) {
        Intent intent = new Intent(parent.getActivity(), RatePlanGroupRoomsActivity.class);
        // Only the no-animation flag is left on the intent, because setFlags overwrites any
        // earlier flags.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        intent.putExtra(KEY_REQUEST_DETAILS, request);
        intent.putExtra(KEY_RATE_PLAN_CALENDAR_ID, calendarId);
        intent.putExtra(KEY_RATE_PLAN_KIND, kind);
        intent.putExtra(KEY_RATE_PLAN_CURRENCY, currency);
        intent.putExtra(KEY_RATE_PLAN_PMS_ENABLED, isPmsEnabled);
        intent.putExtra(KEY_RATE_PLAN_NAME, name);
        intent.putExtra(KEY_RATE_PLAN_PARENT_ID, parentId);

        // requestCode identifies this launch when the result returns to the calling fragment.
        parent.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = Views.findById(this, R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setElevation(0f);

        mActionBar = getSupportActionBar();

        // This call resets every display option to custom-view-only. The home-as-up and
        // home-button flags below must follow it, or they would be cleared.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(R.layout.layout_rateplan_group_toolbar);

        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);

        View actionBar = mActionBar.getCustomView();

        TextView tvSecondaryCaption = actionBar.findViewById(R.id.tvSecondaryCaption);
        // name and parent id appear here only in the caption and are not passed to any fragment.
        tvSecondaryCaption.setText(RatePlanHelper.getRatePlanName(this, getIntent().getStringExtra(KEY_RATE_PLAN_KIND),
                getIntent().getStringExtra(KEY_RATE_PLAN_NAME),
                getIntent().getIntExtra(KEY_RATE_PLAN_PARENT_ID, 0)));
        tvSecondaryCaption.setVisibility(View.VISIBLE);

        TabLayout tabLayout = Views.findById(this, R.id.tabs);
        ViewPager pager = Views.findById(this, R.id.pager);
        // If onInitFragments has not assigned mAdapter by now, the pager gets null and shows no
        // pages.
        pager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(pager);
    }

    @Override
    protected void onInitFragments() {
        FragmentManager fm = getSupportFragmentManager();
        RatePlanDetailsResponse detailsResponse = getIntent().getParcelableExtra(KEY_REQUEST_DETAILS);
        int calendarId = getIntent().getIntExtra(KEY_RATE_PLAN_CALENDAR_ID, 0);
        String kind = getIntent().getStringExtra(KEY_RATE_PLAN_KIND);
        String currency = getIntent().getStringExtra(KEY_RATE_PLAN_CURRENCY);
        // Missing extra defaults to true, treating PMS as enabled.
        boolean isPmsEnabled = getIntent().getBooleanExtra(KEY_RATE_PLAN_PMS_ENABLED, true);

        // Lookup by the class name the pager adapter tags them with lets a recreated activity
        // reuse its restored fragments.
        String tag1 = RatePlanGroupRoomsPriceFragment.class.getName();
        String tag2 = RatePlanGroupRoomsAvailabilityFragment.class.getName();

        // Holds one entry when the price tab is skipped and two otherwise; index order decides tab
        // order.
        List<FragmentContainer> fragmentContainers = new ArrayList<>();

        // the price tab is not shown for rate plan types 4 and 0
        if (RatePlanHelper.getRatePlanType(kind) != RatePlanType.RatePlanKindRateMixContainer
                && RatePlanHelper.getRatePlanType(kind) != RatePlanType.RatePlanKindSpecialOffer) {
            FragmentContainer container = new FragmentContainer();
            RatePlanGroupRoomsPriceFragment priceFragment =
                    Views.findFragmentByTag(fm, tag1);
            // A restored fragment found under its class-name tag is reused without new arguments.
            // Only a missing one is built from the intent values.
            if (priceFragment == null) {
                priceFragment = RatePlanGroupRoomsPriceFragment
                        .newInstance(detailsResponse, calendarId, kind, currency, isPmsEnabled);
            } else {
                // Marks the container so the adapter knows its fragment is already held by the
                // FragmentManager.
                container.setExisting(true);
            }
            container.setFragment(priceFragment);
            fragmentContainers.add(container);
        }

        // The availability page is always added, so the pager never ends up empty.
        FragmentContainer container = new FragmentContainer();
        RatePlanGroupRoomsAvailabilityFragment availabilityFragment =
                Views.findFragmentByTag(fm, tag2);
        if (availabilityFragment == null) {
            availabilityFragment = RatePlanGroupRoomsAvailabilityFragment
                    .newInstance(detailsResponse, calendarId, kind, currency);
        } else {
            container.setExisting(true);
        }
        container.setFragment(availabilityFragment);
        fragmentContainers.add(container);

        mAdapter = new RatePlanFragmentPagerAdapter(this, fm, fragmentContainers);
    }
}
