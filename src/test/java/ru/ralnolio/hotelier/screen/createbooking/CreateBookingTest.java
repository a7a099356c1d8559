/*
 * Robolectric tests of creating a booking from the create-booking block on the main activity's
 * menu. openFromMenu signs in, opens that block and waits until its page has loaded. The tests
 * then drive it through Pages. They cover rate plan placement, cost and paid amounts, guest entry
 * and saving. They also cover an arrival-time surcharge, how picked dates move the other end of
 * the stay, and validation that blocks a save. What the screens show is checked against the
 * booking stored on standIn.server.
 */
package ru.ralnolio.hotelier.screen.createbooking;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.screen.createbooking.activity.CreateBookingPlacementActivity2;
import ru.ralnolio.hotelier.screen.createbooking.dialog.CreateBookingChangePaidDialogFragment;
import ru.ralnolio.hotelier.screen.createbooking.dialog.CreateBookingChangePriceDialogFragment;
import ru.ralnolio.hotelier.screen.createbooking.fragment.CreateBookingMainFragment2;
import ru.ralnolio.hotelier.screen.createbooking.widgets.BottomSheetTimeFragment;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new booking from the menu's Create booking block on the web-PMS hotel.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateBookingTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Package-visible and static, so other tests in the package can start from the same loaded
     * page.
     */
    static MainActivity openFromMenu() {
        MainActivity main = Screens.signIn("Riverside Hotel");
        // The menu block appears only once the main activity has finished loading after sign-in.
        StandIn.waitUntil(() -> main.findViewById(R.id.layout_create_booking) != null);
        main.findViewById(R.id.layout_create_booking).performClick();
        Pages.waitLoaded(main);
        return main;
    }

    @Test
    public void bookingFromMenuIsSavedWithItsChoices() {
        MainActivity main = openFromMenu();
        // Adults start at 2, and that count is what the saved stay must still carry.
        assertEquals("2", Pages.text(main, R.id.tvAdults));
        Pages.choose(main, R.id.layoutChilds, "1");
        Pages.choose(main, R.id.llChild1, "6 - 12");

        main.findViewById(R.id.rlPlacement).performClick();
        CreateBookingPlacementActivity2 placement = Screens.next(main, CreateBookingPlacementActivity2.class);
        Screens.find(Pages.screen(placement), "Non-refundable").performClick();
        // Pages.guest picks the row at a position in the list, here the second row of the
        // placement list.
        Pages.guest(placement.findViewById(R.id.rvList), 1).performClick();
        Pages.apply(placement, R.string.createbooking_select);
        assertTrue(placement.isFinishing());
        // Robolectric does not carry a finished activity's result back to its caller, so
        // receiveResult feeds the placement result into the main activity by hand.
        shadowOf(main).receiveResult(placement.getIntent(), shadowOf(placement).getResultCode(), shadowOf(placement).getResultIntent());
        Pages.waitLoaded(main);
        assertEquals("Non-refundable", Pages.text(main, R.id.tvRatePlan));

        Pages.enterAmount(main, R.id.tvAccomodationCost, CreateBookingChangePriceDialogFragment.class, R.id.etPrice, "5000");
        // the paid amount goes up to the stay's total, and no further
        main.findViewById(R.id.tvTotalPaid).performClick();
        Dialog paid = Pages.dialog(main.getSupportFragmentManager(), CreateBookingChangePaidDialogFragment.class).getDialog();
        ((EditText) paid.findViewById(R.id.edit_price)).setText("5001");
        // The maximum is the stay's 5000 total, written as the double 5000.0 with the currency
        // code RUB, and Save turns off for anything above it.
        assertEquals(main.getString(R.string.dialog_edit_price_error_max, "5000.0", "RUB"),
                ((TextView) paid.findViewById(R.id.text_hint)).getText().toString());
        assertFalse(paid.findViewById(R.id.dialog_btn_save).isEnabled());
        ((EditText) paid.findViewById(R.id.edit_price)).setText("5000");
        assertTrue(paid.findViewById(R.id.dialog_btn_save).isEnabled());
        // a lone "." does not parse yet, so Save is off
        ((EditText) paid.findViewById(R.id.edit_price)).setText(".");
        assertFalse(paid.findViewById(R.id.dialog_btn_save).isEnabled());
        ((EditText) paid.findViewById(R.id.edit_price)).setText("5000");
        paid.findViewById(R.id.dialog_btn_save).performClick();
        Pages.waitLoaded(main);
        // Balance is total cost less paid, so 5000 minus 5000 gives 0.
        assertEquals(5000, Pages.money(main, R.id.tvTotalCost));
        assertEquals(5000, Pages.money(main, R.id.tvTotalPaid));
        assertEquals(0, Pages.money(main, R.id.tvBalance));

        Pages.apply(main, R.string.createbooking_next);
        RecyclerView guests = Pages.guests(main);
        // The phone is typed with spaces and signs, but the server must store digits only,
        // 79123456789.
        Pages.fillGuest(guests, 0, "Orlov", "Pavel", "+7 912 345-67-89", "pavel.orlov@example.com");
        Screens.find(guests, main.getString(R.string.createbooking_add_guest)).performClick();
        Pages.fillGuest(guests, 1, "Orlova", "Olga", "", "");
        Pages.apply(main, R.string.createbooking_save);

        // The booking number is taken from the success message with RS- followed by digits; find()
        // must succeed before group() can be read.
        Matcher number = Pattern.compile("RS-\\d+").matcher(Pages.message(main));
        assertTrue(number.find());
        JsonObject booking = standIn.server.findBooking(number.group());
        JsonObject stay = booking.getAsJsonArray("roomStays").get(0).getAsJsonObject();
        assertEquals(2, stay.get("adult").getAsInt());
        // The picked child age band is saved as an id list and the rate plan as its id; amounts
        // are doubles, compared within 0.001.
        assertEquals("[2]", stay.get("childBandIds").toString());
        assertEquals(702, stay.get("ratePlanId").getAsInt());
        assertEquals(5000, stay.get("amount").getAsDouble(), 0.001);
        assertEquals(5000, stay.get("paid").getAsDouble(), 0.001);
        JsonArray saved = stay.getAsJsonArray("guests");
        assertEquals(2, saved.size());
        assertEquals("Orlov", saved.get(0).getAsJsonObject().get("lastName").getAsString());
        assertEquals("79123456789", saved.get(0).getAsJsonObject().get("phone").getAsString());
        assertEquals("Olga", saved.get(1).getAsJsonObject().get("firstName").getAsString());
        // The booking's customer carries the first guest's surname.
        assertEquals("Orlov", booking.getAsJsonObject("customer").get("lastName").getAsString());

        // from the menu, OK opens the start screen: the front desk shows the new stay
        Pages.closeMessage(main);
        StandIn.waitUntil(() -> Screens.find(Pages.screen(main), "Pavel Orlov") != null);
    }

    @Test
    public void arrivalSlotWithSurchargeShowsServerTotals() {
        MainActivity main = openFromMenu();
        // The accommodation cost is read before a time is picked, as the baseline the surcharge is
        // added to.
        long accommodation = Pages.money(main, R.id.tvAccomodationCost);
        main.findViewById(R.id.layoutStartTime).performClick();
        StandIn.waitUntil(() -> Pages.dialog(main.getSupportFragmentManager(), BottomSheetTimeFragment.class) != null);
        BottomSheetTimeFragment sheet = Pages.dialog(main.getSupportFragmentManager(), BottomSheetTimeFragment.class);
        // The 10:00 slot is found by its text in the bottom sheet, and its own price label gives
        // the surcharge.
        View slot = Screens.find(sheet.getDialog().getWindow().getDecorView(), "10:00");
        String surcharge = ((TextView) slot.findViewById(R.id.price)).getText().toString();
        slot.performClick();
        Pages.waitLoaded(main);

        assertEquals("10:00", Pages.text(main, R.id.tvStartTime));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvOverStartTime).getVisibility());
        assertEquals(surcharge, Pages.text(main, R.id.tvOverStartTime));
        // Every non-digit is stripped before parsing, so a label such as "+500 RUB" gives 500.
        long charge = Long.parseLong(surcharge.replaceAll("\\D", ""));
        assertTrue(charge > 0);
        assertEquals(accommodation + charge, Pages.money(main, R.id.tvTotalCost));
        // Total and balance both rise by the surcharge; nothing is paid yet, so the two stay
        // equal.
        assertEquals(accommodation + charge, Pages.money(main, R.id.tvBalance));
    }

    @Test
    public void pickedDatesShiftTheOtherEndOfTheStay() {
        MainActivity main = openFromMenu();
        // The start date is cloned so the baseline keeps its value whatever later date picks do to
        // the Calendar the fragment returned.
        Calendar today = (Calendar) Pages.fragment(main.getSupportFragmentManager(), CreateBookingMainFragment2.class).getStartDate().clone();
        // A new booking starts as arriving today and leaving the next day.
        assertDates(main, today, Pages.day(today, 1));

        // arrival on the departure day: the departure moves a day on
        Pages.pickDate(main, R.id.layoutStartDate, Pages.day(today, 1));
        assertDates(main, Pages.day(today, 1), Pages.day(today, 2));
        // departure on the arrival day: the arrival moves a day back
        Pages.pickDate(main, R.id.layoutEndDate, Pages.day(today, 1));
        assertDates(main, today, Pages.day(today, 1));
        // days that leave a night between them move nothing else
        Pages.pickDate(main, R.id.layoutEndDate, Pages.day(today, 4));
        assertDates(main, today, Pages.day(today, 4));
        Pages.pickDate(main, R.id.layoutStartDate, Pages.day(today, 3));
        assertDates(main, Pages.day(today, 3), Pages.day(today, 4));
    }

    private static void assertDates(MainActivity main, Calendar arrival, Calendar departure) {
        assertEquals(Pages.dateText(main, arrival), Pages.text(main, R.id.tvStartDate));
        assertEquals(Pages.dateText(main, departure), Pages.text(main, R.id.tvEndDate));
    }

    @Test
    public void missingSurnameOrBadEmailStopsTheSave() {
        MainActivity main = openFromMenu();
        Pages.apply(main, R.string.createbooking_next);
        RecyclerView guests = Pages.guests(main);

        // The surname is left empty, and its error shows as soon as the guest is filled in, before
        // any save is tried.
        Pages.fillGuest(guests, 0, "", "Pavel", "", "");
        TextInputLayout surname = Pages.guest(guests, 0).findViewById(R.id.text_input_surname);
        assertEquals(main.getString(R.string.createbooking_invalid_surname), String.valueOf(surname.getError()));
        // While the surname error shows, no Save action is on screen.
        assertNull(Screens.find(Pages.screen(main), main.getString(R.string.createbooking_save)));

        ((EditText) Pages.guest(guests, 0).findViewById(R.id.etSurname)).setText("Orlov");
        Screens.find(guests, main.getString(R.string.createbooking_add_guest)).performClick();
        // The second guest's email has no dot after the @ sign, and that alone must stop the save
        // with the email error.
        Pages.fillGuest(guests, 1, "Orlova", "Olga", "", "olga@example");
        Pages.apply(main, R.string.createbooking_save);
        assertEquals(main.getString(R.string.createbooking_check_email_error), Pages.message(main));
        Pages.closeMessage(main);
        // nothing was sent: the stand-in numbers the first new booking RS-3000
        assertNull(standIn.server.findBooking("RS-3000"));
    }
}
