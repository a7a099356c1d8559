/*
 * Opens the booking search screen. start launches it for a result with no extras and no flags.
 * onInitFragments adds one BookingSearchFragment unless one tagged with its class name is already
 * present. The no-toolbar layout is used, and onCreate sets no action bar.
 */
package ru.ralnolio.hotelier.screen.booking.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.booking.fragment.BookingSearchFragment;
import ru.ralnolio.hotelier.utils.Views;

public class BookingSearchActivity extends BaseActivity {

    public static void start(@NonNull Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), BookingSearchActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_no_toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInitFragments() {
        // The tag check stops a recreated activity from adding a second search fragment over the
        // restored one.
        if (Views.findFragmentByTag(getSupportFragmentManager(), BookingSearchFragment.class.getName()) == null) {
            addFragment(BookingSearchFragment.newInstance());
        }
    }
}
