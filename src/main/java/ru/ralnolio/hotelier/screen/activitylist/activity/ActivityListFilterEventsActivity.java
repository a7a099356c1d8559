/*
 * Shows the events filter screen: an ActivityListFilterEventsFragment in the transparent filter
 * container, started for a result from a fragment without extras. A back icon closes the screen
 * through finish, and an ImageViewTouchListener handles touches on it. The fragment is added only
 * when no fragment with its class-name tag is present, so a recreated activity does not stack a
 * duplicate.
 */
package ru.ralnolio.hotelier.screen.activitylist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.activitylist.fragment.ActivityListFilterEventsFragment;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.Views;

public class ActivityListFilterEventsActivity extends BaseActivity {

    private ImageView ivBack;
    /**
     * One listener per activity, attached to the back icon in onCreate.
     */
    private ImageViewTouchListener ivTouchListener = new ImageViewTouchListener();

    public static void start(@NonNull Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ActivityListFilterEventsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar = getSupportActionBar();
        // The layout must provide ivBack; a missing view makes findViewById return null and the
        // following call throw a NullPointerException.
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnTouchListener(ivTouchListener);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen and returns control to the calling fragment.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_activitylist_filter_container_transparent;
    }

    @Override
    protected void onInitFragments() {
        if (Views.findFragmentByTag(getSupportFragmentManager(), ActivityListFilterEventsFragment.class.getName()) == null) {
            addFragment(ActivityListFilterEventsFragment.newInstance());
        }
    }
}
