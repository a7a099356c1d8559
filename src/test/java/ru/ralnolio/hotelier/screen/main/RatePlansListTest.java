/*
 * Checks the Prices list built by RatePlansListAdapter. It covers parent and child rows with their
 * periods and source badges, a refresh that swaps in a new adapter, the dialog a special offer
 * shows on tap, and a plan bound with no periods or sources. Rows are built by calling
 * createViewHolder and bindViewHolder for each position rather than reading laid-out children, so
 * rows beyond the visible area are checked as well.
 */
package ru.ralnolio.hotelier.screen.main;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanGridItem;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.screen.main.fragment.RatePlansListFragment;
import ru.ralnolio.hotelier.screen.rateplans.RatePlanScreens;
import ru.ralnolio.hotelier.utils.adapters.rateplans.RatePlansListAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatePlansListTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * The found view is cast to TextView, so an id that is missing or not a TextView fails the
     * test with an exception.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsParentsWithChildrenPeriodsAndSources() {
        MainActivity main = RatePlanScreens.openPrices("Riverside Hotel", "Best available rate");
        RecyclerView list = main.findViewById(R.id.rvList);

        List<View> rows = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is bound with view type 0 into a fresh holder, so every entry in rows
            // is its own view, not a recycled one.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(holder.itemView);
            names.add(text(holder.itemView, R.id.tvCaption));
        }
        assertEquals(List.of("Best available rate", "Non-refundable", "Tour operator net", "Dynamic pricing",
                "Wellness full board"), names);
        View parent = rows.get(0);
        View child = rows.get(1);
        // The first row is a parent and the second its child, and only the child shows the ivChild
        // marker.
        assertEquals(View.GONE, parent.findViewById(R.id.ivChild).getVisibility());
        assertEquals(View.VISIBLE, child.findViewById(R.id.ivChild).getVisibility());
        // The parent's open-ended period ends in " - no end date"; the child's period has an end,
        // so its text is non-empty and lacks that suffix.
        assertTrue(text(parent, R.id.tvDateRange).endsWith(" - no end date"));
        assertTrue(text(child, R.id.tvDateRange).length() > 0 && !text(child, R.id.tvDateRange).contains("no end"));
        LinearLayout sources = parent.findViewById(R.id.llSource);
        List<String> badges = new ArrayList<>();
        for (int i = 0; i < sources.getChildCount(); i++) {
            badges.add(((TextView) sources.getChildAt(i)).getText().toString());
        }
        // One badge per source, in the order the adapter adds them to llSource.
        assertEquals(List.of("TL Form-1", "ChM-2", "WebPMS-1"), badges);
        assertTrue(((android.widget.ImageView) parent.findViewById(R.id.ivType)).getDrawable() != null);
        // a pull on the list loads it again, with still one divider between rows
        RecyclerView.Adapter<?> shown = list.getAdapter();
        ((RatePlansListFragment) main.getSupportFragmentManager()
                .findFragmentByTag(RatePlansListFragment.class.getName())).onRefresh();
        // Waiting for a different adapter object shows that the reload replaced the list's
        // adapter.
        StandIn.waitUntil(() -> list.getAdapter() != shown);
        // A count of 1 after the swap means a reload does not stack another ItemDecoration onto
        // the same RecyclerView.
        assertEquals(1, list.getItemDecorationCount());
    }

    @Test
    public void specialOfferOnlyShowsItsDialog() {
        MainActivity main = RatePlanScreens.openPrices("Riverside Hotel", "Non-refundable");
        // The tap goes to the caption on screen, not a bound copy, so the list's real click
        // handling runs.
        Screens.find(main.getWindow().getDecorView(), "Non-refundable").performClick();
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null);

        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Screens.find(dialog, main.getString(R.string.rateplan_no_specialoffer)) != null);
        // No activity is started, so the tap only shows the dialog and does not open the plan.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void planWithoutPeriodsOrSourcesStillShows() {
        Context context = RuntimeEnvironment.getApplication();
        // The JSON gives no period or source fields, so the item bound here carries none of
        // either.
        List<RatePlanGridItem> items = new Gson().fromJson("[{\"id\":9,\"name\":\"Bare\",\"kind\":\"DailyRatePlan\","
                + "\"availabilityType\":\"rate-plan-kind-customers\",\"isAvailable\":true}]",
                new TypeToken<List<RatePlanGridItem>>() { }.getType());
        RatePlansListAdapter adapter = new RatePlansListAdapter(items, context);
        // A detached RecyclerView with a LinearLayoutManager is enough as the parent for
        // createViewHolder; no activity is needed.
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);

        assertEquals("Bare", text(holder.itemView, R.id.tvCaption));
        // With no periods, the date range is empty rather than showing a dash or the no-end text.
        assertEquals("", text(holder.itemView, R.id.tvDateRange));
        assertEquals(0, ((LinearLayout) holder.itemView.findViewById(R.id.llSource)).getChildCount());
    }
}
