/*
 * Robolectric tests that start CreateBookingActivity2 through its static start methods from a
 * signed-in front desk, as the class comment describes. Pages drives the activity's pages, reads
 * their values and applies their actions. Each test checks both the activity's result and the
 * booking the test server stores. stay() and firstGuest() read that stored booking back from
 * standIn.server as JSON, so what the screen shows can be matched against what was saved.
 */
package ru.ralnolio.hotelier.screen.createbooking;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Calendar;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.screen.createbooking.activity.CreateBookingActivity2;
import ru.ralnolio.hotelier.screen.createbooking.fragment.CreateBookingMainFragment2;
import ru.ralnolio.hotelier.screen.frontdesk.fragment.FrontdeskFragment;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.utils.DateTimeUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * CreateBookingActivity2 started as its callers start it: the front desk's empty cell (dates, room
 * and room type) and details 2's "edit" (the stay, edit mode and the details' provider id, -1 when
 * the details were opened from the front desk of the menu).
 */
@RunWith(RobolectricTestRunner.class)
public class CreateBookingActivity2Test {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * The front desk fragment attaches asynchronously after sign-in, and start needs it as the
     * launching fragment; it is looked up again because the waiting lambda returns only a boolean.
     */
    private static FrontdeskFragment frontdesk(MainActivity main) {
        StandIn.waitUntil(() -> Pages.fragment(main.getSupportFragmentManager(), FrontdeskFragment.class) != null);
        return Pages.fragment(main.getSupportFragmentManager(), FrontdeskFragment.class);
    }

    /**
     * Scans the booking's roomStays for the matching roomStayId; an unknown id ends in an
     * AssertionError that names it, rather than in a null further on.
     */
    private JsonObject stay(String number, long id) {
        for (JsonElement stay : standIn.server.findBooking(number).getAsJsonArray("roomStays")) {
            if (stay.getAsJsonObject().get("roomStayId").getAsLong() == id) {
                return stay.getAsJsonObject();
            }
        }
        throw new AssertionError("no stay " + id);
    }

    /**
     * Reads a field of the first guest; a stay with no guests makes get(0) throw.
     */
    private static String firstGuest(JsonObject stay, String field) {
        return stay.getAsJsonArray("guests").get(0).getAsJsonObject().get(field).getAsString();
    }

    @Test
    public void frontdeskCellStartsFromItsDateAndRoomAndReturnsTheStay() {
        MainActivity main = Screens.signIn("Riverside Hotel");
        FrontdeskFragment desk = frontdesk(main);
        // The arrival is three days after the device's current date, and the departure one day
        // later.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        // room 103 (timeline 1103) of Standard Double (101), as the cell's tag gives them
        CreateBookingActivity2.start(desk, DateTimeUtils.getShortDateFormatNoDelimeters(main, day.getTimeInMillis()),
                DateTimeUtils.getShortDateFormatNoDelimeters(main, Pages.day(day, 1).getTimeInMillis()), 1103L, 101, 257);
        CreateBookingActivity2 create = Screens.next(main, CreateBookingActivity2.class);
        // waitLoaded lets the page finish loading before its fields are read.
        Pages.waitLoaded(create);
        assertEquals(Pages.dateText(create, day), Pages.text(create, R.id.tvStartDate));
        assertEquals(Pages.dateText(create, Pages.day(day, 1)), Pages.text(create, R.id.tvEndDate));
        assertEquals("103", Pages.text(create, R.id.tvApartment));

        // Next moves to the guests page; only surname and name are filled, leaving phone and email
        // empty.
        Pages.apply(create, R.string.createbooking_next);
        RecyclerView guests = Pages.guests(create);
        Pages.fillGuest(guests, 0, "Lind", "Erik", "", "");
        Pages.apply(create, R.string.createbooking_save);
        // The first booking created on the test server is numbered RS-3000.
        assertEquals(create.getString(R.string.createbooking_create_success_message, "RS-3000"), Pages.message(create));
        Pages.closeMessage(create);

        assertTrue(create.isFinishing());
        // A result code of 1 equals Activity.RESULT_FIRST_USER; the new stay's id comes back in
        // the ROOM_STAY_ID extra, read with 0 as its default when absent.
        assertEquals(1, shadowOf(create).getResultCode());
        long stayId = shadowOf(create).getResultIntent().getLongExtra("ROOM_STAY_ID", 0);
        JsonObject saved = stay("RS-3000", stayId);
        // The saved stay carries the timeline id 1103 passed to start, not the room number 103
        // shown on screen.
        assertEquals(1103, saved.get("roomId").getAsLong());
        assertEquals("Lind", firstGuest(saved, "lastName"));
    }

    @Test
    public void editFromDetailsSavesDatesAndGuestIntoThatStay() {
        MainActivity main = Screens.signIn("Riverside Hotel");
        // RS-1006 has two stays; 5007 (Karl Mueller, room 101) is the second
        LocalDate departure = LocalDate.parse(stay("RS-1006", 5007).get("endDateTime").getAsString().substring(0, 10));
        CreateBookingActivity2.start(frontdesk(main), 5007L, true, -1, 258);
        CreateBookingActivity2 edit = Screens.next(main, CreateBookingActivity2.class);
        Pages.waitLoaded(edit);
        assertEquals("101", Pages.text(edit, R.id.tvApartment));
        // Right after loading in edit mode, no Save action is on screen.
        assertNull(Screens.find(Pages.screen(edit), edit.getString(R.string.createbooking_save)));

        Calendar end = Pages.fragment(edit.getSupportFragmentManager(), CreateBookingMainFragment2.class).getEndDate();
        // The departure is moved one day past the one loaded, so a stay leaving on day D must be
        // saved as leaving on D plus one.
        Pages.pickDate(edit, R.id.layoutEndDate, Pages.day(end, 1));
        RecyclerView guests = Pages.guests(edit);
        ((EditText) Pages.guest(guests, 0).findViewById(R.id.etName)).setText("Carl");
        Pages.apply(edit, R.string.createbooking_save);
        assertEquals(edit.getString(R.string.editbooking_save_success_message, "RS-1006"), Pages.message(edit));
        Pages.closeMessage(edit);
        assertEquals(5007, shadowOf(edit).getResultIntent().getLongExtra("ROOM_STAY_ID", 0));
        // Unlike creating, a successful edit sets the result with the same stay id but leaves the
        // activity open.
        assertFalse(edit.isFinishing());

        JsonObject saved = stay("RS-1006", 5007);
        assertEquals(departure.plusDays(1).toString(), saved.get("endDateTime").getAsString().substring(0, 10));
        assertEquals("Carl", firstGuest(saved, "firstName"));

        // a later change is made on the same stay, the other one keeps its guests
        Screens.find(Pages.screen(edit), edit.getString(R.string.createbooking_main)).performClick();
        Pages.choose(edit, R.id.layoutAdults, "1");
        assertEquals("1", Pages.text(edit, R.id.tvAdults));
        Pages.apply(edit, R.string.createbooking_save);
        // No message is checked this time, so the test waits for the server's copy of the stay to
        // show one adult.
        StandIn.waitUntil(() -> stay("RS-1006", 5007).get("adult").getAsInt() == 1);
        assertEquals("Hans", firstGuest(stay("RS-1006", 5006), "firstName"));
    }

    @Test
    public void mirPaidBookingKeepsItsTotal() {
        MainActivity main = Screens.signIn("Riverside Hotel");
        // The whole endDateTime string is kept so any change at all to the stored departure is
        // caught.
        String departure = stay("RS-1002", 5002).get("endDateTime").getAsString();
        CreateBookingActivity2.start(frontdesk(main), 5002L, true, -1, 258);
        CreateBookingActivity2 edit = Screens.next(main, CreateBookingActivity2.class);
        Pages.waitLoaded(edit);

        Calendar end = Pages.fragment(edit.getSupportFragmentManager(), CreateBookingMainFragment2.class).getEndDate();
        Pages.pickDate(edit, R.id.layoutEndDate, Pages.day(end, 1));
        Pages.apply(edit, R.string.createbooking_save);
        assertEquals(edit.getString(R.string.edit_booking_mir_error), Pages.message(edit));
        // The edit is refused with the error message, and the stored departure stays exactly as it
        // was.
        assertEquals(departure, stay("RS-1002", 5002).get("endDateTime").getAsString());
    }
}
