/*
 * Tests how pushes are handled. TLNotificationExtenderService decides whether a received push is
 * shown and how it is titled, and OneSignal.handleNotificationOpen sends an opened push to a
 * screen chosen by its "k" value. push builds payloads whose google.sent_time lies a given number
 * of milliseconds before now, so the age checks depend on the current time. shown() reads every
 * notification posted so far from Robolectric's NotificationManager shadow. Each test signs in
 * itself, and the test on signed-out handling runs its first check before signing in.
 */
package ru.ralnolio.hotelier.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.screen.activitylist.activity.ActivityListOpportunityMessageActivity;
import ru.ralnolio.hotelier.screen.activitylist.activity.ActivityListPmsStatusActivity;
import ru.ralnolio.hotelier.screen.activitylist.activity.ActivityListReportActivity;
import ru.ralnolio.hotelier.screen.booking.activity.BookingDetailsActivity2;
import ru.ralnolio.hotelier.screen.code.activity.CodeActivity;
import ru.ralnolio.hotelier.screen.login.activity.LoginActivity;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.screen.settings.activity.Settings2FaActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TLNotificationTest {

    /**
     * Provides the StandIn server and setup that Screens.signIn and the main screen's loading rely
     * on.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * One hour in milliseconds; google.sent_time and currentTimeMillis are both in milliseconds.
     */
    private static final long HOUR = 3600_000L;

    /** A received push as OneSignal hands it on: additional data and the time it was sent. */
    static OSNotificationPayload push(String body, long sentAgo, Object... data) throws Exception {
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.body = body;
        payload.additionalData = data(data);
        // The send time is now minus sentAgo, so sentAgo = 25 * HOUR gives a push sent 25 hours
        // ago.
        payload.rawPayload = new JSONObject().put("google.sent_time", System.currentTimeMillis() - sentAgo).toString();
        return payload;
    }

    /**
     * Arguments alternate key and value; a non-String key throws ClassCastException, and an odd
     * count throws ArrayIndexOutOfBoundsException on the last key.
     */
    static JSONObject data(Object... pairs) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            json.put((String) pairs[i], pairs[i + 1]);
        }
        return json;
    }

    static List<Notification> shown() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void receivedPushIsShownTitledByItsKindAndFrontDeskReloadsTheBooking() throws Exception {
        MainActivity main = Screens.signIn("Riverside Hotel");
        View decor = main.getWindow().getDecorView();
        // Waits until the booking row has loaded and keeps that row, to tell later whether the
        // grid was built anew.
        StandIn.waitUntil(() -> Screens.find(decor, "Olga Ivanova") != null);
        View row = Screens.find(decor, "Olga Ivanova");
        // setupService creates the service and calls onCreate, so processNotification runs as it
        // would on arrival.
        TLNotificationExtenderService service = Robolectric.setupService(TLNotificationExtenderService.class);

        // Kind "1" with a booking number and hotel id, sent one hour ago.
        service.processNotification(push("RS-1005, Olga Ivanova", HOUR, "k", "1", "bn", "RS-1005", "pid", "1001"));

        assertEquals(1, shown().size());
        // The title comes from the kind, not from the payload, which sets no title.
        assertEquals("New booking", shown().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("RS-1005, Olga Ivanova", shown().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // the front desk loads the booking and, as it is on the days shown, builds its grid anew
        StandIn.waitUntil(() -> Screens.find(decor, "Olga Ivanova") != null && Screens.find(decor, "Olga Ivanova") != row);
    }

    @Test
    public void pushIsShownOnlyToASignedInUserAndWithinADay() throws Exception {
        // Nobody is signed in yet, so the push must be dropped.
        TLNotificationExtenderService service = Robolectric.setupService(TLNotificationExtenderService.class);
        service.processNotification(push("RS-1005", HOUR, "k", "1", "bn", "RS-1005", "pid", "1001"));
        assertTrue(shown().isEmpty());

        Screens.signIn("Riverside Hotel");
        // 25 hours old is dropped even when signed in, while 23 hours below is shown; the age
        // limit lies between them.
        service.processNotification(push("RS-1004", 25 * HOUR, "k", "4", "bn", "RS-1004", "pid", "1001"));
        assertTrue(shown().isEmpty());
        service.processNotification(push("RS-1004", 23 * HOUR, "k", "4", "bn", "RS-1004", "pid", "1001"));
        // Only the 23-hour push was posted; the two earlier ones added nothing.
        assertEquals(1, shown().size());
    }

    @Test
    public void openedPushOpensTheScreenOfItsKind() throws Exception {
        // signed out: the login screen
        OneSignal.handleNotificationOpen(data("k", "256", "nid", "n-10", "pid", "1001"));
        // When signed out, the open starts from the application rather than from any screen.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = Screens.signIn("Riverside Hotel");
        // Each row pairs the data of an opened push with the screen its kind must start; "sd" and
        // "ed" give a report range of the last week.
        Object[][] kinds = {
                {data("k", "16", "pid", "1001", "sd", LocalDate.now().minusDays(7).toString(), "ed", LocalDate.now().minusDays(1).toString()),
                        ActivityListReportActivity.class},
                {data("k", "256", "nid", "n-10", "pid", "1001"), ActivityListOpportunityMessageActivity.class},
                {data("k", "128", "nid", "n-8", "pid", "1001", "s", "200"), ActivityListPmsStatusActivity.class},
                {data("k", "512", "pid", "1001"), Settings2FaActivity.class},
                {data("k", "1024", "pid", "1001"), CodeActivity.class},
                {data("k", "1", "bn", "RS-1005", "pid", "1001"), BookingDetailsActivity2.class},
        };
        for (Object[] kind : kinds) {
            OneSignal.handleNotificationOpen((JSONObject) kind[0]);
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // screen its own open started.
            assertEquals(((Class<?>) kind[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // with no main screen alive, a new one is started and opens the screen from its extras
        AppDelegate.get().mainActivity = null;
        // With mainActivity cleared, the open must start MainActivity from the application.
        OneSignal.handleNotificationOpen(data("k", "128", "nid", "n-8", "pid", "1001", "s", "200"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Builds the MainActivity from the started intent, so it receives the push's extras.
        Activity again = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        ActivityListPmsStatusActivity pms = Screens.next(again, ActivityListPmsStatusActivity.class);
        // The status screen is done once tvInfo shows the activitylist_pms_status_ok text for
        // status "200".
        StandIn.waitUntil(() -> pms.getString(R.string.activitylist_pms_status_ok)
                .contentEquals(((TextView) pms.findViewById(R.id.tvInfo)).getText()));
    }
}
