/*
 * Opens a single-fragment screen showing prices for one room type in a rate plan. start puts ten
 * values into extras, including an expand date as a long and the room type id and name. onCreate
 * shows the room type name as the primary toolbar caption and the rate-plan name as the secondary
 * one. onInitFragments reads every extra back and, unless a fragment of this class is already in
 * the FragmentManager, creates one and adds it with addFragment.
 */
package ru.ralnolio.hotelier.screen.rateplans.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.datastore.RatePlanHelper;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDetailsResponse;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.rateplans.fragment.RatePlanRoomPricesFragment;
import ru.ralnolio.hotelier.utils.Views;

/**
 * Управление ценами конкретного номера в рамках тарифного плана
 */
public class RatePlanRoomPricesActivity extends BaseActivity {

    /**
     * Key strings match the names the sibling rate-plan screens use, but each class holds its own
     * copy; only the writes in start and the reads in this class must agree.
     */
    private static final String KEY_REQUEST_DETAILS = "request-details";
    private static final String KEY_RATE_PLAN_CALENDAR_ID = "rate-plan-calendar-id";
    private static final String KEY_RATE_PLAN_KIND = "rate-plan-kind";
    private static final String KEY_RATE_PLAN_EXPAND_DATE = "rate-plan-expand-date";
    private static final String KEY_ROOM_TYPE_ID = "room-type-id";
    private static final String KEY_RATE_PLAN_CURRENCY = "rate-plan-currency";
    private static final String KEY_ROOM_TYPE_NAME = "room-type-name";
    private static final String KEY_RATE_PLAN_PMS_ENABLED = "rate-plan-pms-enabled";
    private static final String KEY_RATE_PLAN_NAME = "rate-plan-name";
    private static final String KEY_RATE_PLAN_PARENT_ID = "rate-plan-parent-id";

    /**
     * Holds either the restored fragment or the one created in onInitFragments.
     */
    private RatePlanRoomPricesFragment mFragment;

    @Override
    protected int getLayoutId() {
        // The single-container layout has no pager or tabs, unlike the group screens.
        return R.layout.ac_default_container;
    }

    /**
     * @param isPmsEnabled признак что pms включен
     * @param expandDate дата для авторазворота
     * @param name наименование тарифа
     * @param currency валюта
     * @param roomTypeId идентификатор типа номера
     * @param roomTypeName наименование типа номера
     * @param parentId если тариф производный - id базового
     * @param kind тип запроса (тариф, партнерка)
     * @param calendarId идентификатор календаря
     * @param requestCode код
     */
    public static void start(@NonNull Fragment parent, @NonNull RatePlanDetailsResponse request, int calendarId,
            @NonNull String kind, @NonNull String name, @NonNull String currency, int parentId,
            int roomTypeId, @NonNull String roomTypeName, long expandDate, boolean isPmsEnabled, int requestCode) {
        Intent intent = new Intent(parent.getActivity(), RatePlanRoomPricesActivity.class);
        // The screen opens without a transition animation, and any other intent flags are
        // replaced.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        intent.putExtra(KEY_REQUEST_DETAILS, request);
        intent.putExtra(KEY_RATE_PLAN_CALENDAR_ID, calendarId);
        intent.putExtra(KEY_RATE_PLAN_KIND, kind);
        intent.putExtra(KEY_RATE_PLAN_NAME, name);
        intent.putExtra(KEY_RATE_PLAN_CURRENCY, currency);
        intent.putExtra(KEY_ROOM_TYPE_ID, roomTypeId);
        intent.putExtra(KEY_RATE_PLAN_PARENT_ID, parentId);
        intent.putExtra(KEY_ROOM_TYPE_NAME, roomTypeName);
        // A long extra; onInitFragments reads it with getLongExtra, so writing it under another
        // type would give the default 0L.
        intent.putExtra(KEY_RATE_PLAN_EXPAND_DATE, expandDate);
        intent.putExtra(KEY_RATE_PLAN_PMS_ENABLED, isPmsEnabled);

        // The calling fragment gets the result back under requestCode.
        parent.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No elevation is set here, so the toolbar keeps its layout elevation.
        setSupportActionBar(Views.findById(this, R.id.toolbar));

        mActionBar = getSupportActionBar();

        // Replaces all display options with custom-view-only; the home and up settings that follow
        // switch the needed ones back on.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(R.layout.layout_rateplan_group_toolbar);

        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);

        View actionBar = mActionBar.getCustomView();

        TextView tvPrimaryCaption = actionBar.findViewById(R.id.tvPrimaryCaption);
        // A missing room type name extra gives null and leaves the caption empty.
        tvPrimaryCaption.setText(getIntent().getStringExtra(KEY_ROOM_TYPE_NAME));

        TextView tvSecondaryCaption = actionBar.findViewById(R.id.tvSecondaryCaption);
        // This overload takes kind, name and parent id, the same as the group screens.
        tvSecondaryCaption.setText(RatePlanHelper.getRatePlanName(this, getIntent().getStringExtra(KEY_RATE_PLAN_KIND),
                getIntent().getStringExtra(KEY_RATE_PLAN_NAME),
                getIntent().getIntExtra(KEY_RATE_PLAN_PARENT_ID, 0)));
        tvSecondaryCaption.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onInitFragments() {
        RatePlanDetailsResponse detailsResponse = getIntent().getParcelableExtra(KEY_REQUEST_DETAILS);
        int calendarId = getIntent().getIntExtra(KEY_RATE_PLAN_CALENDAR_ID, 0);
        int roomTypeId = getIntent().getIntExtra(KEY_ROOM_TYPE_ID, 0);
        // Read here and passed to the fragment, whereas the group screens use parent id only for
        // the caption.
        int parentId = getIntent().getIntExtra(KEY_RATE_PLAN_PARENT_ID, 0);
        // 0L when the extra is missing; start always supplies it.
        long expand = getIntent().getLongExtra(KEY_RATE_PLAN_EXPAND_DATE, 0L);

        String roomTypeName = getIntent().getStringExtra(KEY_ROOM_TYPE_NAME);
        String name = getIntent().getStringExtra(KEY_RATE_PLAN_NAME);
        String kind = getIntent().getStringExtra(KEY_RATE_PLAN_KIND);
        String currency = getIntent().getStringExtra(KEY_RATE_PLAN_CURRENCY);
        // If the extra is absent, PMS is treated as enabled.
        boolean isPmsEnabled = getIntent().getBooleanExtra(KEY_RATE_PLAN_PMS_ENABLED, true);

        String tag = RatePlanRoomPricesFragment.class.getName();
        FragmentManager fm = getSupportFragmentManager();
        mFragment = Views.findFragmentByTag(fm, tag);

        // The fragment is created and added only when none was restored. A restored fragment is
        // already attached, so adding it again would put a second copy on screen.
        if (mFragment == null) {
            mFragment = RatePlanRoomPricesFragment.newInstance(detailsResponse, calendarId,
                    parentId, kind, roomTypeId, roomTypeName, name, currency, expand, isPmsEnabled);
            addFragment(mFragment);
        }
    }
}
