/*
 * Exercises the quota screens against the StandIn server's seeded blocks. It covers the block
 * screen's room types, counts left and sale states for today; another day picked on the week
 * calendar; and four quota activities kept without duplicate fragments after recreation.
 * QuotaScreens helpers open the screens, tap rows and read row texts. available() derives each
 * expected count from the server's own quota day, so expected values follow the seed instead of
 * being fixed in the test.
 */
package ru.ralnolio.hotelier.screen.quota;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.screen.quota.availabilities.activity.QuotaBlockAvailabilitiesActivity;
import ru.ralnolio.hotelier.screen.quota.availabilities.fragment.QuotaBlockAvailabilitiesFragment;
import ru.ralnolio.hotelier.screen.quota.group.availabilities.activity.QuotaGroupAvailabilitiesActivity;
import ru.ralnolio.hotelier.screen.quota.group.availabilities.fragment.QuotaGroupAvailabilitiesFragment;
import ru.ralnolio.hotelier.screen.quota.group.details.activity.QuotaGroupDetailsActivity;
import ru.ralnolio.hotelier.screen.quota.group.details.fragment.availability.QuotaGroupDetailAvailabilityFragment;
import ru.ralnolio.hotelier.screen.quota.group.details.fragment.operations.QuotaGroupDetailOperationsFragment;
import ru.ralnolio.hotelier.screen.quota.roomtype.availabilities.activity.QuotaBlockRoomTypeAvailabilitiesActivity;
import ru.ralnolio.hotelier.screen.quota.roomtype.availabilities.fragment.QuotaBlockRoomTypeAvailabilitiesFragment;
import ru.ralnolio.hotelier.utils.DateTimeUtils;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QuotaBlocksTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Quota lists the hotel's blocks; a block opens its availabilities on today: each room type's
     * count left and sale state as the stand-in has them, and a room type opens its days.
     */
    @Test
    public void blockShowsTodaysAvailabilitiesAndOpensRoomType() {
        // available() reads block 501, which must be the block opened here for the expected counts
        // to match.
        QuotaBlockAvailabilitiesActivity block = QuotaScreens.block("Riverside Hotel", "Main allotment");
        // Family Suite is the last row, so waiting for it means all three rows are bound.
        QuotaScreens.waitFor(block, "Family Suite");

        assertEquals(Arrays.asList("Standard Double", "Deluxe King", "Family Suite"),
                QuotaScreens.texts(block, R.id.item_quota_block_availability_name));
        // Each count is quota minus occupied for today (day 0), floored at zero, with room types
        // 101 to 103 in the same order as the names above.
        assertEquals(Arrays.asList(available(101, 0), available(102, 0), available(103, 0)),
                QuotaScreens.texts(block, R.id.item_quota_block_availability_counter));
        assertEquals(Arrays.asList("Open for sale", "Open for sale", "Open for sale"),
                QuotaScreens.texts(block, R.id.item_quota_block_availability_status));

        QuotaBlockRoomTypeAvailabilitiesActivity days = QuotaScreens.days(block, "Deluxe King");
        assertEquals("Deluxe King", days.getSupportActionBar().getTitle());
    }

    /**
     * Another day of the week calendar (next week's when needed) shows that day: the seed closes
     * Deluxe King's sale five days from today.
     */
    @Test
    public void chosenDayShowsItsSaleState() {
        QuotaBlockAvailabilitiesActivity block = QuotaScreens.block("Riverside Hotel", "Main allotment");
        QuotaScreens.waitFor(block, "Family Suite");
        // The date five days on, in the calendar DateTimeUtils gives, which may fall in the next
        // week.
        Calendar day = DateTimeUtils.getCalendarInstance();
        day.add(Calendar.DATE, 5);
        View weekCalendar = block.findViewById(R.id.week_calendar_view);
        // Comparing WEEK_OF_YEAR decides whether the strip must move. For example, with
        // Monday-first weeks, five days after a Thursday is the next week's Tuesday, so month_plus
        // is tapped once.
        if (day.get(Calendar.WEEK_OF_YEAR) != DateTimeUtils.getCalendarInstance().get(Calendar.WEEK_OF_YEAR)) {
            weekCalendar.findViewById(R.id.month_plus).performClick();
            // Runs queued main-thread work so the next week's dates are in the strip before the
            // day is searched for.
            ShadowLooper.idleMainLooper();
        }
        // the day's circle under its number takes the tap
        View date = Screens.find(weekCalendar, String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        ((View) date.getParent()).findViewById(R.id.week_date_selector).performClick();

        // a new week is asked for once the user has stayed on it for a second
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Polled because the rows change only when the server's answer for the new day arrives.
        StandIn.waitUntil(() -> QuotaScreens.texts(block, R.id.item_quota_block_availability_status)
                .equals(Arrays.asList("Open for sale", "Closed for sale", "Open for sale")));
        // Counts use day 5 of the seed, the same offset as the tapped day.
        assertEquals(Arrays.asList(available(101, 5), available(102, 5), available(103, 5)),
                QuotaScreens.texts(block, R.id.item_quota_block_availability_counter));
    }

    /**
     * Recreated (as on rotation), each quota screen finds its fragments again instead of adding
     * copies: they are added under their class name.
     */
    @Test
    public void recreatedScreensKeepTheirFragments() {
        // Each screen is reached from the previous one and checked after recreation: a second copy
        // of a fragment class would make count() return 2.
        MainActivity main = Screens.signIn("Riverside Hotel");
        QuotaScreens.openMenuItem(main, "Quota");
        QuotaScreens.tap(main, "Main allotment");
        QuotaBlockAvailabilitiesActivity block = QuotaScreens.nextRecreated(main, QuotaBlockAvailabilitiesActivity.class);
        assertEquals(1, QuotaScreens.count(block, QuotaBlockAvailabilitiesFragment.class));

        QuotaScreens.waitFor(block, "Family Suite");
        block.findViewById(R.id.fab_group_operations).performClick();
        QuotaGroupAvailabilitiesActivity group = QuotaScreens.nextRecreated(block, QuotaGroupAvailabilitiesActivity.class);
        assertEquals(1, QuotaScreens.count(group, QuotaGroupAvailabilitiesFragment.class));

        QuotaScreens.tap(block, "Family Suite");
        QuotaBlockRoomTypeAvailabilitiesActivity days = QuotaScreens.nextRecreated(block, QuotaBlockRoomTypeAvailabilitiesActivity.class);
        assertEquals(1, QuotaScreens.count(days, QuotaBlockRoomTypeAvailabilitiesFragment.class));

        // Waits for the day rows to be in the list before the screen's group operations button is
        // tapped.
        StandIn.waitUntil(() -> ((RecyclerView) days.findViewById(R.id.list_room_type_availabilities)).getChildCount() > 1);
        days.findViewById(R.id.fab_group_operations).performClick();
        QuotaGroupDetailsActivity details = QuotaScreens.nextRecreated(days, QuotaGroupDetailsActivity.class);
        // The details screen holds two fragment classes, and each must be found exactly once.
        assertEquals(1, QuotaScreens.count(details, QuotaGroupDetailOperationsFragment.class));
        assertEquals(1, QuotaScreens.count(details, QuotaGroupDetailAvailabilityFragment.class));
    }

    /**
     * Expected count left for one room type, a given number of days from today, in block 501:
     * quota minus occupied, floored at 0. For example, quota 4 and occupied 6 give 0 rather than
     * -2. The server's day is looked up once for each field.
     */
    private String available(int roomType, int day) {
        return String.valueOf(Math.max(0, standIn.server.quotaDay(501, roomType, day).get("quota").getAsInt()
                - standIn.server.quotaDay(501, roomType, day).get("occupied").getAsInt()));
    }
}
