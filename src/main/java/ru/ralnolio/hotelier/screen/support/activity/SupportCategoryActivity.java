/*
 * Hosts the support category list in the default container layout, under a toolbar titled with the
 * primary support string and fitted with up navigation. start launches it for a result from a
 * fragment, with transition animation turned off. onInitFragments adds a SupportCategoryFragment
 * only when the fragment manager holds none under that class's name. This way a recreated activity
 * reuses the restored fragment instead of stacking a second one.
 */
package ru.ralnolio.hotelier.screen.support.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.support.fragment.SupportCategoryFragment;
import ru.ralnolio.hotelier.screen.support.fragment.SupportRequestFragment;
import ru.ralnolio.hotelier.utils.Views;

public class SupportCategoryActivity extends BaseActivity {

    public static void start(@NonNull Fragment host, int requestCode) {
        Intent intent = new Intent(host.getActivity(), SupportCategoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        host.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_default_container;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = Views.findById(this, R.id.toolbar);
        setSupportActionBar(toolbar);
        // mActionBar is read right after setSupportActionBar so the toolbar just installed is the
        // one being configured.
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setTitle(R.string.support_database_primary);
    }

    @Override
    protected void onInitFragments() {
        // The lookup uses the class name as the tag, so the check finds a fragment restored after
        // recreation.
        Fragment fragment = Views.findFragmentByTag(getSupportFragmentManager(),
                SupportCategoryFragment.class.getName());
        if (fragment == null) {
            addFragment(SupportCategoryFragment.newInstance());
        }
    }
}
