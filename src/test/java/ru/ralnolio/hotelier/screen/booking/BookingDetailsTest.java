/*
 * Opens the first booking details screen from a day's row in the Bookings calendar and checks both
 * what it shows and how it reaches the guest. One test checks the booking's fields, then taps the
 * phone, mail and comment; the other checks that a CALL_PHONE grant still places the call after
 * the activity is recreated. Before each tap, canHandle registers a handler for the intent with
 * the package manager shadow, so that intent has an activity to resolve to.
 */
package ru.ralnolio.hotelier.screen.booking;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.screen.booking.activity.BookingDetailsActivity;
import ru.ralnolio.hotelier.screen.main.fragment.BookingFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BookingDetailsTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * A day's booking opens its details: guest, phone (a call once CALL_PHONE is granted), mail,
     * comment, services, payment method and rate plan, then its rooms and guests, each once however
     * often the rows are bound.
     */
    @Test
    public void detailsShowTheBookingAndReachTheGuest() {
        BookingFragment calendar = BookingScreens.openCalendar();
        BookingScreens.showDay(calendar, BookingScreens.hotelToday());
        BookingScreens.row(calendar.getView().findViewById(R.id.rvList), "LV-2001").performClick();
        BookingDetailsActivity details = Screens.next(calendar.getActivity(), BookingDetailsActivity.class);
        RecyclerView rows = details.findViewById(R.id.rvList);
        BookingScreens.waitForList(details, rows);

        for (String text : new String[]{"Sergey Volkov", "+79161112233", "sergey.volkov@example.com",
                "Late arrival, about 23:00", "№ LV-2001", "Ostrovok", "Comfort Twin"}) {
            // The text doubles as the failure message, naming whichever field is missing.
            assertNotNull(text, Screens.find(rows, text));
        }
        // its own services (the row and their cost), payment method and rate plan
        assertNotNull(Screens.find(rows, "Breakfast"));
        assertNotNull(Screens.find(rows, "Airport transfer"));
        // The expected cost uses a space as the thousands separator and the rouble sign, as the
        // screen formats it.
        assertEquals("2 100 ₽", ((TextView) rows.findViewById(R.id.tvServiceCost)).getText().toString());
        assertEquals("Bank transfer", ((TextView) rows.findViewById(R.id.tvPayment)).getText().toString());
        assertEquals("Standard", ((TextView) rows.findViewById(R.id.tvRatePlan)).getText().toString());
        // Rebinding every row and then counting "Comfort Twin" views proves a repeated bind does
        // not add the room a second time.
        rows.getAdapter().notifyDataSetChanged();
        BookingScreens.settle(details);
        ArrayList<View> rooms = new ArrayList<>();
        rows.findViewsWithText(rooms, "Comfort Twin", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, rooms.size());

        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+79161112233"));
        canHandle(call);
        Screens.find(rows, "+79161112233").performClick();
        // The first tap only asks for CALL_PHONE; the call intent is checked after the grant.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(details).getLastRequestedPermission().requestedPermissions);
        // The grant is set on the shadow application before the result is delivered, with request
        // code 1, so the call can go through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        details.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // getNextStartedActivity also removes the intent, so the mail check below sees only its
        // own.
        assertEquals(call.getData(), shadowOf(details).getNextStartedActivity().getData());

        Intent mail = new Intent(Intent.ACTION_SEND).setType("message/rfc822");
        canHandle(mail);
        Screens.find(rows, "sergey.volkov@example.com").performClick();
        // The mail intent carries the address as a one-element EXTRA_EMAIL array.
        assertArrayEquals(new String[]{"sergey.volkov@example.com"},
                shadowOf(details).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL));

        Screens.find(rows, "Late arrival, about 23:00").performClick();
        BookingScreens.settle(details);
        // The comment opens in its own window, so it is found through all windows rather than the
        // details' rows.
        assertNotNull(BookingScreens.findInWindows("Comment"));
    }

    /**
     * Turned while CALL_PHONE is being asked, the details made anew find their restored fragment,
     * so the grant still places the call.
     */
    @Test
    public void callIsPlacedWhenGrantedAfterTurning() {
        BookingFragment calendar = BookingScreens.openCalendar();
        BookingScreens.showDay(calendar, BookingScreens.hotelToday());
        BookingScreens.row(calendar.getView().findViewById(R.id.rvList), "LV-2001").performClick();
        // The intent is awaited and then built into an ActivityController, rather than going
        // through Screens.next, so that the details can be recreated.
        StandIn.waitUntil(() -> shadowOf(calendar.getActivity()).peekNextStartedActivity() != null);
        ActivityController<BookingDetailsActivity> details = Robolectric.buildActivity(
                BookingDetailsActivity.class, shadowOf(calendar.getActivity()).getNextStartedActivity()).setup();
        RecyclerView rows = details.get().findViewById(R.id.rvList);
        BookingScreens.waitForList(details.get(), rows);

        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+79161112233"));
        canHandle(call);
        Screens.find(rows, "+79161112233").performClick();
        // Recreating while the permission request is pending; the grant below is delivered to the
        // new instance.
        details.recreate();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        details.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(call.getData(), shadowOf(details.get()).getNextStartedActivity().getData());
    }

    private static void canHandle(Intent intent) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        // The package name is built from the action, e.g. "app.for.android.intent.action.CALL", so
        // each registered intent gets its own handler.
        app.activityInfo.packageName = "app.for." + intent.getAction();
        app.activityInfo.name = "Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }
}
