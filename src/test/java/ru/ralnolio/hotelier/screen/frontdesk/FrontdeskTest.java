/*
 * Drives the front desk grid of the signed-in "Riverside Hotel" and checks it against the bookings
 * that standIn.server holds. openFrontdesk opens the screen and waits for it to load, and stay
 * finds one stay's view in the grid by walking the view tree. The tests then tap stays, rows, the
 * create button and the hourly groups, swipe the grid's edges and use the date chooser, and read
 * the result from started intents, opened activities and the fragment's start date. Intents are
 * read through the shadow queue, and activity results are passed on by hand, so each step depends
 * on the one before it.
 */
package ru.ralnolio.hotelier.screen.frontdesk;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;


import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.screen.booking.BookingDetails2Test;
import ru.ralnolio.hotelier.screen.booking.activity.BookingDetailsActivity2;
import ru.ralnolio.hotelier.screen.createbooking.activity.CreateBookingActivity2;
import ru.ralnolio.hotelier.screen.frontdesk.activity.BookingHourlyListActivity;
import ru.ralnolio.hotelier.screen.frontdesk.adapters.FrontdeskDataObject;
import ru.ralnolio.hotelier.screen.frontdesk.fragment.FrontdeskFragment;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.utils.DateTimeUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrontdeskTest {

    /**
     * A new rule instance runs for each test, so the server data that the tests change, such as
     * the cancelled booking in the hourly test, does not carry over to other tests.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Opens "Front desk" from the menu of the web-PMS hotel and waits for its grid.
     */
    public static FrontdeskFragment openFrontdesk(MainActivity main) {
        // Finds the menu entry by its visible, localised label rather than by an id, so a change
        // to that string also changes what this tap finds.
        Screens.find(main.getWindow().getDecorView(), main.getString(R.string.menu_item_name_frontdesk)).performClick();
        // The fragment is looked up by its class name used as a tag, and the wait keeps going
        // until the menu's transaction has added it.
        StandIn.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(FrontdeskFragment.class.getName()) != null);
        FrontdeskFragment desk = (FrontdeskFragment) main.getSupportFragmentManager().findFragmentByTag(FrontdeskFragment.class.getName());
        // Stay 5002 falls inside the window that opens by default, so its view showing up means
        // the grid's data has been loaded and drawn.
        StandIn.waitUntil(() -> stay(desk.getView(), 5002) != null);
        return desk;
    }

    /**
     * The grid view of a room stay (the first one of an hourly group), or null.
     */
    public static View stay(View root, long roomStayId) {
        // A view matches only when its tag is a FrontdeskDataObject with this id and its parent is
        // either not a ViewGroup or carries a tag of its own, so a tagged view placed directly
        // under an untagged container is passed over.
        if (root.getTag() instanceof FrontdeskDataObject && !(root.getParent() instanceof ViewGroup
                && ((View) root.getParent()).getTag() == null)
                && ((FrontdeskDataObject) root.getTag()).roomStayId == roomStayId) {
            return root;
        }
        // The search is depth first in child order, so the first match found wins when the same id
        // is drawn more than once.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = stay(((ViewGroup) root).getChildAt(i), roomStayId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads a time that has no zone as local time in the JVM's default zone, which is how it has
     * to be read to equal the startTime millis that the grid stores.
     */
    private static long wallClock(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void gridShowsStaysInTheirRoomsAndDaysAndOpensThem() {
        MainActivity main = Screens.signIn("Riverside Hotel");
        FrontdeskFragment desk = openFrontdesk(main);

        // The parent of a stay's view is its room row, and the row's tag carries the timeline id.
        View emily = stay(desk.getView(), 5009);
        assertEquals("Emily Brown", text(emily, R.id.tvName));
        assertEquals(1201, ((FrontdeskDataObject) ((View) emily.getParent()).getTag()).timelineId);
        // The expected start time comes from the server's own record of RS-1009, its first room
        // stay, instead of a fixed value, so it follows whatever the server data holds.
        String start = standIn.server.findBooking("RS-1009").getAsJsonArray("roomStays").get(0)
                .getAsJsonObject().get("startDateTime").getAsString();
        assertEquals(wallClock(LocalDateTime.parse(start)), ((FrontdeskDataObject) emily.getTag()).startTime);
        assertNotNull(Screens.find(desk.getView(), main.getString(R.string.frontdesk_repair)));

        emily.performClick();
        BookingDetailsActivity2 details = Screens.next(main, BookingDetailsActivity2.class);
        StandIn.waitUntil(() -> Screens.find(details.getWindow().getDecorView(), "Emily Brown") != null);

        desk.getView().findViewById(R.id.ivCreate).performClick();
        // getNextStartedActivity removes the intent it returns, so this call has to come before
        // the row tap below, or the second check would read the wrong intent.
        Intent create = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateBookingActivity2.class.getName(), create.getComponent().getClassName());
        ((View) emily.getParent()).performClick();
        create = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateBookingActivity2.class.getName(), create.getComponent().getClassName());
        assertEquals(1201, create.getLongExtra("timeline-id", 0));
        assertEquals(desk.getStartDate(), create.getStringExtra("start-date"));
    }

    @Test
    public void pullsTodayAndDateChooserMoveTheWindow() {
        MainActivity main = Screens.signIn("Riverside Hotel");
        FrontdeskFragment desk = openFrontdesk(main);
        // Stay 5008 lies before the opening window, so it shows up only after the window moves
        // back.
        assertNull(stay(desk.getView(), 5008));

        View left = desk.getView().findViewById(R.id.horizontal_swipe_container);
        // A drag to the right starting at the left edge, which moves the window five days back, as
        // the next assert shows.
        swipe(left, 10, 600);
        StandIn.waitUntil(() -> stay(desk.getView(), 5008) != null);
        assertEquals(DateTimeUtils.getShortDateFormatNoDelimeters(main, todayPlus(-5)), desk.getStartDate());

        HorizontalScrollView grid = desk.getView().findViewById(R.id.horizontalScrollViewD);
        // Scrolls the grid fully to its right end, so that the leftward drag from the right edge
        // below reaches past the end and moves the window forward.
        grid.scrollTo(grid.getChildAt(0).getWidth(), 0);
        swipe(left, grid.getWidth() - 10, grid.getWidth() - 610);
        // After the forward move the window starts 25 days from today, and stay 5008 is no longer
        // in it.
        StandIn.waitUntil(() -> desk.getStartDate().equals(DateTimeUtils.getShortDateFormatNoDelimeters(main, todayPlus(25))));
        StandIn.waitUntil(() -> stay(desk.getView(), 5008) == null);

        // Menu item 1 brings the window back to today, as the start-date assert after it shows.
        shadowOf(main).clickMenuItem(1);
        StandIn.waitUntil(() -> stay(desk.getView(), 5002) != null);
        assertEquals(DateTimeUtils.getShortDateFormatNoDelimeters(main, todayPlus(0)), desk.getStartDate());

        desk.getView().findViewById(R.id.relativeLayoutA).performClick();
        BookingDetails2Test.tap(main, "15");
        BookingDetails2Test.onScreen(main, main.getString(R.string.quota_date_range_button_save)).performClick();
        // The expected day is the 15th of the current month, the same day the chooser offered when
        // "15" was tapped.
        Calendar fifteenth = Calendar.getInstance();
        fifteenth.set(Calendar.DAY_OF_MONTH, 15);
        StandIn.waitUntil(() -> desk.getStartDate().equals(DateTimeUtils.getShortDateFormatNoDelimeters(main, fifteenth.getTimeInMillis())));
    }

    /**
     * A finger drawn sideways across the view, halfway down, then a second for the animations.
     */
    private static void swipe(View view, float fromX, float toX) {
        // Sends a down event, ten moves ten milliseconds apart and an up event at 120 ms. For
        // example, a drag from 10 to 600 moves 59 px at each step (69, 128, ... 600). The main
        // looper is then run for one second so that scrolls and animations finish.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Takes today's date through DateTimeUtils.clearTime and shifts it by the given number of
     * days, for example -5 for five days back.
     */
    private static long todayPlus(int days) {
        Calendar c = Calendar.getInstance();
        DateTimeUtils.clearTime(c);
        c.add(Calendar.DATE, days);
        return c.getTimeInMillis();
    }

    @Test
    public void hourlyGroupOpensItsListAndARowOpensDetails() {
        MainActivity main = Screens.signIn("Riverside Hotel");
        FrontdeskFragment desk = openFrontdesk(main);

        View group = stay(desk.getView(), 5010);
        // The group's view shows "2" in its name field, not a guest name.
        assertEquals("2", text(group, R.id.tvName));
        group.performClick();
        BookingHourlyListActivity hourly = Screens.next(main, BookingHourlyListActivity.class);
        RecyclerView list = hourly.findViewById(R.id.rvList);
        // Waits until the list has laid out three rows before it looks for the guests.
        StandIn.waitUntil(() -> list.getChildCount() == 3);
        assertNotNull(Screens.find(list, "Lena Novak"));
        Screens.find(list, "Tomas Novak").performClick();
        BookingDetailsActivity2 details = Screens.next(hourly, BookingDetailsActivity2.class);
        StandIn.waitUntil(() -> Screens.find(details.getWindow().getDecorView(), "№ RS-1010") != null);

        // Cancelled from a row's menu, the list closes and the grid reloads without the group.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.find(list.getChildAt(i), "Lena Novak") != null) {
                list.getChildAt(i).findViewById(R.id.ivMore).performClick();
            }
        }
        BookingDetails2Test.tap(hourly, hourly.getString(R.string.booking_menu_cancel));
        BookingDetails2Test.tap(hourly, hourly.getString(R.string.dialog_button_positive));
        // Cancelling closes the hourly list, and waiting for isFinishing makes sure the server
        // call has come back before the booking is checked.
        StandIn.waitUntil(hourly::isFinishing);
        assertEquals(true, standIn.server.findBooking("RS-1010").get("cancelled").getAsBoolean());
        // Robolectric does not pass a finished activity's result on by itself, so it is handed to
        // the main screen here, and that is what makes the grid reload.
        shadowOf(main).receiveResult(hourly.getIntent(), shadowOf(hourly).getResultCode(), shadowOf(hourly).getResultIntent());
        StandIn.waitUntil(() -> stay(desk.getView(), 5010) == null);
    }
}
