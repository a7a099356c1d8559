package ru.ralnolio.hotelier.screen.quota.availabilities.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.quota.availabilities.fragment.QuotaBlockAvailabilitiesFragment;
import ru.ralnolio.hotelier.utils.Views;

/**
 * @see QuotaBlockAvailabilitiesFragment
 * Квоты > блок квот > доступность
 * Экран отображает список загрузки номеров/номерного фонда на определенную дату для определённого
 * блока квот.
 */
public class QuotaBlockAvailabilitiesActivity extends BaseActivity {

    /* KEYS */
    private static final String KEY_QUOTA_BLOCK_NAME = "quota-block-name";
    private static final String KEY_QUOTA_BLOCK_ID = "quota-block-id";

    private QuotaBlockAvailabilitiesFragment mFragment;

    /**
     * Метод для старта экрана.
     *
     * @param activity       Родительская Activity.
     * @param quotaBlockName Название блока квот.
     * @param quotaBlockId   ID блока квот.
     */
    public static void start(@NonNull FragmentActivity activity,
                             @NonNull String quotaBlockName,
                             int quotaBlockId) {
        Intent intent = new Intent(activity, QuotaBlockAvailabilitiesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_QUOTA_BLOCK_ID, quotaBlockId);
        intent.putExtra(KEY_QUOTA_BLOCK_NAME, quotaBlockName);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_default_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Toolbar
        Toolbar toolbar = Views.findById(this, R.id.toolbar);
        setSupportActionBar(toolbar);
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        // The title is the block name passed to start(). It is null if the extra is absent.
        mActionBar.setTitle(getIntent().getStringExtra(KEY_QUOTA_BLOCK_NAME));
    }

    @Override
    protected void onInitFragments() {
        // The id falls back to 0 when the extra is absent.
        int quotaBlockId = getIntent().getIntExtra(KEY_QUOTA_BLOCK_ID, 0);

        // The fragment is looked up by its class name. A new one is created and added only
        // when none is found, so recreation reuses the existing one.
        mFragment = Views.findFragmentByTag(
                getSupportFragmentManager(), QuotaBlockAvailabilitiesFragment.class.getName()
        );
        if (mFragment == null) {
            mFragment = QuotaBlockAvailabilitiesFragment.newInstance(quotaBlockId);
            addFragment(mFragment);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment is told first. Default back handling then always runs, so the fragment
        // cannot cancel leaving the screen.
        if ( mFragment != null ) mFragment.onBackPressed();
        super.onBackPressed();
    }
}
