package ru.ralnolio.hotelier.screen.rateplans;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.screen.rateplans.activity.RatePlanGroupRoomActivity;
import ru.ralnolio.hotelier.screen.rateplans.activity.RatePlanGroupRoomsActivity;
import ru.ralnolio.hotelier.screen.rateplans.activity.RatePlanRoomPricesActivity;
import ru.ralnolio.hotelier.screen.rateplans.activity.RatePlanRoomsActivity;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanPricesAdapter;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanRoomPriceBase;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanRoomPriceItem;
import ru.ralnolio.hotelier.screen.rateplans.fragment.RatePlanGroupRoomPriceFragment;
import ru.ralnolio.hotelier.screen.rateplans.fragment.RatePlanGroupRoomsAvailabilityFragment;
import ru.ralnolio.hotelier.screen.rateplans.fragment.RatePlanGroupRoomsPriceFragment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RatePlanGroupTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * The rooms screen of a plan, reached from the start, with the room shown.
     */
    private static RatePlanRoomsActivity rooms(String hotel, String plan, String room) {
        MainActivity main = RatePlanScreens.openPrices(hotel, plan);
        Screens.find(main.getWindow().getDecorView(), plan).performClick();
        RatePlanRoomsActivity rooms = Screens.next(main, RatePlanRoomsActivity.class);
        StandIn.waitUntil(() -> Screens.find(rooms.getWindow().getDecorView(), room) != null);
        return rooms;
    }

    private static Fragment page(FragmentActivity activity, Class<?> type) {
        StandIn.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(type.getName()) != null);
        return activity.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    /**
     * Sets the first bed's price on the page once its rows are in, and applies it.
     */
    private static void applyFirstBedPrice(Fragment page, int rows, String price) {
        LinearLayout values = page.getView().findViewById(R.id.layoutValues);
        StandIn.waitUntil(() -> values.getChildCount() == rows);
        ((EditText) values.getChildAt(0).findViewById(R.id.et_editor)).setText(price);
        View root = page.getActivity().getWindow().getDecorView();
        StandIn.waitUntil(() -> Screens.find(root, "Apply") != null);
        Screens.find(root, "Apply").performClick();
        StandIn.waitUntil(() -> page.getActivity().isFinishing());
    }

    /**
     * The first bed's price on each of the first days of a room's prices screen, opened anew.
     */
    private static List<Double> firstBedPrices(RatePlanRoomsActivity rooms, String room, int days) {
        Screens.find(rooms.getWindow().getDecorView(), room).performClick();
        RatePlanRoomPricesActivity prices = Screens.next(rooms, RatePlanRoomPricesActivity.class);
        RatePlanPricesAdapter adapter = (RatePlanPricesAdapter) ((RecyclerView) prices.findViewById(R.id.list_prices)).getAdapter();
        StandIn.waitUntil(() -> adapter.getItemCount() > 0);
        List<Double> out = new ArrayList<>();
        for (RatePlanRoomPriceBase item : adapter.getItems()) {
            if (!item.isHeader() && out.size() < days) {
                out.add(((RatePlanRoomPriceItem) item).getDetails().getPrices().get(0).getPrice());
            }
        }
        return out;
    }

    @Test
    public void groupPriceChangeOverAWeekForTwoRooms() {
        RatePlanRoomsActivity rooms = rooms("Lakeview Guest House", "Standard", "Comfort Twin");

        // all rooms: the second category, days 1 to 7
        rooms.findViewById(R.id.fab_group_operations).performClick();
        RatePlanGroupRoomsActivity group = Screens.next(rooms, RatePlanGroupRoomsActivity.class);
        Fragment allRooms = page(group, RatePlanGroupRoomsPriceFragment.class);
        Spinner categories = allRooms.getView().findViewById(R.id.spnCategory);
        categories.getAdapter().getDropDownView(1, null, categories).findViewById(R.id.item_name).performClick();
        RatePlanScreens.chooseRange(allRooms, 1, 7);
        applyFirstBedPrice(allRooms, 7, "3900");

        // one room, from its prices screen
        Screens.find(rooms.getWindow().getDecorView(), "Economy Single").performClick();
        RatePlanRoomPricesActivity prices = Screens.next(rooms, RatePlanRoomPricesActivity.class);
        StandIn.waitUntil(() -> ((RecyclerView) prices.findViewById(R.id.list_prices)).getAdapter().getItemCount() > 0);
        prices.findViewById(R.id.fab_group_operations).performClick();
        RatePlanGroupRoomActivity single = Screens.next(prices, RatePlanGroupRoomActivity.class);
        Fragment oneRoom = page(single, RatePlanGroupRoomPriceFragment.class);
        RatePlanScreens.chooseRange(oneRoom, 1, 7);
        applyFirstBedPrice(oneRoom, 1, "2600");

        assertEquals(List.of(3000.0, 3900.0, 3900.0, 3900.0, 3900.0, 3900.0, 3900.0, 3900.0, 3000.0),
                firstBedPrices(rooms, "Comfort Twin", 9));
        assertEquals(List.of(2500.0, 2600.0, 2600.0, 2600.0, 2600.0, 2600.0, 2600.0, 2600.0, 2500.0),
                firstBedPrices(rooms, "Economy Single", 9));
    }

    @Test
    public void availabilityTabStopSellsTheRange() {
        RatePlanRoomsActivity rooms = rooms("Lakeview Guest House", "Standard", "Economy Single");
        rooms.findViewById(R.id.fab_group_operations).performClick();
        RatePlanGroupRoomsActivity group = Screens.next(rooms, RatePlanGroupRoomsActivity.class);
        View root = group.getWindow().getDecorView();
        Screens.find(root, group.getString(R.string.rateplan_group_plan_availability_fragment_title)).performClick();
        Fragment availability = page(group, RatePlanGroupRoomsAvailabilityFragment.class);
        RatePlanScreens.chooseRange(availability, 1, 3);
        View switcher = availability.getView().findViewById(R.id.switcher_layout);
        StandIn.waitUntil(() -> switcher.getVisibility() == View.VISIBLE);
        switcher.performClick();
        StandIn.waitUntil(() -> Screens.find(root, "Apply") != null);
        Screens.find(root, "Apply").performClick();
        StandIn.waitUntil(group::isFinishing);

        Screens.find(rooms.getWindow().getDecorView(), "Economy Single").performClick();
        RatePlanRoomPricesActivity prices = Screens.next(rooms, RatePlanRoomPricesActivity.class);
        RatePlanPricesAdapter adapter = (RatePlanPricesAdapter) ((RecyclerView) prices.findViewById(R.id.list_prices)).getAdapter();
        StandIn.waitUntil(() -> adapter.getItemCount() > 0);
        List<Boolean> stopped = new ArrayList<>();
        for (RatePlanRoomPriceBase item : adapter.getItems()) {
            if (!item.isHeader() && stopped.size() < 5) {
                stopped.add(((RatePlanRoomPriceItem) item).isForbidden());
            }
        }
        assertEquals(List.of(false, true, true, true, false), stopped);
    }

    @Test
    public void differingPricesInTheRangeShowTheMultipleValuesHint() {
        RatePlanRoomsActivity rooms = rooms("Lakeview Guest House", "Standard", "Comfort Twin");
        rooms.findViewById(R.id.fab_group_operations).performClick();
        RatePlanGroupRoomsActivity group = Screens.next(rooms, RatePlanGroupRoomsActivity.class);
        Fragment allRooms = page(group, RatePlanGroupRoomsPriceFragment.class);
        Spinner categories = allRooms.getView().findViewById(R.id.spnCategory);
        categories.getAdapter().getDropDownView(1, null, categories).findViewById(R.id.item_name).performClick();
        RatePlanScreens.chooseRange(allRooms, 1, 1);
        applyFirstBedPrice(allRooms, 7, "3900");

        // the first bed now differs between days 0 and 1, the second does not
        Screens.find(rooms.getWindow().getDecorView(), "Comfort Twin").performClick();
        RatePlanRoomPricesActivity prices = Screens.next(rooms, RatePlanRoomPricesActivity.class);
        StandIn.waitUntil(() -> ((RecyclerView) prices.findViewById(R.id.list_prices)).getAdapter().getItemCount() > 0);
        prices.findViewById(R.id.fab_group_operations).performClick();
        RatePlanGroupRoomActivity single = Screens.next(prices, RatePlanGroupRoomActivity.class);
        Fragment oneRoom = page(single, RatePlanGroupRoomPriceFragment.class);
        RatePlanScreens.chooseRange(oneRoom, 0, 1);
        LinearLayout values = oneRoom.getView().findViewById(R.id.layoutValues);
        StandIn.waitUntil(() -> values.getChildCount() == 7);
        EditText first = values.getChildAt(0).findViewById(R.id.et_editor);
        EditText second = values.getChildAt(1).findViewById(R.id.et_editor);
        assertEquals("", first.getText().toString());
        assertEquals(single.getString(R.string.edit_multiple_value_hint), first.getHint().toString());
        assertEquals("3600.00", second.getText().toString());
    }
}
