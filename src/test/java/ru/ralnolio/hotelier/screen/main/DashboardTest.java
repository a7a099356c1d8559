/*
 * Drives the dashboard start screen across its three day pages. The six tile counts on each page
 * are checked against data seeded in the StandIn server, then again after a booking is cancelled
 * over HTTP and the screen is refreshed, and again after MainActivity is recreated. Each test sets
 * the default TimeZone before signing in, and restoreZone puts the saved zone back afterwards so
 * no test leaks its zone into the next. page() reads a day page from the pager's layout manager,
 * and counts() joins the tile numbers so a whole page is compared in one assertion.
 */
package ru.ralnolio.hotelier.screen.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.TimeZone;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.screen.booking.activity.BookingListActivity;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.screen.main.fragment.DashboardFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard of the hotel without web PMS (its start screen), counted by the stand-in from the
 * seeded bookings. The machine's clock is put on the hotel's zone, so yesterday, today and
 * tomorrow are the hotel's days whatever the machine's zone.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * counts() walks this array in order, so reordering it changes every expected string in these
     * tests.
     */
    private static final int[] TILES = {R.id.item_occupied_all, R.id.item_one_day, R.id.item_arrivals,
            R.id.item_departures, R.id.item_active, R.id.item_canceled};

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Captured when the test instance is built, before the test changes the default, so
     * restoreZone has the machine's own zone to put back.
     */
    private final TimeZone machineZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(machineZone);
    }

    @Test
    public void tabsShowSeededCountsAndTileOpensBookingList() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"));
        MainActivity main = Screens.signIn("Lakeview Guest House");
        DashboardFragment dashboard = (DashboardFragment) MainScreenTest.content(main);
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Pages appear after loading; waiting for three tabs and page 1 keeps the reads below from
        // getting null views.
        StandIn.waitUntil(() -> tabs.getTabCount() == 3 && page(main, 1) != null);

        // Page 1 is today, so page 0 is yesterday and page 2 is tomorrow, matching the tab order.
        assertEquals("Today", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        assertEquals("5 1 2 1 3 1", counts(page(main, 1)));
        tabs.getTabAt(2).select();
        // settle runs after each tab change because findViewByPosition only returns views the
        // layout manager has placed, and page() would otherwise give null.
        Screens.settle(main);
        assertEquals("3 0 0 1 2 0", counts(page(main, 2)));
        tabs.getTabAt(0).select();
        Screens.settle(main);
        assertEquals("2 0 1 0 2 0", counts(page(main, 0)));

        // The tap goes to the arrivals tile on yesterday's page. The started intent must then
        // carry yesterday's date and filter 2.
        page(main, 0).findViewById(R.id.item_arrivals).findViewById(R.id.clickable_background).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(BookingListActivity.class.getName(), list.getComponent().getClassName());
        // LocalDate.toString gives the ISO year-month-day form, so the extra must be yesterday in
        // the hotel's zone with a midnight time appended.
        assertEquals(LocalDate.now(ZoneId.of("Europe/Moscow")).minusDays(1) + "T00:00:00",
                list.getStringExtra("process-date"));
        // getIntExtra falls back to 0 when the extra is absent, so a missing filter fails here
        // instead of passing silently.
        assertEquals(2, list.getIntExtra("filter", 0));
    }

    @Test
    public void pullToRefreshShowsCountsAfterChange() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"));
        MainActivity main = Screens.signIn("Lakeview Guest House");
        DashboardFragment dashboard = (DashboardFragment) MainScreenTest.content(main);
        // Waiting for the first-load counts before cancelling proves that the later change comes
        // from the refresh, not from the initial load.
        StandIn.waitUntil(() -> page(main, 1) != null && counts(page(main, 1)).equals("5 1 2 1 3 1"));
        // The cancel goes to the server directly, so the app learns of it only through the refresh
        // below.
        cancelBooking("LV-2002");

        // This calls the fragment's refresh handler directly instead of simulating a swipe
        // gesture.
        dashboard.onRefresh();
        // Cancelling LV-2002 takes today's arrivals from 2 to 1 and in-house from 3 to 2, and
        // raises cancelled from 1 to 2: "5 1 2 1 3 1" becomes "5 1 1 1 2 2".
        StandIn.waitUntil(() -> counts(page(main, 1)).equals("5 1 1 1 2 2"));
        // Once the new counts are shown, the spinner must have stopped too, so the refresh also
        // ends its loading state.
        assertFalse(((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) main.findViewById(R.id.swipe_container))
                .isRefreshing());
    }

    @Test
    public void pagesAreShownAgainAfterRecreation() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"));
        MainActivity main = Screens.signIn("Lakeview Guest House");
        StandIn.waitUntil(() -> page(main, 1) != null);

        // recreate() builds a new MainActivity instance. AppDelegate.mainActivity is polled until
        // it points at that instance, whose views are then checked.
        main.recreate();
        StandIn.waitUntil(() -> AppDelegate.get().mainActivity.get() != main);
        MainActivity again = AppDelegate.get().mainActivity.get();
        TabLayout tabs = again.findViewById(R.id.tabs);
        StandIn.waitUntil(() -> tabs.getTabCount() == 3 && page(again, 1) != null);
        assertEquals("5 1 2 1 3 1", counts(page(again, 1)));
    }

    /**
     * Returns null for a position the layout manager has not laid out, which is why callers wait
     * on page(...) != null before reading it.
     */
    private static View page(MainActivity main, int position) {
        RecyclerViewPager pager = main.findViewById(R.id.dashboard_list);
        return pager.getLayoutManager().findViewByPosition(position);
    }

    /**
     * The six tiles' counts: occupied, hot, arrivals, departures, in house, cancelled.
     */
    private static String counts(View page) {
        // The tile texts are joined with single spaces, and the separator is added only once
        // something has been appended, so the string has no leading space. A missing tile or count
        // view throws here.
        StringBuilder counts = new StringBuilder();
        for (int tile : TILES) {
            TextView count = page.findViewById(tile).findViewById(R.id.item_count);
            counts.append(counts.length() > 0 ? " " : "").append(count.getText());
        }
        return counts.toString();
    }

    /**
     * Cancels a booking on the stand-in, as another device of the hotel would.
     */
    private void cancelBooking(String number) throws Exception {
        // Posts to the StandIn server's loopback port outside the app's own client. The JSON body
        // reuses the session token the app holds, so the request is tied to the signed-in session.
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + standIn.server.port()
                + "/booking/cancel-booking").openConnection();
        http.setDoOutput(true);
        http.setRequestMethod("POST");
        try (OutputStream out = http.getOutputStream()) {
            out.write(("{\"userIdentity\":{\"xTlToken\":\"" + SessionManager.getInstance().getUserIdentity().getxTlToken()
                    + "\"},\"bookingNumber\":\"" + number + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        // A non-200 answer fails here, before the refresh is checked, so a rejected cancel is not
        // mistaken for a missed refresh.
        assertEquals(200, http.getResponseCode());
    }
}
