/*
 * Hosts a SupportRequestFragment in the default container and forwards runtime permission results
 * to it. When request code 1 returns a granted storage or camera permission, it opens the gallery
 * or the camera. The fragment is held through a WeakReference that is set when onInitFragments
 * creates a new one, or through setFragment. Each forward checks get() for null, so a fragment
 * that has already been released is skipped.
 */
package ru.ralnolio.hotelier.screen.support.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.support.fragment.SupportRequestFragment;
import ru.ralnolio.hotelier.utils.Views;

public class SupportRequestActivity extends BaseActivity {

    /**
     * A weak reference, so the activity does not keep the fragment alive, and get() may return
     * null.
     */
    private WeakReference<SupportRequestFragment> fragment;

    public static void start(@NonNull Fragment host, int requestCode) {
        Intent intent = new Intent(host.getActivity(), SupportRequestActivity.class);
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
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setTitle(R.string.support_request_title);
    }

    @Override
    protected void onInitFragments() {
        // When a fragment with this tag already exists, the reference is not assigned here and has
        // to come from setFragment.
        Fragment fragment = Views.findFragmentByTag(getSupportFragmentManager(),
                SupportRequestFragment.class.getName());
        if (fragment == null) {
            fragment = SupportRequestFragment.newInstance();
            this.fragment = new WeakReference<>((SupportRequestFragment) fragment);
            addFragment(fragment);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
        String[] permissions, int[] grantResults) {
        // Results with any other request code are ignored.
        switch (requestCode) {
            case 1:
                // Only the first granted matching permission is handled
                for (int i = 0; i < permissions.length; i++) {
                    // The result arrays are read by index, so grantResults[i] is the outcome for
                    // permissions[i], and the name match ignores case. Example: permissions
                    // {CAMERA, READ_EXTERNAL_STORAGE} with results {DENIED, GRANTED} skips index 0
                    // and opens the gallery at index 1.
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (fragment.get() != null) {
                            fragment.get().openGallery();
                        }
                        return;
                    }
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.CAMERA)
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (fragment.get() != null) {
                            fragment.get().openCamera();
                        }
                        return;
                    }
                }
                break;
        }
    }

    /**
     * Replaces the reference that permission results are forwarded to.
     */
    public void setFragment(SupportRequestFragment fragment) {
        this.fragment = new WeakReference<>(fragment);
    }
}
