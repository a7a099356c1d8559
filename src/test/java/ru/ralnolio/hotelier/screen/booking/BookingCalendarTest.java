/*
 * Opens the main screen's booking calendar on a tall screen, shows the hotel's today, and compares
 * the grid's day labels with the booking rows listed for each status filter. The first test then
 * collapses the app bar and reads today's label from the week strip. The second recreates
 * MainActivity through the Robolectric controller held by its shadow and checks that the new
 * BookingFragment comes back on the same month, day and grid labels.
 */
package ru.ralnolio.hotelier.screen.booking;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.screen.main.fragment.BookingFragment;
import ru.ralnolio.hotelier.utils.widget.spinner.CloseableSpinner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BookingCalendarTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Each filter's count under today in the month grid is the number of today's bookings the
     * list shows for it; the list groups them under headers; scrolled up, the grid folds into the
     * week strip with the same counts.
     */
    @Test
    public void monthCountsPerFilterMatchTheDaysGroupedBookings() {
        BookingFragment calendar = BookingScreens.openCalendar();
        LocalDate today = BookingScreens.hotelToday();
        BookingScreens.showDay(calendar, today);
        View view = calendar.getView();
        RecyclerView list = view.findViewById(R.id.rvList);
        CloseableSpinner filter = calendar.getActivity().findViewById(R.id.csCaption);

        // Each pair is a filter's name and today's count under it; All bookings gives 5, the 2
        // arrivals, 1 in house, 1 departure and 1 cancelled listed afterwards.
        String[][] expected = {{"Hot", "1"}, {"Arrivals", "2"}, {"In house", "1"}, {"Departures", "1"},
                {"Active", "3"}, {"Cancelled", "1"}, {"All bookings", "5"}};
        for (String[] row : expected) {
            BookingScreens.chooseFilter(filter, row[0]);
            // Waits for the new filter's results before reading the grid and list.
            BookingScreens.settle(calendar.getActivity());
            // The filter name is the assertion message, so a failure says which filter's count
            // differs.
            assertEquals(row[0], row[1], BookingScreens.monthLabels(view).get(today.getDayOfMonth()));
            assertEquals(row[0], Integer.parseInt(row[1]), BookingScreens.bookingRows(list));
        }
        // The loop ends on All bookings, so every group is listed: each header carries its count
        // and is followed by its booking numbers.
        assertEquals(Arrays.asList("Arrivals 2", "LV-2005", "LV-2002", "In house 1", "LV-2001",
                "Departures 1", "LV-2003", "Cancelled 1", "LV-2004"), BookingScreens.rows(list));

        ((AppBarLayout) view.findViewById(R.id.app_bar)).setExpanded(false, false);
        BookingScreens.settle(calendar.getActivity());
        View week = view.findViewById(R.id.week_calendar_view);
        assertEquals(View.VISIBLE, week.getVisibility());
        // The strip shows today's count for the filter still chosen, All bookings.
        assertEquals("5", weekLabel(week, today.getDayOfMonth()));
    }

    /**
     * Recreated (as on turning the device), the calendar shows the month and day it showed.
     */
    @Test
    public void recreatedCalendarKeepsItsMonthAndDay() throws ReflectiveOperationException {
        BookingFragment calendar = BookingScreens.openCalendar();
        LocalDate day = BookingScreens.hotelToday();
        BookingScreens.showDay(calendar, day);
        List<String> labels = BookingScreens.monthLabels(calendar.getView());

        // The activity was started by the app rather than built by the test, so its controller is
        // read from ShadowActivity's private field in order to recreate it.
        Field field = ShadowActivity.class.getDeclaredField("controller");
        field.setAccessible(true);
        ActivityController<?> controller = (ActivityController<?>) field.get(shadowOf(calendar.getActivity()));
        controller.recreate();
        // Recreation makes a new activity instance, so it is read again from the controller.
        MainActivity main = (MainActivity) controller.get();
        BookingFragment recreated = (BookingFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        BookingScreens.waitForList(main, recreated.getView().findViewById(R.id.rvList));

        // getCurrentMonth counts from zero, so March comes back as 2 and needs 1 added.
        assertEquals(day.getMonthValue(), recreated.getCurrentMonth() + 1);
        assertEquals(day.getDayOfMonth(), recreated.getCurrentDay());
        assertEquals(labels, BookingScreens.monthLabels(recreated.getView()));
    }

    /**
     * Several strip cells can hold the same day number, so the one chosen is the week_date cell
     * that is actually visible on screen; its sibling tvLabel holds the count, and null is
     * returned if none is visible.
     */
    private static String weekLabel(View week, int day) {
        ArrayList<View> cells = new ArrayList<>();
        week.findViewsWithText(cells, String.valueOf(day), View.FIND_VIEWS_WITH_TEXT);
        for (View cell : cells) {
            if (cell.getId() == R.id.week_date && cell.getGlobalVisibleRect(new Rect())) {
                return ((TextView) ((View) cell.getParent()).findViewById(R.id.tvLabel)).getText().toString();
            }
        }
        return null;
    }
}
