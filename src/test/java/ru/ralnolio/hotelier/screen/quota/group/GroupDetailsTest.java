/*
 * Tests the group-change screen reached from one room type's day list in a block: adding a value
 * over two days, subtracting past what is booked with a warning dialog in between, and closing
 * sale from the Sale tab. Each test records server values first, drives the form through
 * QuotaScreens, waits for the screen to finish, then reads standIn.server's per-day records.
 * open() keeps the day-list activity in a field so addOverRange can later deliver it a result and
 * read its adapter through availableOn.
 */
package ru.ralnolio.hotelier.screen.quota.group;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.ZoneOffset;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.QuotaRoomTypeAvailabilityItem;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.screen.quota.QuotaScreens;
import ru.ralnolio.hotelier.screen.quota.group.details.activity.QuotaGroupDetailsActivity;
import ru.ralnolio.hotelier.screen.quota.group.details.fragment.availability.QuotaGroupDetailAvailabilityFragment;
import ru.ralnolio.hotelier.screen.quota.roomtype.availabilities.activity.QuotaBlockRoomTypeAvailabilitiesActivity;
import ru.ralnolio.hotelier.utils.adapters.quota.blocks.availability.roomtype.QuotaRoomTypeAvailabilitiesAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupDetailsTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Set by open() and read by availableOn() and by the result delivery; JUnit makes a new
     * instance per test, so it never carries over between tests.
     */
    private QuotaBlockRoomTypeAvailabilitiesActivity days;

    /**
     * The room type's days in Riverside's "Main allotment", then group changes from its button.
     */
    private QuotaGroupDetailsActivity open(String roomType) {
        days = QuotaScreens.days(QuotaScreens.block("Riverside Hotel", "Main allotment"), roomType);
        days.findViewById(R.id.fab_group_operations).performClick();
        return Screens.next(days, QuotaGroupDetailsActivity.class);
    }

    /**
     * ADD over a range (task 13), then the room type's days show the raised counts.
     */
    @Test
    public void addOverRange() {
        // Both values are read before anything changes; the available count expected at the end is
        // derived from them.
        int before = standIn.server.quotaDay(501, 102, 1).get("quota").getAsInt();
        int occupied = standIn.server.quotaDay(501, 102, 1).get("occupied").getAsInt();
        QuotaGroupDetailsActivity details = open("Deluxe King");
        ((EditText) details.findViewById(R.id.et_quota_value).findViewById(R.id.et_editor)).setText("2");
        details.findViewById(R.id.date_range_layout).performClick();
        // Offsets 1 and 2 pick tomorrow and the day after, the two days asserted below.
        QuotaScreens.pickDays(details, 1, 2);
        QuotaScreens.tap(details, "Apply");
        StandIn.waitUntil(details::isFinishing);
        assertEquals(before + 2, standIn.server.quotaDay(501, 102, 1).get("quota").getAsInt());
        assertEquals(before + 2, standIn.server.quotaDay(501, 102, 2).get("quota").getAsInt());

        // Robolectric does not return the result by itself; delivering a cancelled result for the
        // group screen's intent lets the day list react before the count is checked.
        shadowOf(days).receiveResult(details.getIntent(), Activity.RESULT_CANCELED, null);
        // Tomorrow as UTC midnight in epoch millis, the form availableOn compares item dates in;
        // if today in UTC is the 10th, this is the 11th at 00:00Z.
        long tomorrow = LocalDate.now(ZoneOffset.UTC).plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        // The count is clamped at zero: with before 3 and occupied 4 it is 3 + 2 - 4 = 1, giving
        // "1"; with occupied 6 it would be -1 and so "0".
        String expected = String.valueOf(Math.max(0, before + 2 - occupied));
        StandIn.waitUntil(() -> expected.equals(availableOn(tomorrow)));
    }

    /**
     * Scans the adapter, skipping header items, and returns the available count of the first day
     * whose date equals the given millis; null while that day is not loaded yet, which keeps the
     * wait in addOverRange polling.
     */
    private String availableOn(long date) {
        QuotaRoomTypeAvailabilitiesAdapter adapter = (QuotaRoomTypeAvailabilitiesAdapter)
                ((RecyclerView) days.findViewById(R.id.list_room_type_availabilities)).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (!adapter.getItem(i).isHeader() && ((QuotaRoomTypeAvailabilityItem) adapter.getItem(i)).getDate() == date) {
                return ((QuotaRoomTypeAvailabilityItem) adapter.getItem(i)).getAvailableCount();
            }
        }
        return null;
    }

    /**
     * SUB asks first which dates would go below what is booked (task 12), warns, and only on
     * "Yes" subtracts (task 13).
     */
    @Test
    public void subtractBelowZeroWarnsFirst() {
        // Read before the change to prove nothing is sent while the warning is still open.
        int before = standIn.server.quotaDay(501, 101, 1).get("quota").getAsInt();
        QuotaGroupDetailsActivity details = open("Standard Double");
        // The action layout opens a popup; idling the main looper lets it appear before the latest
        // popup window is looked up and Subtract is picked from its content.
        details.findViewById(R.id.action_layout).performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.find(popup.getContentView().getRootView(), "Subtract").performClick();
        ((EditText) details.findViewById(R.id.et_quota_value).findViewById(R.id.et_editor)).setText("5");
        details.findViewById(R.id.date_range_layout).performClick();
        QuotaScreens.pickDays(details, 0, 1);
        QuotaScreens.tap(details, "Apply");

        // The latest dialog may still be null or one without a Yes button, so the wait checks both
        // before the warning is read.
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null && Screens.find(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes") != null);
        View warning = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(Screens.find(warning, details.getString(R.string.dialog_message_negative_quota)));
        // While the warning is up, day 1's quota on the server is still the value read at the
        // start.
        assertEquals(before, standIn.server.quotaDay(501, 101, 1).get("quota").getAsInt());
        Screens.find(warning, "Yes").performClick();

        StandIn.waitUntil(details::isFinishing);
        // After "Yes" both picked days, today and tomorrow, are expected to read 0.
        assertEquals(0, standIn.server.quotaDay(501, 101, 0).get("quota").getAsInt());
        assertEquals(0, standIn.server.quotaDay(501, 101, 1).get("quota").getAsInt());
    }

    @Test
    public void closeSaleOnTheSaleTab() {
        QuotaGroupDetailsActivity details = open("Family Suite");
        // The Sale tab's fragment is found by its class-name tag, and its own date range and
        // switcher are used rather than the activity's.
        QuotaScreens.tap(details, "Sale");
        View sale = details.getSupportFragmentManager()
                .findFragmentByTag(QuotaGroupDetailAvailabilityFragment.class.getName()).getView();
        sale.findViewById(R.id.date_range_layout).performClick();
        QuotaScreens.pickDays(details, 2, 3);
        sale.findViewById(R.id.switcher_layout).performClick();
        QuotaScreens.tap(details, "Apply");

        StandIn.waitUntil(details::isFinishing);
        // Day 1 lies outside the picked days 2 and 3, so it must stay open for sale.
        assertFalse(standIn.server.quotaDay(501, 103, 1).get("forbidden").getAsBoolean());
        assertTrue(standIn.server.quotaDay(501, 103, 2).get("forbidden").getAsBoolean());
        assertTrue(standIn.server.quotaDay(501, 103, 3).get("forbidden").getAsBoolean());
    }
}
