/*
 * Hosts the code screen: a container layout with a toolbar titled for the code generator and a
 * single CodeFragment. Both start overloads open it with no transition animation and without
 * expecting a result.
 */
package ru.ralnolio.hotelier.screen.code.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.code.fragment.CodeFragment;
import ru.ralnolio.hotelier.utils.Views;

public class CodeActivity extends BaseActivity {

    /**
     * Uses the fragment's host activity both to build the intent and to start it, so the fragment
     * must be attached.
     */
    public static void start(@NonNull Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), CodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        fragment.getActivity().startActivity(intent);
    }

    public static void start(@NonNull Activity activity) {
        Intent intent = new Intent(activity, CodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = Views.findById(this, R.id.toolbar);
        setSupportActionBar(toolbar);

        // mActionBar is inherited from BaseActivity. setSupportActionBar has to run before this so
        // that the toolbar backs the action bar.
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setTitle(R.string.code_generator_title);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * A CodeFragment is added only when none tagged with its class name is already in the fragment
     * manager, so an existing one is kept rather than doubled.
     */
    @Override
    protected void onInitFragments() {
        Fragment fragment = Views.findFragmentByTag(getSupportFragmentManager(),
                CodeFragment.class.getName());
        if (fragment == null) {
            addFragment(CodeFragment.newInstance());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_default_container;
    }
}
