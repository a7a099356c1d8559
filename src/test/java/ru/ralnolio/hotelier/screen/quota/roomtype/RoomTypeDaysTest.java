/*
 * Tests the day list of one room type in a quota block: a single Apply carrying a switch flip and
 * two edited quotas, the in-house editor hidden for a hotel that does not manage it, and paging
 * that survives the reload after Apply. The tests read today's row at child index 1 of the
 * RecyclerView, and days() skips header items when collecting dates. Paging is checked by
 * scrolling to the end and waiting for the number of loaded days to grow by 30 per page.
 */
package ru.ralnolio.hotelier.screen.quota.roomtype;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.QuotaRoomTypeAvailabilityItem;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.QuotaRoomTypeAvailabilityItemBase;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.screen.quota.QuotaScreens;
import ru.ralnolio.hotelier.screen.quota.availabilities.activity.QuotaBlockAvailabilitiesActivity;
import ru.ralnolio.hotelier.screen.quota.roomtype.availabilities.activity.QuotaBlockRoomTypeAvailabilitiesActivity;
import ru.ralnolio.hotelier.utils.adapters.quota.blocks.availability.roomtype.QuotaRoomTypeAvailabilitiesAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RoomTypeDaysTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Closing today's sale and editing its in-house and RalnoLio quotas in one Apply sends all of
     * them (task 8, then tasks 9 and 10) and the reloaded day shows them.
     */
    @Test
    public void applySendsSwitchAndEditedValuesThenReloads() {
        QuotaBlockAvailabilitiesActivity block = QuotaScreens.block("Riverside Hotel", "Main allotment");
        QuotaBlockRoomTypeAvailabilitiesActivity days = QuotaScreens.days(block, "Standard Double");
        RecyclerView list = days.findViewById(R.id.list_room_type_availabilities);
        // Occupied is read from the server both to check the row's text and to work out the quota
        // the server should end up with.
        int occupied = standIn.server.quotaDay(501, 101, 0).get("occupied").getAsInt();
        View today = list.getChildAt(1);
        assertEquals(String.valueOf(occupied), text(today, R.id.item_quota_occupied));

        // Both editors and the switch are changed in the same row so that one Apply has to send
        // all three.
        editor(today, R.id.et_inhouse).setText("2");
        editor(today, R.id.et_ralnolio_quota).setText("4");
        ((SwitchCompat) today.findViewById(R.id.availability_switcher)).performClick();
        QuotaScreens.tap(days, "Apply");

        // The editor value is what is left to sell, so the server quota is it plus what is
        // occupied: with occupied 3, entering 4 makes quota 7.
        StandIn.waitUntil(() -> standIn.server.quotaDay(501, 101, 0).get("inHouse").getAsInt() == 2
                && standIn.server.quotaDay(501, 101, 0).get("quota").getAsInt() == 4 + occupied);
        assertTrue(standIn.server.quotaDay(501, 101, 0).get("forbidden").getAsBoolean());
        // The reload is over once the progress layout is hidden and today's row again shows 4
        // available.
        StandIn.waitUntil(() -> days.findViewById(R.id.process_layout).getVisibility() != View.VISIBLE
                && list.getChildCount() > 1 && "4".equals(text(list.getChildAt(1), R.id.item_quota_available)));
        View reloaded = list.getChildAt(1);
        // An unchecked switch after the reload goes with the server day being forbidden.
        assertFalse(((SwitchCompat) reloaded.findViewById(R.id.availability_switcher)).isChecked());
        assertEquals("2", editor(reloaded, R.id.et_inhouse).getText().toString());
        assertEquals("4", editor(reloaded, R.id.et_ralnolio_quota).getText().toString());
    }

    /**
     * Lakeview manages no in-house quota: its days have no in-house editor, the overbooking one stays.
     */
    @Test
    public void inHouseEditorHiddenWhereTheHotelDoesNotManageIt() {
        MainActivity main = Screens.signIn("Lakeview Guest House");
        QuotaScreens.openMenuItem(main, "Quota");
        QuotaBlockRoomTypeAvailabilitiesActivity days = QuotaScreens.days(main, "Comfort Twin");
        View today = ((RecyclerView) days.findViewById(R.id.list_room_type_availabilities)).getChildAt(1);
        assertEquals(View.GONE, today.findViewById(R.id.item_inhouse_layout).getVisibility());
        assertEquals(View.VISIBLE, today.findViewById(R.id.item_overbooking_layout).getVisibility());
    }

    /**
     * Each editor sits inside a wrapper view with the given id, so the EditText is found in two
     * steps.
     */
    private static EditText editor(View row, int id) {
        return row.findViewById(id).findViewById(R.id.et_editor);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Scrolls to the end of the list for the next page and checks every loaded day comes once, one
     * day after the other, the first page being today and 30 days on.
     */
    private static void nextPage(RecyclerView list, int days) {
        // Scrolling to the last adapter position asks for the next page; the wait then needs
        // exactly the given number of days.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        StandIn.waitUntil(() -> days(list).size() == days);
        for (int i = 1; i < days; i++) {
            // Consecutive dates must differ by exactly one day, so a gap or a repeated day
            // (difference 0) fails; with the first page holding today and 30 days on, totals go
            // 31, 61, 91, 121.
            assertEquals(TimeUnit.DAYS.toMillis(1), days(list).get(i) - days(list).get(i - 1));
        }
    }

    /**
     * Rebuilt from the adapter on every call, so each check sees the current items.
     */
    private static List<Long> days(RecyclerView list) {
        List<Long> days = new ArrayList<>();
        for (QuotaRoomTypeAvailabilityItemBase item : ((QuotaRoomTypeAvailabilitiesAdapter) list.getAdapter()).getItems()) {
            if (!item.isHeader()) {
                days.add(((QuotaRoomTypeAvailabilityItem) item).getDate());
            }
        }
        return days;
    }

    /**
     * After pages 2 and 3 the reload that follows Apply keeps every loaded day, and scrolling on
     * brings the days after them.
     */
    @Test
    public void applyAfterPagingReloadsLoadedDaysThenPagingGoesOn() {
        QuotaBlockAvailabilitiesActivity block = QuotaScreens.block("Riverside Hotel", "Main allotment");
        QuotaBlockRoomTypeAvailabilitiesActivity days = QuotaScreens.days(block, "Deluxe King");
        RecyclerView list = days.findViewById(R.id.list_room_type_availabilities);
        nextPage(list, 61);
        nextPage(list, 91);
        // Item count including headers, compared with the count after the reload.
        int loaded = list.getAdapter().getItemCount();

        // Scrolling back and waiting brings today's row back as child 1 before its switch is
        // tapped.
        list.scrollToPosition(0);
        StandIn.waitUntil(() -> list.getChildCount() > 1);
        // The list and today's item object are kept so the reload can be told apart by a different
        // object at index 1.
        List<?> items = ((QuotaRoomTypeAvailabilitiesAdapter) list.getAdapter()).getItems();
        Object today = items.get(1);
        ((SwitchCompat) list.getChildAt(1).findViewById(R.id.availability_switcher)).performClick();
        QuotaScreens.tap(days, "Apply");

        // the reload puts new items in the list
        StandIn.waitUntil(() -> items.size() > 1 && items.get(1) != today);
        // The flipped switch closed today's sale for this room type on the server.
        assertTrue(standIn.server.quotaDay(501, 102, 0).get("forbidden").getAsBoolean());
        // The same item count shows the reload brought back all three loaded pages, not only the
        // first.
        assertEquals(loaded, list.getAdapter().getItemCount());
        // Paging goes on from 91 to 121 days, so the reload left the next page in place.
        nextPage(list, 121);
    }
}
