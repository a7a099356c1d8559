/*
 * Lists the rooms linked to one rate plan in a single fragment. start is called from an activity
 * and uses startActivity, so no result comes back to the caller. onCreate shows the plan name as
 * the primary caption and a kind-based name as the secondary one. onInitFragments creates or
 * reuses the fragment, and onBackPressed lets that fragment react before the activity handles back
 * itself.
 */
package ru.ralnolio.hotelier.screen.rateplans.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.datastore.RatePlanHelper;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.rateplans.fragment.RatePlanRoomsFragment;
import ru.ralnolio.hotelier.utils.Views;

/**
 * Показывает все номера к которым привязан тариф.
 */
public class RatePlanRoomsActivity extends BaseActivity {

    private static final String KEY_RATE_PLAN_ID = "rate-plan-id";
    private static final String KEY_RATE_PLAN_KIND = "rate-plan-kind";
    private static final String KEY_RATE_PLAN_CURRENCY = "rate-plan-currency";
    private static final String KEY_RATE_PLAN_NAME = "rate-plan-name";
    private static final String KEY_RATE_PLAN_PARENT_ID = "rate-plan-parent-id";
    private static final String KEY_RATE_PLAN_PMS_ENABLED = "rate-plan-pms-enabled";

    /**
     * Null until onInitFragments runs; onBackPressed checks for that.
     */
    private RatePlanRoomsFragment mFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_default_container;
    }

    public static void start(@NonNull FragmentActivity parent, int ratePlanId, int ratePlanParent,
            String kind, String name, String currency, boolean isPmsEnabled) {
        Intent intent = new Intent(parent, RatePlanRoomsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        intent.putExtra(KEY_RATE_PLAN_ID, ratePlanId);
        intent.putExtra(KEY_RATE_PLAN_PARENT_ID, ratePlanParent);
        intent.putExtra(KEY_RATE_PLAN_NAME, name);
        intent.putExtra(KEY_RATE_PLAN_KIND, kind);
        intent.putExtra(KEY_RATE_PLAN_CURRENCY, currency);
        intent.putExtra(KEY_RATE_PLAN_PMS_ENABLED, isPmsEnabled);

        // Plain startActivity, so no request code is used and no result is returned.
        parent.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSupportActionBar(Views.findById(this, R.id.toolbar));

        mActionBar = getSupportActionBar();

        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(R.layout.layout_rateplan_group_toolbar);

        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);

        View actionBar = mActionBar.getCustomView();

        TextView tvPrimaryCaption = actionBar.findViewById(R.id.tvPrimaryCaption);
        // The primary caption is the plan name itself; the room price screen uses the room type
        // name here instead.
        tvPrimaryCaption.setText(getIntent().getStringExtra(KEY_RATE_PLAN_NAME));

        TextView tvSecondaryCaption = actionBar.findViewById(R.id.tvSecondaryCaption);
        // This overload takes only kind and parent id, so the name does not affect the secondary
        // caption.
        tvSecondaryCaption.setText(RatePlanHelper.getRatePlanName(this, getIntent().getStringExtra(KEY_RATE_PLAN_KIND),
                getIntent().getIntExtra(KEY_RATE_PLAN_PARENT_ID, 0)));
        tvSecondaryCaption.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onInitFragments() {
        int ratePlanId = getIntent().getIntExtra(KEY_RATE_PLAN_ID, 0);
        int ratePlanParent = getIntent().getIntExtra(KEY_RATE_PLAN_PARENT_ID, 0);

        String kind = getIntent().getStringExtra(KEY_RATE_PLAN_KIND);
        String name = getIntent().getStringExtra(KEY_RATE_PLAN_NAME);
        String currency = getIntent().getStringExtra(KEY_RATE_PLAN_CURRENCY);
        boolean isPmsEnabled = getIntent().getBooleanExtra(KEY_RATE_PLAN_PMS_ENABLED, true);

        String tag = RatePlanRoomsFragment.class.getName();
        FragmentManager fm = getSupportFragmentManager();
        mFragment = Views.findFragmentByTag(fm, tag);

        // A new fragment is made and added only when the tag lookup finds none; a restored one is
        // reused as is.
        if (mFragment == null) {
            mFragment = RatePlanRoomsFragment
                    .newInstance(ratePlanId, ratePlanParent, kind, name, currency, isPmsEnabled);
            addFragment(mFragment);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment is notified first, but super.onBackPressed runs in every case afterwards,
        // so the fragment cannot stop the default back handling.
        if (mFragment != null) {
            mFragment.onBackPressed();
        }

        super.onBackPressed();
    }
}
