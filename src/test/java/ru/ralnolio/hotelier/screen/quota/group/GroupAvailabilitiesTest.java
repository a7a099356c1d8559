/*
 * Drives the group availability screen under Robolectric in two tests. One opens it from a block's
 * list, checks two room types, recreates the screen, picks today and tomorrow, flips the sale
 * switch and applies, then reads each day back from standIn.server and waits for the block list to
 * show the new statuses. The other starts it from the Quota list with the network reported down,
 * expects the error layout instead of room types, and after the network comes back checks that
 * Retry loads them.
 */
package ru.ralnolio.hotelier.screen.quota.group;

import android.app.Activity;
import android.net.NetworkInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.screen.quota.QuotaScreens;
import ru.ralnolio.hotelier.screen.quota.availabilities.activity.QuotaBlockAvailabilitiesActivity;
import ru.ralnolio.hotelier.screen.quota.group.availabilities.activity.QuotaGroupAvailabilitiesActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupAvailabilitiesTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void closeSaleForTwoRoomTypes() {
        QuotaBlockAvailabilitiesActivity block = QuotaScreens.block("Riverside Hotel", "Main allotment");
        QuotaScreens.waitFor(block, "Standard Double");
        block.findViewById(R.id.fab_group_operations).performClick();
        // The group screen is built by hand from the intent the block activity recorded, so the
        // test keeps its controller and can recreate it later; getNextStartedActivity also takes
        // that intent off the queue.
        ActivityController<QuotaGroupAvailabilitiesActivity> controller = Robolectric.buildActivity(
                QuotaGroupAvailabilitiesActivity.class, shadowOf(block).getNextStartedActivity()).setup();
        QuotaScreens.tap(controller.get(), "Standard Double");
        QuotaScreens.tap(controller.get(), "Family Suite");
        // turned (made anew): the two checked rows stay checked, so Apply is offered once days are picked
        QuotaGroupAvailabilitiesActivity group = controller.recreate().get();
        group.findViewById(R.id.date_range_layout).performClick();
        // Offsets 0 and 1 are counted from the hotel's today, which is why the loop below checks
        // server days 0 and 1.
        QuotaScreens.pickDays(group, 0, 1);
        group.findViewById(R.id.switcher_layout).performClick();
        QuotaScreens.tap(group, "Apply");
        // Waiting for the screen to finish keeps the assertions from reading the server before
        // Apply has gone through.
        StandIn.waitUntil(group::isFinishing);
        for (int day = 0; day <= 1; day++) {
            assertTrue(standIn.server.quotaDay(501, 101, day).get("forbidden").getAsBoolean());
            // The unchecked room type must stay open, so the change reached only the two rows that
            // were checked.
            assertFalse(standIn.server.quotaDay(501, 102, day).get("forbidden").getAsBoolean());
            assertTrue(standIn.server.quotaDay(501, 103, day).get("forbidden").getAsBoolean());
        }
        // Robolectric does not hand the finished screen's result back by itself, so a cancelled
        // result for that same intent is delivered to the block activity, and the wait below
        // expects its list to show the new statuses afterwards.
        shadowOf(block).receiveResult(group.getIntent(), Activity.RESULT_CANCELED, null);
        // texts() collects only visible status views in screen order, so the match needs closed,
        // open, closed in exactly the order the three rows are shown.
        StandIn.waitUntil(() -> QuotaScreens.texts(block, R.id.item_quota_block_availability_status)
                .equals(Arrays.asList("Closed for sale", "Open for sale", "Closed for sale")));
    }

    /**
     * A load that fails (no network) shows the error with Retry, and Retry loads the room types.
     */
    @Test
    public void failedLoadShowsErrorAndRetryLoads() {
        MainActivity main = Screens.signIn("Lakeview Guest House");
        QuotaScreens.openMenuItem(main, "Quota");
        QuotaScreens.waitFor(main, "Comfort Twin");
        main.findViewById(R.id.fab_group_operations).performClick();
        // The network goes down after the tap that starts the group screen but before that screen
        // is brought up, so its first load finds no network.
        StandIn.setNetwork(NetworkInfo.State.DISCONNECTED);
        QuotaGroupAvailabilitiesActivity group = Screens.next(main, QuotaGroupAvailabilitiesActivity.class);
        StandIn.waitUntil(() -> group.findViewById(R.id.error_layout).isShown());
        // While the error is shown no room type row may be on screen.
        assertNull(Screens.find(QuotaScreens.root(group), "Comfort Twin"));

        StandIn.setNetwork(NetworkInfo.State.CONNECTED);
        group.findViewById(R.id.retry_btn).performClick();
        QuotaScreens.waitFor(group, "Comfort Twin");
    }
}
