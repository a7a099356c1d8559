/*
 * Drives a rate plan's room prices screen under Robolectric. The screen is reached through
 * RatePlanScreens from sign-in and the rooms list. The tests check the paged day list, the channel
 * filter, edits sent with Apply, the read-only cases and a closed session. The private helpers
 * work on the adapter's day items: row brings an item's row into view, nextPage loads one more
 * page, setPrice expands a day and types a price, and apply presses Apply. Each change of screen
 * state is awaited with StandIn.waitUntil before anything is asserted.
 */
package ru.ralnolio.hotelier.screen.rateplans;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.screen.login.activity.LoginActivity;
import ru.ralnolio.hotelier.screen.rateplans.activity.RatePlanRoomPricesActivity;
import ru.ralnolio.hotelier.screen.rateplans.activity.RatePlanRoomsActivity;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanPricesAdapter;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanRoomPriceItem;
import ru.ralnolio.hotelier.screen.rateplans.fragment.RatePlanRoomPricesFragment;
import ru.ralnolio.hotelier.utils.DateTimeUtils;

import static org.junit.Assert.assertEquals;
import static ru.ralnolio.hotelier.screen.rateplans.RatePlanScreens.days;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatePlanRoomPricesTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Returns the row view of a day item, scrolling to it first because RecyclerView has view
     * holders only for rows it has laid out.
     */
    private static View row(RecyclerView list, RatePlanRoomPriceItem day) {
        // The position is taken from the adapter's full item list, month headers included, because
        // the RecyclerView is indexed that way. A day missing from the list gives -1, and no
        // holder ever appears for that position.
        int position = ((RatePlanPricesAdapter) list.getAdapter()).getItems().indexOf(day);
        list.scrollToPosition(position);
        // The holder can be absent right after the scroll request, so the lookup is repeated until
        // it is bound.
        StandIn.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Scrolls to the end of the list for the next page, and checks the days run on one by one.
     */
    private static void nextPage(RecyclerView list, int days) {
        // Scrolling to the last adapter position is what asks for the next page. The wait then
        // expects the day count to reach the given total, e.g. 61 is the first 31 days plus 30
        // more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        StandIn.waitUntil(() -> days(list).size() == days);
        for (int i = 1; i < days; i++) {
            // Neighbouring dates must differ by exactly 86 400 000 ms, so a gap or overlap where
            // two pages join fails. The difference is taken on raw milliseconds.
            assertEquals(TimeUnit.DAYS.toMillis(1), days(list).get(i).getDate() - days(list).get(i - 1).getDate());
        }
    }

    /**
     * Opens the day's details and types its first bed's price.
     */
    private static void setPrice(RecyclerView list, RatePlanRoomPriceItem day, String price) {
        // The click goes to the ripple view. The editor is fetched only after the item itself
        // reports its details expanded.
        row(list, day).findViewById(R.id.item_ripple).performClick();
        StandIn.waitUntil(() -> day.getDetails().isExpanded());
        ((EditText) row(list, day).findViewById(R.id.et_editor)).setText(price);
    }

    /**
     * Polls until a view with the text Apply is found anywhere under the window root, then looks
     * it up again and clicks it.
     */
    private static void apply(View root) {
        StandIn.waitUntil(() -> Screens.find(root, "Apply") != null);
        Screens.find(root, "Apply").performClick();
    }

    @Test
    public void monthOfPricesThenStopSellAndBedPriceApplied() {
        RatePlanRoomPricesActivity prices = RatePlanScreens.roomPrices(
                RatePlanScreens.openRooms("Lakeview Guest House", "Standard", "Economy Single"), "Economy Single");
        View root = prices.getWindow().getDecorView();
        RecyclerView list = prices.findViewById(R.id.list_prices);
        RatePlanPricesAdapter adapter = (RatePlanPricesAdapter) list.getAdapter();

        // 30 days on from today, a sticky header for each month
        List<RatePlanRoomPriceItem> days = days(list);
        // 31 counts today itself plus the 30 following days.
        assertEquals(31, days.size());
        Set<Integer> months = new HashSet<>();
        for (RatePlanRoomPriceItem day : days) {
            // Collects the distinct months the days fall in, read through the calendar
            // DateTimeUtils supplies.
            Calendar date = DateTimeUtils.getCalendarInstance();
            date.setTimeInMillis(day.getDate());
            months.add(date.get(Calendar.MONTH));
            // Each day carries exactly one price entry, and every one is 2500.0 before any edit.
            assertEquals(1, day.getDetails().getPrices().size());
            assertEquals(2500.0, day.getDetails().getPrices().get(0).getPrice(), 0);
        }
        // Every item that is not a day is a month header, so the header count equals the number of
        // distinct months. E.g. days spread over two months give 31 + 2 = 33 items.
        assertEquals(months.size(), adapter.getItemCount() - days.size());
        assertTrue(adapter.getItems().get(0).isHeader());
        SpinnerAdapter channels = ((Spinner) prices.findViewById(R.id.spnChannel)).getAdapter();
        // Two channel entries in the drop-down, and the channel row is visible.
        assertEquals(2, channels.getCount());
        assertEquals(View.VISIBLE, prices.findViewById(R.id.layoutChannel).getVisibility());

        // A second page is loaded before editing, so the checks after apply can show that the list
        // falls back to the first page.
        nextPage(list, 61);

        // stop-sell tomorrow and change the prices of the two days after, then apply all three
        row(list, days.get(1)).findViewById(R.id.availability_switcher).performClick();
        // Index 1 is tomorrow, since index 0 is today. Days 1 to 3 are changed through the item
        // objects taken before any reload.
        setPrice(list, days.get(2), "2700");
        setPrice(list, days.get(3), "2800");
        // One apply sends all three pending changes together.
        apply(root);

        // The reload shows when the list is back to 31 days with the new values. The wait also
        // covers the price of day 2, so the asserts do not run against a list that already has the
        // stop-sell but not yet the prices.
        StandIn.waitUntil(() -> days(list).size() == 31 && days(list).get(1).isForbidden()
                && days(list).get(2).getDetails().getPrices().get(0).getPrice() != 2500.0);
        // A price change does not stop-sell its own day.
        assertFalse(days(list).get(2).isForbidden());
        assertEquals(2700.0, days(list).get(2).getDetails().getPrices().get(0).getPrice(), 0);
        assertEquals(2800.0, days(list).get(3).getDetails().getPrices().get(0).getPrice(), 0);
        // Day 1 keeps its 2500.0 price, because the stop-sell changes only its availability.
        assertEquals(2500.0, days(list).get(1).getDetails().getPrices().get(0).getPrice(), 0);
        // the reload is the first page again: the next one follows it
        nextPage(list, 61);
    }

    /**
     * Another channel reloads the first 30 days and the next page follows them; a price set under
     * the channel shows there, marked as changed, and not under "All channels".
     */
    @Test
    public void channelPagesOnFromItsFirstDaysAndHoldsItsOwnPrice() {
        RatePlanRoomPricesActivity prices = RatePlanScreens.roomPrices(
                RatePlanScreens.openRooms("Lakeview Guest House", "Standard", "Economy Single"), "Economy Single");
        RecyclerView list = prices.findViewById(R.id.list_prices);
        chooseChannel(prices, "Ostrovok");
        // Waits for the new channel's full first page of 31 days before paging on.
        StandIn.waitUntil(() -> days(list).size() == 31);
        nextPage(list, 61);
        // Index 2 is the day after tomorrow, the row that mark reads.
        setPrice(list, days(list).get(2), "2700");
        apply(prices.getWindow().getDecorView());

        // mark stays null until the row's icon is set.
        StandIn.waitUntil(() -> mark(list) != null);
        // Robolectric's shadow records the resource the drawable was created from, and that is how
        // the icon is identified.
        assertEquals(R.drawable.ic_rateplan_price_changed, shadowOf(mark(list)).getCreatedFromResId());
        assertEquals(2700.0, days(list).get(2).getDetails().getPrices().get(0).getPrice(), 0);
        // Back under All channels the same day shows 2500.0 and no mark, so the edit belongs to
        // the channel it was made under.
        chooseChannel(prices, "All channels");
        StandIn.waitUntil(() -> days(list).size() == 31);
        assertEquals(2500.0, days(list).get(2).getDetails().getPrices().get(0).getPrice(), 0);
        assertNull(mark(list));
    }

    /** The mark by the price of the day after tomorrow. */
    private static Drawable mark(RecyclerView list) {
        // ImageView.getDrawable returns null while no image is set, which the test reads as "no
        // mark".
        return ((ImageView) row(list, days(list).get(2)).findViewById(R.id.ivMain1)).getDrawable();
    }

    /** Opens the channel drop-down and taps the channel. */
    private static void chooseChannel(RatePlanRoomPricesActivity prices, String name) {
        // Clicking the layout opens the drop-down. Each entry's drop-down view is then built fresh
        // with a null convertView and searched by text. Every matching entry is clicked, and
        // nothing is clicked if none matches.
        prices.findViewById(R.id.layoutChannel).performClick();
        Spinner spinner = prices.findViewById(R.id.spnChannel);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            View item = spinner.getAdapter().getDropDownView(i, null, spinner);
            if (Screens.find(item, name) != null) {
                Screens.find(item, name).performClick();
            }
        }
    }

    /**
     * A prices screen built from the intent, once its days are in.
     */
    private static RatePlanRoomPricesActivity launch(Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible. The
        // wait then holds until the adapter has at least one item.
        RatePlanRoomPricesActivity prices = Robolectric.buildActivity(RatePlanRoomPricesActivity.class, intent).setup().get();
        RecyclerView list = prices.findViewById(R.id.list_prices);
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return prices;
    }

    /**
     * True when today's price editor in its row is enabled. The row is not expanded first.
     */
    private static boolean editable(RatePlanRoomPricesActivity prices) {
        RecyclerView list = prices.findViewById(R.id.list_prices);
        return row(list, days(list).get(0)).findViewById(R.id.et_editor).isEnabled();
    }

    /**
     * Returns null when the notice strip is not visible, and its text otherwise, so an absent
     * notice can be told apart from an empty one.
     */
    private static String notice(RatePlanRoomPricesActivity prices) {
        View notice = prices.findViewById(R.id.llNotification);
        return notice.getVisibility() != View.VISIBLE ? null
                : ((TextView) prices.findViewById(R.id.tvNotification)).getText().toString();
    }

    /**
     * One intent from the rooms screen is launched again with extras for each read-only case: PMS
     * enabled, a SmartRateContainer plan kind, and a user without rate-plan-full-access. Only the
     * plain launch is editable.
     */
    @Test
    public void pricesEditableOnlyWithoutPmsNotForSmartRateWithTheEditRight() {
        RatePlanRoomsActivity rooms = RatePlanScreens.openRooms("Lakeview Guest House", "Standard", "Economy Single");
        Screens.find(rooms.getWindow().getDecorView(), "Economy Single").performClick();
        // The intent the room tap asked to start is captured rather than launched, so its extras
        // can be varied.
        Intent intent = shadowOf(rooms).getNextStartedActivity();

        RatePlanRoomPricesActivity plain = launch(intent);
        assertTrue(editable(plain));
        assertNull(notice(plain));

        // new Intent(intent) copies the extras, so each variant adds to the plain intent without
        // changing it.
        RatePlanRoomPricesActivity pms = launch(new Intent(intent).putExtra("rate-plan-pms-enabled", true));
        assertFalse(editable(pms));
        assertEquals(pms.getString(R.string.rateplan_pms_ro_prices), notice(pms));

        RatePlanRoomPricesActivity smart = launch(new Intent(intent).putExtra("rate-plan-kind", "SmartRateContainer"));
        assertFalse(editable(smart));
        assertEquals(smart.getString(R.string.rateplan_dynamic_ro_prices), notice(smart));

        // Roles are changed in DataStore before the last launch. That launch uses the unmodified
        // intent, so the missing role is the only reason it is read-only, and it shows no notice.
        List<String> roles = new ArrayList<>(DataStore.getInstance().getUserRoles(rooms));
        roles.remove("rate-plan-full-access");
        DataStore.getInstance().setUserRoles(rooms, roles);
        RatePlanRoomPricesActivity readOnly = launch(intent);
        assertFalse(editable(readOnly));
        assertNull(notice(readOnly));
    }

    @Test
    public void sessionClosedWhilePricesLoadLeadsToSignIn() throws Exception {
        RatePlanRoomPricesActivity prices = RatePlanScreens.roomPrices(
                RatePlanScreens.openRooms("Riverside Hotel", "Best available rate", "Family Suite"), "Family Suite");
        // Closes the session after the screen has loaded, so only later requests meet the closed
        // session.
        StandIn.endSession();

        // a pull on the list asks for the prices again, and the closed session answers 401
        ((RatePlanRoomPricesFragment) prices.getSupportFragmentManager()
                .findFragmentByTag(RatePlanRoomPricesFragment.class.getName())).onRefresh();
        // peek leaves the started intent in place for the get on the next line.
        StandIn.waitUntil(() -> shadowOf(prices).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(prices).getNextStartedActivity().getComponent().getClassName());
    }
}
