/*
 * Drives the second booking details screen, opened by tapping a room stay on the front-desk grid
 * of "Riverside Hotel". Tests act through the details' toolbar menu, popup rows and confirm
 * dialogs, using helpers that search every window the WindowManager shadow holds, newest first.
 * Each action is checked against the booking JSON on the StandIn rule's server, against the
 * details' own views, and against the grid after back() passes the details' result to
 * MainActivity. main and desk are filled by the first details() call, so a test that opens details
 * twice reuses one signed-in activity and grid.
 */
package ru.ralnolio.hotelier.screen.booking;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import extranetstub.ExtranetServer;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.screen.booking.activity.BookingDetailsActivity2;
import ru.ralnolio.hotelier.screen.createbooking.Pages;
import ru.ralnolio.hotelier.screen.createbooking.activity.CreateBookingActivity2;
import ru.ralnolio.hotelier.screen.frontdesk.FrontdeskTest;
import ru.ralnolio.hotelier.screen.frontdesk.fragment.FrontdeskFragment;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookingDetails2Test {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Null until details() first runs; JUnit makes a new instance per test, so each test signs in
     * once.
     */
    private MainActivity main;
    private FrontdeskFragment desk;

    /**
     * Signs in, opens the front desk and taps a stay: its details 2, loaded.
     */
    private BookingDetailsActivity2 details(long roomStayId, String bookingNumber) {
        // Only the first call signs in and opens the front desk; later calls tap another stay on
        // the same grid.
        if (main == null) {
            main = Screens.signIn("Riverside Hotel");
            desk = FrontdeskTest.openFrontdesk(main);
        }
        // The grid cell is found by room stay id, not booking number: stay 5007, for example,
        // belongs to RS-1006.
        FrontdeskTest.stay(desk.getView(), roomStayId).performClick();
        BookingDetailsActivity2 details = Screens.next(main, BookingDetailsActivity2.class);
        // The header text "№ " plus the number only appears once the booking has loaded, so its
        // presence marks the details as ready.
        StandIn.waitUntil(() -> Screens.find(details.getWindow().getDecorView(), "№ " + bookingNumber) != null);
        return details;
    }

    /**
     * The shown view with the text in any window of the app (popups, dialogs, sheets), top first.
     */
    public static View onScreen(Activity activity, String text) {
        // The shadow lists windows in the order they were added, so walking from the end checks
        // popups and dialogs before the activity.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View found = Screens.find(views.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Waits for the text to show in a window of the app.
     */
    public static View shown(Activity activity, String text) {
        StandIn.waitUntil(() -> {
            // Each poll idles 50 ms of main-looper time so popups and dialogs posted with a delay
            // get to appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return onScreen(activity, text) != null;
        });
        return onScreen(activity, text);
    }

    /**
     * Taps the text; a row of a list (a menu's) is clicked through its list.
     */
    public static void tap(Activity activity, String text) {
        View view = shown(activity, text);
        // A menu row's text can resolve to the whole AdapterView, and clicking that selects
        // nothing. Instead each matching child is clicked through the list at position first
        // visible + i, so child 2 with the first visible at 0 is item 2.
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Screens.find(list.getChildAt(i), text) != null) {
                    list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                }
            }
        } else {
            view.performClick();
        }
    }

    /**
     * Taps an entry of the booking menu, then "Yes" in the confirm dialog, and waits for the
     * details to load again.
     */
    private static void menuAndConfirm(Activity details, String entry) {
        RecyclerView list = details.findViewById(R.id.rvList);
        // A reload installs a new adapter, so comparing identity against this one tells the reload
        // apart from the old rows still shown.
        RecyclerView.Adapter<?> before = list.getAdapter();
        shadowOf(details).clickMenuItem(1);
        tap(details, entry);
        tap(details, details.getString(R.string.dialog_button_positive));
        StandIn.waitUntil(() -> list.getAdapter() != before);
    }

    /**
     * Opens the menu of the stay row at the position, shown with the guest's name.
     */
    public static void roomMenu(Activity details, int position, String guest) {
        RecyclerView list = details.findViewById(R.id.rvList);
        // The row at position must exist first, e.g. position 3 needs at least 4 items.
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // Only laid-out children are searched, so the row is scrolled into view before its guest
        // name is looked for.
        list.scrollToPosition(position);
        StandIn.waitUntil(() -> Screens.find(list, guest) != null);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.find(list.getChildAt(i), guest) != null) {
                list.getChildAt(i).findViewById(R.id.ivMore).performClick();
            }
        }
    }

    /**
     * Reads roomStays[stay].status from the server's JSON; the tests expect 1 after check-in, 2
     * after check-out and 3 after cancelling a stay.
     */
    private int status(String bookingNumber, int stay) {
        return standIn.server.findBooking(bookingNumber).getAsJsonArray("roomStays").get(stay)
                .getAsJsonObject().get("status").getAsInt();
    }

    /**
     * Back from the details to the grid, which is handed the details' result.
     */
    private void back(BookingDetailsActivity2 details) {
        // finish() does not deliver a result under Robolectric, so the result is handed to main by
        // hand, as onActivityResult would get it.
        details.finish();
        shadowOf(main).receiveResult(details.getIntent(), shadowOf(details).getResultCode(),
                shadowOf(details).getResultIntent());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the fill colour of the cell's GradientDrawable, which lets a test see that the cell
     * was drawn differently after an action.
     */
    private int colour(long roomStayId) {
        View view = FrontdeskTest.stay(desk.getView(), roomStayId).findViewById(R.id.background_reservation);
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void detailsShowTheBookingAndItsMenusFollowTheActions() {
        BookingDetailsActivity2 details = details(5006, "RS-1006");
        View root = details.getWindow().getDecorView();
        assertNotNull(Screens.find(root, "Hans Mueller"));
        assertNotNull(Screens.find(root, "CASHLESS"));
        // The expected totals are sums over every room stay in the server's JSON, each formatted
        // as RUB the way the screen formats them.
        double cost = 0, paid = 0, balance = 0;
        for (JsonElement stay : standIn.server.findBooking("RS-1006").getAsJsonArray("roomStays")) {
            cost += stay.getAsJsonObject().get("amount").getAsDouble();
            paid += stay.getAsJsonObject().get("paid").getAsDouble();
            balance += stay.getAsJsonObject().get("balance").getAsDouble();
        }
        assertEquals(BookingHelper.formatPrice(cost, "RUB", null), text(details, R.id.tvTotalCost));
        assertEquals(BookingHelper.formatPrice(paid, "RUB", null), text(details, R.id.tvTotalPaid));
        assertEquals(BookingHelper.formatPrice(balance, "RUB", null), text(details, R.id.tvBalance));
        RecyclerView list = details.findViewById(R.id.rvList);
        // Four rows for this booking; position 3 is the last one, where Karl Mueller's stay is.
        assertEquals(4, list.getAdapter().getItemCount());
        list.scrollToPosition(3);
        StandIn.waitUntil(() -> Screens.find(list, "Karl Mueller") != null);

        shadowOf(details).clickMenuItem(1);
        // shown() waits for each menu row; check-in must be absent from this booking's menu, not
        // merely disabled.
        assertTrue(shown(details, details.getString(R.string.booking_menu_cancel_all)).isEnabled());
        assertTrue(shown(details, details.getString(R.string.booking_menu_pay)).isEnabled());
        assertNull(onScreen(details, details.getString(R.string.booking_menu_checkin)));
    }

    @Test
    public void checkInThenCheckOutChangeTheStayOnServerDetailsAndGrid() {
        BookingDetailsActivity2 details = details(5005, "RS-1005");
        // Taken before any action so a later redraw can be compared against it.
        int before = colour(5005);

        menuAndConfirm(details, details.getString(R.string.booking_menu_checkin));
        StandIn.waitUntil(() -> status("RS-1005", 0) == 1);
        menuAndConfirm(details, details.getString(R.string.booking_menu_checkout));
        StandIn.waitUntil(() -> status("RS-1005", 0) == 2);

        back(details);
        // The cell can be missing while the grid reloads, so it is checked for null before its
        // colour is read.
        StandIn.waitUntil(() -> FrontdeskTest.stay(desk.getView(), 5005) != null && colour(5005) != before);
    }

    @Test
    public void cancelAStayThenAWholeBooking() {
        // Opens RS-1006 through its second stay, 5007, and cancels only that stay (index 1); the
        // first stay's status stays at 0.
        BookingDetailsActivity2 details = details(5007, "RS-1006");
        roomMenu(details, 3, "Karl Mueller");
        tap(details, details.getString(R.string.booking_menu_cancel));
        tap(details, details.getString(R.string.dialog_button_positive));
        StandIn.waitUntil(() -> status("RS-1006", 1) == 3);
        assertEquals(0, status("RS-1006", 0));
        // the screen takes the answer after the stand-in's state changed: then it reports the change
        Activity first = details;
        // Leaving before the result is set would hand the grid nothing to reload on.
        StandIn.waitUntil(() -> shadowOf(first).getResultCode() == Activity.RESULT_OK);
        back(details);
        // A cancelled stay no longer has a cell on the grid.
        StandIn.waitUntil(() -> FrontdeskTest.stay(desk.getView(), 5007) == null);

        // This second details() call reuses main and desk from the first.
        details = details(5009, "RS-1009");
        menuAndConfirm(details, details.getString(R.string.booking_menu_cancel));
        StandIn.waitUntil(() -> standIn.server.findBooking("RS-1009").get("cancelled").getAsBoolean());
        back(details);
        StandIn.waitUntil(() -> FrontdeskTest.stay(desk.getView(), 5009) == null);
    }

    @Test
    public void deferredPaymentUrlReachesTheShareSheet() {
        BookingDetailsActivity2 details = details(5006, "RS-1006");
        shadowOf(details).clickMenuItem(1);
        tap(details, details.getString(R.string.booking_menu_pay));
        tap(details, details.getString(R.string.bottom_sheet_share_copy));

        // The payment link is built from the server's own port, so it matches whatever port the
        // rule started it on.
        String url = "http://127.0.0.1:" + standIn.server.port() + "/pay/RS-1006";
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        // contains() allows the shared text to carry more than the link.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(url));
    }

    @Test
    public void showOnFrontdeskScrollsTheGridToTheStay() {
        BookingDetailsActivity2 details = details(5005, "RS-1005");
        shadowOf(details).clickMenuItem(1);
        tap(details, details.getString(R.string.booking_menu_show_on_frontdesk));
        assertTrue(details.isFinishing());
        // The result carries the stay's id under ROOM_STAY_ID for the grid to move to.
        assertEquals(5005, shadowOf(details).getResultIntent().getLongExtra("ROOM_STAY_ID", 0));
        back(details);
        // The test takes stay 5008's cell being laid out as the sign that the grid moved to 5005.
        StandIn.waitUntil(() -> FrontdeskTest.stay(desk.getView(), 5008) != null);
    }

    @Test
    public void editedStayShowsAsSoonAsTheEditorCloses() {
        BookingDetailsActivity2 details = details(5005, "RS-1005");
        String cost = text(details, R.id.tvTotalCost);
        shadowOf(details).clickMenuItem(1);
        tap(details, details.getString(R.string.booking_menu_edit));
        CreateBookingActivity2 edit = Screens.next(details, CreateBookingActivity2.class);
        Pages.saveOneMoreNight(edit);
        edit.finish();
        // Passing the editor's result to the details is what makes them load again.
        shadowOf(details).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        // The expected total is read after the save, from the first stay's amount on the server.
        double amount = standIn.server.findBooking("RS-1005").getAsJsonArray("roomStays").get(0)
                .getAsJsonObject().get("amount").getAsDouble();
        StandIn.waitUntil(() -> text(details, R.id.tvTotalCost).equals(BookingHelper.formatPrice(amount, "RUB", null)));
        assertNotEquals(cost, text(details, R.id.tvTotalCost));
    }

    @Test
    public void failedRequestsShowTheirMessageInDetailsAndOnTheGrid() throws Exception {
        BookingDetailsActivity2 details = details(5005, "RS-1005");
        int port = standIn.server.port();
        // With the server down, the pay request fails and its message shows in a snackbar on the
        // details.
        standIn.server.stop();

        shadowOf(details).clickMenuItem(1);
        tap(details, details.getString(R.string.booking_menu_pay));
        StandIn.waitUntil(() -> details.findViewById(R.id.snackbar_text) != null);

        shadowOf(details).clickMenuItem(1);
        // Show-on-frontdesk still finishes the details; the grid's own request then fails, shows
        // its snackbar on main, and keeps stay 5005's cell.
        tap(details, details.getString(R.string.booking_menu_show_on_frontdesk));
        back(details);
        StandIn.waitUntil(() -> main.findViewById(R.id.snackbar_text) != null);
        assertNotNull(FrontdeskTest.stay(desk.getView(), 5005));
        // A new server on the same port goes back into the rule's field, so standIn.server points
        // at a running one again.
        standIn.server = ExtranetServer.start(port);
    }
}
