/*
 * Tests group rate plan changes for Lakeview Guest House's Standard plan: a price set for all
 * rooms of a category and then for one room over days 1 to 7, a stop-sell over days 1 to 3 from
 * the availability tab, and the hint shown when a range holds differing prices. Helpers open
 * either the all-rooms group screen or one room's group screen, wait for the page fragment tagged
 * with its class name, wait for the value editors, and press Apply until the activity finishes.
 * Results are read back from the prices screen's first nine days.
 */
package ru.ralnolio.hotelier.screen.rateplans;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.screen.rateplans.activity.RatePlanGroupRoomActivity;
import ru.ralnolio.hotelier.screen.rateplans.activity.RatePlanGroupRoomsActivity;
import ru.ralnolio.hotelier.screen.rateplans.activity.RatePlanRoomPricesActivity;
import ru.ralnolio.hotelier.screen.rateplans.activity.RatePlanRoomsActivity;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanRoomPriceItem;
import ru.ralnolio.hotelier.screen.rateplans.fragment.RatePlanGroupRoomPriceFragment;
import ru.ralnolio.hotelier.screen.rateplans.fragment.RatePlanGroupRoomsAvailabilityFragment;
import ru.ralnolio.hotelier.screen.rateplans.fragment.RatePlanGroupRoomsPriceFragment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RatePlanGroupTest {

    @Rule
    public StandIn standIn = new StandIn();

    private static RatePlanRoomsActivity rooms() {
        return RatePlanScreens.openRooms("Lakeview Guest House", "Standard", "Comfort Twin");
    }

    private static List<RatePlanRoomPriceItem> days(RatePlanRoomPricesActivity prices) {
        // Nine days, offsets 0 to 8, leave an untouched day on each side of a 1 to 7 range, which
        // the expected lists use.
        return RatePlanScreens.days(prices.findViewById(R.id.list_prices)).subList(0, 9);
    }

    private static List<Double> firstBedPrices(RatePlanRoomPricesActivity prices) {
        List<Double> out = new ArrayList<>();
        for (RatePlanRoomPriceItem day : days(prices)) {
            // Takes the price at index 0 of each day's price list.
            out.add(day.getDetails().getPrices().get(0).getPrice());
        }
        return out;
    }

    private static Fragment page(FragmentActivity activity, Class<?> type) {
        // Pages are tagged with their class name; waiting on the tag covers a page that is added
        // after the activity starts.
        StandIn.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(type.getName()) != null);
        return activity.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    /**
     * A page of all rooms (the rooms screen's button) with the category chosen in its spinner.
     */
    private static Fragment allRooms(RatePlanRoomsActivity rooms, Class<?> type, int category) {
        rooms.findViewById(R.id.fab_group_operations).performClick();
        RatePlanGroupRoomsActivity group = Screens.next(rooms, RatePlanGroupRoomsActivity.class);
        // Only the availability page needs a tap on its tab title; for the price page the test
        // waits for the fragment directly.
        if (type == RatePlanGroupRoomsAvailabilityFragment.class) {
            Screens.find(group.getWindow().getDecorView(),
                    group.getString(R.string.rateplan_group_plan_availability_fragment_title)).performClick();
        }
        Fragment page = page(group, type);
        Spinner categories = page.getView().findViewById(R.id.spnCategory);
        // The category is picked by clicking the item_name view in the drop-down row the spinner's
        // adapter builds for that position.
        categories.getAdapter().getDropDownView(category, null, categories).findViewById(R.id.item_name).performClick();
        return page;
    }

    /**
     * The price page of one room (the button of its prices screen).
     */
    private static Fragment oneRoom(RatePlanRoomsActivity rooms, String room) {
        RatePlanRoomPricesActivity prices = RatePlanScreens.roomPrices(rooms, room);
        prices.findViewById(R.id.fab_group_operations).performClick();
        return page(Screens.next(prices, RatePlanGroupRoomActivity.class), RatePlanGroupRoomPriceFragment.class);
    }

    private static EditText editor(Fragment page, int rows, int row) {
        LinearLayout values = page.getView().findViewById(R.id.layoutValues);
        // Waits until the values layout holds the given number of rows, so the editor asked for
        // exists; the pages here hold 7 rows or 1.
        StandIn.waitUntil(() -> values.getChildCount() == rows);
        return values.getChildAt(row).findViewById(R.id.et_editor);
    }

    private static void apply(Fragment page) {
        View root = page.getActivity().getWindow().getDecorView();
        // Apply may appear later, so the test waits for it, clicks it and then waits for the
        // page's activity to finish.
        StandIn.waitUntil(() -> Screens.find(root, "Apply") != null);
        Screens.find(root, "Apply").performClick();
        StandIn.waitUntil(() -> page.getActivity().isFinishing());
    }

    @Test
    public void groupPriceChangeOverAWeekForTwoRooms() {
        RatePlanRoomsActivity rooms = rooms();
        Fragment allRooms = allRooms(rooms, RatePlanGroupRoomsPriceFragment.class, 1);
        RatePlanScreens.chooseRange(allRooms, 1, 7);
        editor(allRooms, 7, 0).setText("3900");
        apply(allRooms);
        Fragment oneRoom = oneRoom(rooms, "Economy Single");
        RatePlanScreens.chooseRange(oneRoom, 1, 7);
        editor(oneRoom, 1, 0).setText("2600");
        apply(oneRoom);

        // Days 0 and 8 keep 3000 and days 1 to 7 read 3900; Economy Single goes from 2500 to 2600
        // over the same days.
        assertEquals(List.of(3000.0, 3900.0, 3900.0, 3900.0, 3900.0, 3900.0, 3900.0, 3900.0, 3000.0),
                firstBedPrices(RatePlanScreens.roomPrices(rooms, "Comfort Twin")));
        assertEquals(List.of(2500.0, 2600.0, 2600.0, 2600.0, 2600.0, 2600.0, 2600.0, 2600.0, 2500.0),
                firstBedPrices(RatePlanScreens.roomPrices(rooms, "Economy Single")));
    }

    @Test
    public void availabilityTabStopSellsTheRange() {
        RatePlanRoomsActivity rooms = rooms();
        Fragment availability = allRooms(rooms, RatePlanGroupRoomsAvailabilityFragment.class, 0);
        RatePlanScreens.chooseRange(availability, 1, 3);
        View switcher = availability.getView().findViewById(R.id.switcher_layout);
        // The switcher is waited for because it is not visible until the range is chosen.
        StandIn.waitUntil(() -> switcher.getVisibility() == View.VISIBLE);
        switcher.performClick();
        apply(availability);

        List<Boolean> stopped = new ArrayList<>();
        for (RatePlanRoomPriceItem day : days(RatePlanScreens.roomPrices(rooms, "Economy Single")).subList(0, 5)) {
            stopped.add(day.isForbidden());
        }
        // Only days 1 to 3 are stopped; days 0 and 4 on either side stay on sale.
        assertEquals(List.of(false, true, true, true, false), stopped);
    }

    @Test
    public void differingPricesInTheRangeShowTheMultipleValuesHint() {
        RatePlanRoomsActivity rooms = rooms();
        Fragment allRooms = allRooms(rooms, RatePlanGroupRoomsPriceFragment.class, 1);
        // A range of 2 to 2 changes only day 2, so days 1 and 2 then hold different first prices.
        RatePlanScreens.chooseRange(allRooms, 2, 2);
        editor(allRooms, 7, 0).setText("3900");
        apply(allRooms);

        // the first bed now differs between days 1 and 2, the second does not; today (UTC) is
        // before the hotel's today late in the UTC day, so the dialog may not offer it
        Fragment oneRoom = oneRoom(rooms, "Comfort Twin");
        RatePlanScreens.chooseRange(oneRoom, 1, 2);
        // A range whose days disagree leaves the editor empty with the multiple-value hint in
        // place of a number.
        assertEquals("", editor(oneRoom, 7, 0).getText().toString());
        assertEquals(oneRoom.getString(R.string.edit_multiple_value_hint), editor(oneRoom, 7, 0).getHint().toString());
        // The second row's price is the same on both days, so it is shown as one value with two
        // decimals.
        assertEquals("3600.00", editor(oneRoom, 7, 1).getText().toString());
    }
}
