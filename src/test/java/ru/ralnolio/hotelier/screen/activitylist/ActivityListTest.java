/*
 * Drives the activity feed end to end: signs in, opens the feed from the navigation drawer, and
 * reads rows, notifications and kinds from the ActivityListFragment. Static helpers find the feed
 * by its class-name tag, click views by their text, walk the adapter items to the nth row of an
 * item type, and hand a finished child screen's result to its parent through receiveResult. The
 * tests cover newest-first order and pull to refresh, paging, the stored event mask, the event and
 * hotel filters, and opening the report, PMS status and message screens.
 */
package ru.ralnolio.hotelier.screen.activitylist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListNotification3;
import ru.ralnolio.hotelier.screen.activitylist.activity.ActivityListFilterAccountsActivity;
import ru.ralnolio.hotelier.screen.activitylist.activity.ActivityListFilterActivity;
import ru.ralnolio.hotelier.screen.activitylist.activity.ActivityListFilterEventsActivity;
import ru.ralnolio.hotelier.screen.activitylist.activity.ActivityListOpportunityMessageActivity;
import ru.ralnolio.hotelier.screen.activitylist.activity.ActivityListPmsStatusActivity;
import ru.ralnolio.hotelier.screen.activitylist.activity.ActivityListReportActivity;
import ru.ralnolio.hotelier.screen.activitylist.fragment.ActivityListFilterFragment;
import ru.ralnolio.hotelier.screen.activitylist.fragment.ActivityListFragment;
import ru.ralnolio.hotelier.screen.booking.activity.BookingDetailsActivity2;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityListTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** Opens the menu's Activity feed and waits for its first page. */
    static ActivityListFragment openFeed(MainActivity main) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation, so its menu is laid out at once.
        drawer.openDrawer(GravityCompat.START, false);
        RecyclerView menu = main.findViewById(R.id.list_menu_items);
        // Scrolling to the menu's end lays out its later items, since only laid-out rows can be
        // found by their text.
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        StandIn.waitUntil(() -> Screens.find(menu, main.getString(R.string.menu_item_name_activity)) != null);
        Screens.find(menu, main.getString(R.string.menu_item_name_activity)).performClick();
        // the item closes the drawer; Robolectric draws no frames, so it is shut at once
        drawer.closeDrawer(GravityCompat.START, false);
        // Waits until the fragment is attached under its tag and its first page has filled the
        // adapter.
        StandIn.waitUntil(() -> feed(main) != null && feed(main).getItemCount() > 0);
        return feed(main);
    }

    static ActivityListFragment feed(MainActivity main) {
        // The lookup relies on the fragment being added with its class name as the tag; under any
        // other tag this returns null.
        return (ActivityListFragment) main.getSupportFragmentManager().findFragmentByTag(ActivityListFragment.class.getName());
    }

    /** Booking numbers of the booking rows laid out, top to bottom. */
    static List<String> shownBookings(ActivityListFragment feed) {
        RecyclerView list = feed.getView().findViewById(R.id.rvList);
        List<String> numbers = new ArrayList<>();
        // Only child views currently laid out are read, so rows scrolled off screen are missing,
        // and rows without a tvId view, such as headers, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.tvId) != null) {
                numbers.add(((TextView) row.findViewById(R.id.tvId)).getText().toString());
            }
        }
        return numbers;
    }

    /** Clicks the shown view with the given text. */
    static void click(Activity activity, String text) {
        StandIn.waitUntil(() -> Screens.find(activity.getWindow().getDecorView(), text) != null);
        Screens.find(activity.getWindow().getDecorView(), text).performClick();
    }

    /** Hands the result a finished screen set to the screen that started it. */
    static void returnResult(Activity child, Activity parent) {
        // Waits for the child to finish, then passes its intent, result code and result data to
        // the parent, which handles it as the result of that start.
        StandIn.waitUntil(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Opens the feed's filter screen from its toolbar. */
    static ActivityListFilterActivity openFilter(MainActivity main) {
        // Clicks the options item whose id is Menu.FIRST.
        shadowOf(main).clickMenuItem(Menu.FIRST);
        return Screens.next(main, ActivityListFilterActivity.class);
    }

    /** Clicks the feed's nth row of the item type (1 booking, 2 report, 3 PMS, 4 message). */
    static void clickRow(ActivityListFragment feed, int type, int nth) {
        int position = 0;
        // seen starts at -1 so the first match raises it to 0, making nth zero-based;
        // clickRow(feed, 3, 1) stops on the second PMS row. With too few rows of the type, get
        // throws once the items run out.
        for (int seen = -1; ; position++) {
            if (feed.getItems().get(position).getItemType() == type && ++seen == nth) {
                break;
            }
        }
        RecyclerView list = feed.getView().findViewById(R.id.rvList);
        list.scrollToPosition(position);
        // Copied into a local that is never reassigned so the lambda below can capture it.
        int at = position;
        // Scrolling only schedules layout, so the test waits until the row's holder is bound
        // before clicking it.
        StandIn.waitUntil(() -> list.findViewHolderForAdapterPosition(at) != null);
        list.findViewHolderForAdapterPosition(at).itemView.performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static List<Integer> kinds(ActivityListFragment feed) {
        List<Integer> kinds = new ArrayList<>();
        for (ActivityListNotification3 n : feed.getNotifications()) {
            kinds.add(n.getNotificationKind());
        }
        return kinds;
    }

    @Test
    public void feedShowsNewestFirstAndPullShowsAddedOne() throws Exception {
        MainActivity main = Screens.signIn("Riverside Hotel");
        ActivityListFragment feed = openFeed(main);
        RecyclerView list = feed.getView().findViewById(R.id.rvList);

        StandIn.waitUntil(() -> shownBookings(feed).size() >= 2);
        // RS-1005 is the newer booking, so it sits above RS-1001.
        assertEquals(List.of("RS-1005", "RS-1001"), shownBookings(feed).subList(0, 2));
        // the row's details come from POST /booking
        StandIn.waitUntil(() -> list.getChildAt(1).findViewById(R.id.process_layout).getVisibility() == View.GONE);
        assertEquals("Olga Ivanova", ((TextView) list.getChildAt(1).findViewById(R.id.tvCaption)).getText().toString());
        // the day's header stays on top when its row has scrolled away
        list.scrollBy(0, list.getChildAt(0).getHeight() + 20);
        Bitmap shot = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(shot));
        assertEquals(main.getColor(R.color.activitylist_header_background), shot.getPixel(2, 2));
        // Back to the top so the refreshed first rows are laid out and can be read.
        list.scrollToPosition(0);

        // The server gets a new type 1 notification for hotel 1001 naming RS-1002, newer than
        // every seeded one.
        standIn.server.addNotification(1001, 1, "RS-1002");
        SwipeRefreshLayout swipe = feed.getView().findViewById(R.id.swipe_container);
        // The swipe gesture is skipped: the layout's private listener is read by reflection and
        // its onRefresh is called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        // The new booking takes the top row and the previous newest moves to second.
        StandIn.waitUntil(() -> shownBookings(feed).size() >= 2 && shownBookings(feed).get(0).equals("RS-1002"));
        assertEquals("RS-1005", shownBookings(feed).get(1));
    }

    @Test
    public void scrollingToTheEndLoadsTheOlderPageAfterTheLastOne() {
        List<String> added = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            // Each new notification is inserted at index 0, so the list runs newest first and
            // added.get(19) is the twentieth newest.
            added.add(0, standIn.server.addNotification(1001, 2, "RS-1002"));
        }
        ActivityListFragment feed = openFeed(Screens.signIn("Riverside Hotel"));
        // The first page holds 20, so the last id is that of its twentieth item.
        assertEquals(20, feed.getNotifications().size());
        assertEquals(added.get(19), feed.getLastId());

        RecyclerView list = feed.getView().findViewById(R.id.rvList);
        // Scrolling to the last item triggers loading of the next page.
        list.scrollToPosition(feed.getItemCount() - 1);
        // the 25 added and the hotel's 10 seeded ones
        StandIn.waitUntil(() -> feed.getNotifications().size() == 35);
        // Item 20, the first of the second page, is the next older notification after the first
        // page's last one, so no item is skipped.
        assertEquals(added.get(20), feed.getNotifications().get(20).getId());
        assertEquals("n-9", feed.getLastId());
    }

    @Test
    public void storedEventMaskBringsRestoredWithChangedAndImportedWithNew() {
        MainActivity main = Screens.signIn("Riverside Hotel");
        // Only bits 1 and 2 are stored, yet kinds 8 and 64 are listed as well.
        DataStore.getInstance().setEventSettings(main, 1 | 2);

        ActivityListFragment feed = openFeed(main);

        assertEquals(List.of(1, 2, 8, 64), kinds(feed));
    }

    @Test
    public void eventFilterWithoutBookingsLeavesThemOut() {
        MainActivity main = Screens.signIn("Riverside Hotel");
        ActivityListFragment feed = openFeed(main);
        ActivityListFilterActivity filter = openFilter(main);
        ActivityListFilterFragment filterFragment = (ActivityListFilterFragment) filter.getSupportFragmentManager()
                .findFragmentByTag(ActivityListFilterFragment.class.getName());
        // the seeded settings are what reset sets: nothing to apply
        click(filter, main.getString(R.string.activitylist_filter_reset));
        // After reset nothing differs from what is stored, so Apply is not offered.
        assertFalse(filterFragment.isWaitingForApplyChanges());

        click(filter, main.getString(R.string.activitylist_filter_event_title));
        ActivityListFilterEventsActivity events = Screens.next(filter, ActivityListFilterEventsActivity.class);
        // The seeded settings let all kinds through, so clicking each of the five booking events
        // turns it off.
        for (int name : new int[]{R.string.activitylist_event_new_booking, R.string.activitylist_filter_event_changed_booking,
                R.string.activitylist_filter_event_cancelled_booking, R.string.activitylist_filter_event_restored_booking,
                R.string.activitylist_filter_event_imported_booking}) {
            click(events, main.getString(name));
        }
        click(events, main.getString(R.string.activitylist_apply));
        // The events screen's result goes to the filter first, then the filter's to the main
        // screen, the order in which the screens were started.
        returnResult(events, filter);
        returnResult(filter, main);

        // the seeded settings let every kind through; what is left: PMS, message, reports
        StandIn.waitUntil(() -> kinds(feed).equals(List.of(128, 256, 16, 32, 128)));
        // The stored mask keeps only the remaining kinds: 16 + 32 + 128 + 256 = 432.
        assertEquals(16 | 32 | 128 | 256, DataStore.getInstance().getEventSettings(main));
    }

    @Test
    public void hotelFilterBringsInTheOtherHotelsEvents() {
        MainActivity main = Screens.signIn("Riverside Hotel");
        ActivityListFragment feed = openFeed(main);
        ActivityListFilterActivity filter = openFilter(main);

        click(filter, main.getString(R.string.activitylist_filter_account_title));
        ActivityListFilterAccountsActivity hotels = Screens.next(filter, ActivityListFilterAccountsActivity.class);
        // the row's tap is taken by the overlay on top of its name
        StandIn.waitUntil(() -> Screens.find(hotels.getWindow().getDecorView(), "Lakeview Guest House") != null);
        ((View) Screens.find(hotels.getWindow().getDecorView(), "Lakeview Guest House").getParent().getParent())
                .findViewById(R.id.item_ripple).performClick();
        click(hotels, main.getString(R.string.activitylist_apply));
        returnResult(hotels, filter);
        returnResult(filter, main);

        // the 10 of Riverside and the 3 of Lakeview, newest first
        StandIn.waitUntil(() -> feed.getNotifications().size() == 13);
        // The second notification belongs to hotel 1002, so the two hotels' events are merged by
        // time, not listed hotel by hotel.
        assertEquals(1002, feed.getNotifications().get(1).getProviderId());
    }

    @Test
    public void reportRowListsTheBookingsOfItsDaysAndOpensOne() {
        MainActivity main = Screens.signIn("Riverside Hotel");
        ActivityListFragment feed = openFeed(main);

        // Type 2 is the report row; index 0 is the first one in the feed.
        clickRow(feed, 2, 0);
        ActivityListReportActivity report = Screens.next(main, ActivityListReportActivity.class);
        RecyclerView list = report.findViewById(R.id.rvList);
        // the bookings report of the last 7 days: bookings made in them
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(main.getString(R.string.report_notification_title_bookings), text(report, R.id.tvPrimaryCaption));
        List<String> numbers = new ArrayList<>();
        // Each position is scrolled to and waited for, because only laid-out rows have view
        // holders; order is not checked, so the numbers are sorted before comparing.
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(i);
            int at = i;
            StandIn.waitUntil(() -> list.findViewHolderForAdapterPosition(at) != null);
            numbers.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvId)).getText().toString());
        }
        assertEquals(List.of("RS-1002", "RS-1006", "RS-1009"), numbers.stream().sorted().collect(Collectors.toList()));

        // numbers was filled in adapter order, so its index is the row's position.
        list.findViewHolderForAdapterPosition(numbers.indexOf("RS-1006")).itemView.performClick();
        Intent details = shadowOf(report).getNextStartedActivity();
        assertEquals(BookingDetailsActivity2.class.getName(), details.getComponent().getClassName());
        // The details screen is told which booking to open through the booking-number extra.
        assertEquals("RS-1006", details.getStringExtra("booking-number"));
    }

    @Test
    public void pmsAndMessageRowsOpenTheirScreensWithTheServersData() {
        MainActivity main = Screens.signIn("Riverside Hotel");
        ActivityListFragment feed = openFeed(main);

        clickRow(feed, 3, 0);
        // Built through a controller from the started intent, unlike the screens reached through
        // Screens.next, so it can be recreated below.
        ActivityController<ActivityListPmsStatusActivity> ok = Robolectric.buildActivity(
                ActivityListPmsStatusActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        StandIn.waitUntil(() -> text(ok.get(), R.id.tvInfo).equals(main.getString(R.string.activitylist_pms_status_ok)));
        // made anew (say, turned): it finds its fragment and adds no second one
        ok.recreate();
        assertEquals(1, ok.get().getSupportFragmentManager().getFragments().size());
        // The second PMS row carries the critical status.
        clickRow(feed, 3, 1);
        ActivityListPmsStatusActivity critical = Screens.next(main, ActivityListPmsStatusActivity.class);
        StandIn.waitUntil(() -> text(critical, R.id.tvInfo).equals(main.getString(R.string.activitylist_pms_status_critical)));

        clickRow(feed, 4, 0);
        ActivityListOpportunityMessageActivity message = Screens.next(main, ActivityListOpportunityMessageActivity.class);
        StandIn.waitUntil(() -> text(message, R.id.tvTitle).equals("Festival weekend: demand is up"));
        assertTrue(text(message, R.id.tvInfo).startsWith("Searches for your city are 40% higher"));
        // The message's more link starts an activity whose data is the link the server gave.
        click(message, main.getString(R.string.activitylist_message_more));
        assertEquals(Uri.parse("https://example.com/festival-weekend"), shadowOf(message).getNextStartedActivity().getData());
    }

    @Test
    public void messageScreenForANotificationWithoutMessageShowsItIsNotFound() throws Exception {
        MainActivity main = Screens.signIn("Riverside Hotel");
        // a message push naming n-8, which is a PMS status
        OneSignal.handleNotificationOpen(new JSONObject().put("k", "256").put("nid", "n-8").put("pid", "1001"));
        ActivityListOpportunityMessageActivity message = Screens.next(main, ActivityListOpportunityMessageActivity.class);

        // No message is found for n-8, so the empty note shows and the title stays hidden.
        StandIn.waitUntil(() -> message.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, message.findViewById(R.id.tvTitle).getVisibility());
    }
}
