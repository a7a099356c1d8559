/*
 * Checks how a day's bookings list is opened and filtered in the hotel's Bookings screen: from the
 * calendar's list button, from a dashboard tile and from a group's master booking. Filters move in
 * both directions: the day list starts with the calendar's filter, and back() hands the chosen
 * filter to the calendar, which reloads under it. The last test ends the server session and
 * refreshes the day list, expecting sign-in to open instead of an error snackbar. Rows are
 * compared as BookingScreens.rows renders them: headers as "name count", bookings by number.
 */
package ru.ralnolio.hotelier.screen.booking;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.screen.booking.activity.BookingListActivity;
import ru.ralnolio.hotelier.screen.booking.activity.MasterBookingListActivity;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListTypeItem;
import ru.ralnolio.hotelier.screen.booking.fragment.BookingListFragment;
import ru.ralnolio.hotelier.screen.login.activity.LoginActivity;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.screen.main.fragment.BookingFragment;
import ru.ralnolio.hotelier.utils.widget.spinner.CloseableSpinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BookingListTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * The calendar's list button opens the day's list with the calendar's filter; the spinner
     * changes it, and the calendar takes the chosen filter back.
     */
    @Test
    public void dayListFiltersAndHandsItsFilterBackToTheCalendar() {
        BookingFragment calendar = BookingScreens.openCalendar();
        BookingScreens.showDay(calendar, BookingScreens.hotelToday());
        MainActivity main = (MainActivity) calendar.getActivity();

        // Clicks the main toolbar's menu item with id 2, which opens the day list here.
        shadowOf(main).clickMenuItem(2);
        BookingListActivity day = Screens.next(main, BookingListActivity.class);
        RecyclerView list = day.findViewById(R.id.rvList);
        // The day list opens with the calendar's filter, showing arrivals and in-house groups with
        // their counts.
        BookingScreens.expectRows(list, "Arrivals 2", "LV-2005", "LV-2002", "In house 1", "LV-2001");

        BookingScreens.chooseFilter(day.findViewById(R.id.csCaption), "Departures");
        BookingScreens.settle(day);
        BookingScreens.expectRows(list, "Departures 1", "LV-2003");

        // Passes the day list's result to main, carrying the chosen filter back to the calendar.
        BookingScreens.back(main, day);
        RecyclerView calendarList = calendar.getView().findViewById(R.id.rvList);
        BookingScreens.waitForList(main, calendarList);
        CloseableSpinner filter = main.findViewById(R.id.csCaption);
        assertEquals("Departures", ((BookingListTypeItem) filter.getSelectedItem()).getName());
        BookingScreens.expectRows(calendarList, "Departures 1", "LV-2003");
    }

    /**
     * A dashboard tile opens its day's list filtered to the tile's kind.
     */
    @Test
    public void dashboardTileOpensItsDayListFiltered() {
        MainActivity main = Screens.signIn("Lakeview Guest House");
        StandIn.waitUntil(() -> Screens.find(main.findViewById(R.id.container), "Arrivals") != null);
        View tile = Screens.find(main.findViewById(R.id.container), "Arrivals");
        // Walks up from the label until it reaches the view that holds the tile's clickable
        // background.
        while (tile.findViewById(R.id.clickable_background) == null) {
            tile = (View) tile.getParent();
        }
        // The tile's count is the label's sibling at index 1, read before the tap so the list can
        // be compared with it.
        String count = ((TextView) ((ViewGroup) Screens.find(tile, "Arrivals").getParent()).getChildAt(1))
                .getText().toString();
        tile.findViewById(R.id.clickable_background).performClick();

        BookingListActivity day = Screens.next(main, BookingListActivity.class);
        RecyclerView list = day.findViewById(R.id.rvList);
        BookingScreens.waitForList(day, list);
        CloseableSpinner filter = day.findViewById(R.id.csCaption);
        assertEquals("Arrivals", ((BookingListTypeItem) filter.getSelectedItem()).getName());
        // bookingRows counts only rows without a space, i.e. booking numbers and not headers like
        // "Arrivals 2".
        assertEquals(Integer.parseInt(count), BookingScreens.bookingRows(list));
    }

    /**
     * The day lists a group by its master booking only; the master opens the list of its parts.
     */
    @Test
    public void masterBookingOpensItsParts() {
        BookingFragment calendar = BookingScreens.openCalendar();
        // Three days ahead may fall in the next month; showDay pages the grid forward when it
        // does.
        BookingScreens.showDay(calendar, BookingScreens.hotelToday().plusDays(3));
        RecyclerView day = calendar.getView().findViewById(R.id.rvList);
        // The header counts 3 while only the master LV-2010 is listed for its group.
        BookingScreens.expectRows(day, "Arrivals 3", "LV-2010");

        BookingScreens.row(day, "LV-2010").performClick();
        MasterBookingListActivity master = Screens.next(calendar.getActivity(), MasterBookingListActivity.class);
        RecyclerView parts = master.findViewById(R.id.rvList);
        BookingScreens.waitForList(master, parts);

        assertEquals("Group booking", ((TextView) master.findViewById(R.id.tvPrimaryCaption)).getText().toString());
        BookingScreens.expectRows(parts, "Arrivals 2", "LV-2011", "LV-2012");
    }

    /**
     * The day's list reloaded after the session ended on the server leads to sign-in, not to an
     * error message over the list.
     */
    @Test
    public void sessionClosedWhileDayListReloadsLeadsToSignIn() throws Exception {
        BookingFragment calendar = BookingScreens.openCalendar();
        BookingScreens.showDay(calendar, BookingScreens.hotelToday());
        MainActivity main = (MainActivity) calendar.getActivity();
        shadowOf(main).clickMenuItem(2);
        BookingListActivity day = Screens.next(main, BookingListActivity.class);
        BookingScreens.waitForList(day, day.findViewById(R.id.rvList));

        // The server now answers the closed session with 401.
        StandIn.endSession();

        // a pull on the list asks for the day's report again, and the closed session answers 401
        ((BookingListFragment) day.getSupportFragmentManager()
                .findFragmentByTag(BookingListFragment.class.getName())).onRefresh();
        // Waits for either outcome so that the wrong one fails fast instead of timing out.
        StandIn.waitUntil(() -> shadowOf(day).peekNextStartedActivity() != null
                || day.findViewById(R.id.snackbar_text) != null);
        TextView error = day.findViewById(R.id.snackbar_text);
        // The message quotes the snackbar text if one appeared.
        assertNull(error == null ? null : "error shown: " + error.getText(), error);
        assertEquals(LoginActivity.class.getName(), shadowOf(day).getNextStartedActivity().getComponent().getClassName());
    }
}
