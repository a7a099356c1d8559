/*
 * Shows booking search results for an optional search text, a string filter and an optional date
 * range. start writes these as extras and launches for a result with no animation. onInitFragments
 * reads them back once and passes them to BookingSearchResultsFragment, unless a fragment with
 * that class-name tag already exists. onCreate makes the view with the toolbar id the action bar.
 */
package ru.ralnolio.hotelier.screen.booking.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.base.activity.BaseActivity;
import ru.ralnolio.hotelier.screen.booking.fragment.BookingSearchResultsFragment;
import ru.ralnolio.hotelier.utils.Views;

public class BookingSearchResultsActivity extends BaseActivity {

    private static final String KEY_SEARCH_TEXT = "search-text";
    private static final String KEY_FILTER = "filter";
    private static final String KEY_START_DATE = "start-date";
    private static final String KEY_END_DATE = "end-date";

    /**
     * The Long dates match the Serializable putExtra overload without unboxing, so a null date is
     * stored as null rather than throwing.
     */
    public static void start(@NonNull Fragment fragment, @Nullable String searchText, String filter, @Nullable Long startDate, @Nullable Long endDate, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), BookingSearchResultsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_START_DATE, startDate);
        intent.putExtra(KEY_END_DATE, endDate);
        intent.putExtra(KEY_FILTER, filter);
        intent.putExtra(KEY_SEARCH_TEXT, searchText);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_no_toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(Views.findById(this, R.id.toolbar));
        mActionBar = getSupportActionBar();
    }

    @Override
    protected void onInitFragments() {
        // Runs only when no fragment is tagged yet, so a restored results screen keeps the
        // fragment the system brought back.
        if (Views.findFragmentByTag(getSupportFragmentManager(), BookingSearchResultsFragment.class.getName()) == null) {
            // getLongExtra returns 0L both when the extra is missing and when null was stored, so
            // an open end of the range reaches the fragment as 0L, not null.
            Long startDate = getIntent().getLongExtra(KEY_START_DATE, 0L);
            Long endDate = getIntent().getLongExtra(KEY_END_DATE, 0L);
            addFragment(BookingSearchResultsFragment.newInstance(getIntent().getStringExtra(KEY_FILTER), getIntent().getStringExtra(KEY_SEARCH_TEXT), startDate, endDate));
        }
    }
}
