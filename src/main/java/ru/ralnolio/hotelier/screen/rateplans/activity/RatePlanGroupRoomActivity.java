/*
 * Builds a tabbed screen for one room inside a rate-plan group. The static start method packs the
 * details response, calendar id, kind, currency, naming values and room values into intent extras,
 * and the activity reads them back later. onInitFragments turns those extras into one or two
 * fragment containers, with price first when the kind allows it and availability always last, and
 * stores the pager adapter built from them in mAdapter. onCreate then sets up the custom toolbar
 * caption and binds that adapter to the ViewPager and TabLayout, so the adapter must already exist
 * by then.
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
import ru.ralnolio.hotelier.screen.rateplans.fragment.RatePlanGroupRoomAvailabilityFragment;
import ru.ralnolio.hotelier.screen.rateplans.fragment.RatePlanGroupRoomPriceFragment;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.widget.pager.fragment.FragmentContainer;

/**
 * Управление тарифами для группы тарифов. Доступность тарифов и цены для всех тарифных планов в группе. Выбран номер и
 * делается запрос на эти данные.
 */
public class RatePlanGroupRoomActivity extends BaseActivity {

    /**
     * start writes each value under one of these keys and the readers read it back under the same
     * key. If a key is renamed on only one side, the reader falls back to its default: 0, null or
     * true.
     */
    private static final String KEY_RATE_PLAN_CALENDAR_ID = "rate-plan-calendar-id";
    private static final String KEY_REQUEST_DETAILS = "request-details";
    private static final String KEY_RATE_PLAN_KIND = "rate-plan-kind";
    private static final String KEY_RATE_PLAN_CURRENCY = "rate-plan-currency";
    private static final String KEY_RATE_PLAN_PMS_ENABLED = "rate-plan-pms-enabled";
    private static final String KEY_RATE_PLAN_NAME = "rate-plan-name";
    private static final String KEY_RATE_PLAN_PARENT_ID = "rate-plan-parent-id";
    private static final String KEY_RATE_PLAN_ROOM_NAME = "rate-plan-room-name";
    private static final String KEY_RATE_PLAN_ROOM_ID = "rate-plan-room-id";

    /**
     * Assigned only in onInitFragments; onCreate hands it to the ViewPager.
     */
    private RatePlanFragmentPagerAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_rateplan_room_group;
    }

    /**
     * @param roomId идентификатор номера
     * @param roomName название номера
     * @param isPmsEnabled признак что pms включен
     * @param kind тип запроса (тариф, партнерка)
     * @param name наименование тарифа
     * @param parentId если тариф производный - id базового
     * @param currency валюта
     * @param calendarId идентификатор календаря
     * @param requestCode код
     */
    public static void start(@NonNull Fragment parent, @NonNull RatePlanDetailsResponse request, int calendarId,
            @NonNull String kind, @NonNull String name, @NonNull String currency, int parentId, int roomId,
            @NonNull String roomName, boolean isPmsEnabled, int requestCode) {
        Intent intent = new Intent(parent.getActivity(), RatePlanGroupRoomActivity.class);
        // setFlags replaces every flag on the intent with this one, so the screen opens without a
        // transition animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        intent.putExtra(KEY_REQUEST_DETAILS, request);
        intent.putExtra(KEY_RATE_PLAN_CALENDAR_ID, calendarId);
        intent.putExtra(KEY_RATE_PLAN_KIND, kind);
        intent.putExtra(KEY_RATE_PLAN_PMS_ENABLED, isPmsEnabled);
        intent.putExtra(KEY_RATE_PLAN_NAME, name);
        intent.putExtra(KEY_RATE_PLAN_CURRENCY, currency);
        intent.putExtra(KEY_RATE_PLAN_PARENT_ID, parentId);
        intent.putExtra(KEY_RATE_PLAN_ROOM_NAME, roomName);
        intent.putExtra(KEY_RATE_PLAN_ROOM_ID, roomId);

        // The activity is started through the fragment, not its activity, so the result reaches
        // that fragment's onActivityResult under requestCode.
        parent.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = Views.findById(this, R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setElevation(0f);

        mActionBar = getSupportActionBar();

        // setDisplayOptions with a single flag replaces all display options, including home-as-up.
        // The up and home settings therefore come after this call; moving them before it would
        // lose the up arrow.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(R.layout.layout_rateplan_group_toolbar);

        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);

        View actionBar = mActionBar.getCustomView();

        TextView tvSecondaryCaption = actionBar.findViewById(R.id.tvSecondaryCaption);
        // The caption is built from kind, name and parent id. A missing string extra arrives as
        // null and a missing parent id as 0. Only the secondary caption is set; the primary one
        // keeps whatever the layout gives it.
        tvSecondaryCaption.setText(RatePlanHelper.getRatePlanName(this, getIntent().getStringExtra(KEY_RATE_PLAN_KIND),
                getIntent().getStringExtra(KEY_RATE_PLAN_NAME),
                getIntent().getIntExtra(KEY_RATE_PLAN_PARENT_ID, 0)));
        tvSecondaryCaption.setVisibility(View.VISIBLE);

        TabLayout tabLayout = Views.findById(this, R.id.tabs);
        ViewPager pager = Views.findById(this, R.id.pager);
        // mAdapter is assigned only in onInitFragments, so that method must have run before this
        // line, or the pager receives a null adapter.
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
        // If the extra is absent this defaults to true, so PMS counts as enabled. start always
        // writes the extra.
        boolean isPmsEnabled = getIntent().getBooleanExtra(KEY_RATE_PLAN_PMS_ENABLED, true);
        String roomName = getIntent().getStringExtra(KEY_RATE_PLAN_ROOM_NAME);
        int roomId = getIntent().getIntExtra(KEY_RATE_PLAN_ROOM_ID, 0);

        // Fragments are looked up by the class name the pager adapter tags them with. After
        // recreation the restored instance is reused instead of a second copy being made.
        String tag1 = RatePlanGroupRoomPriceFragment.class.getName();
        String tag2 = RatePlanGroupRoomAvailabilityFragment.class.getName();

        // List order is page order: price, when present, is page 0 and availability follows it.
        List<FragmentContainer> fragmentContainers = new ArrayList<>();

        // the price tab is not shown for rate plan types 4 and 0
        if (RatePlanHelper.getRatePlanType(kind) != RatePlanType.RatePlanKindRateMixContainer
                && RatePlanHelper.getRatePlanType(kind) != RatePlanType.RatePlanKindSpecialOffer) {
            FragmentContainer container = new FragmentContainer();
            RatePlanGroupRoomPriceFragment priceFragment =
                    Views.findFragmentByTag(fm, tag1);
            // A null lookup means nothing was restored, so a new fragment is built from the intent
            // values. A restored fragment is used as it is, and these values are not passed to it
            // again.
            if (priceFragment == null) {
                priceFragment = RatePlanGroupRoomPriceFragment
                        .newInstance(detailsResponse, calendarId, kind, currency, roomId, roomName, isPmsEnabled);
            } else {
                container.setExisting(true);
            }
            container.setFragment(priceFragment);
            fragmentContainers.add(container);
        }

        // Availability is added unconditionally, so the list always holds at least one page. For a
        // kind that maps to RatePlanKindSpecialOffer, the list has one entry and the screen shows
        // a single tab.
        FragmentContainer container = new FragmentContainer();
        RatePlanGroupRoomAvailabilityFragment availabilityFragment =
                Views.findFragmentByTag(fm, tag2);
        if (availabilityFragment == null) {
            // Unlike the price fragment, this one receives the room values but not the PMS flag.
            availabilityFragment = RatePlanGroupRoomAvailabilityFragment
                    .newInstance(detailsResponse, calendarId, kind, currency, roomId, roomName);
        } else {
            container.setExisting(true);
        }
        container.setFragment(availabilityFragment);
        fragmentContainers.add(container);

        // The adapter gets the FragmentManager and the containers, including their existing flags.
        mAdapter = new RatePlanFragmentPagerAdapter(this, fm, fragmentContainers);
    }
}
