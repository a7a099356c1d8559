/*
 * Drives the settings screens end to end under Robolectric, with the StandIn rule behind every
 * test. Each test signs in with Screens.signIn, opens a row from the main screen's drawer menu and
 * acts on the screen that opens. It then checks the session, the DataStore values, the StandIn
 * server and what the main screen shows afterwards. Screens load asynchronously, so each helper
 * first waits with StandIn.waitUntil until a view or state appears, and only then acts. When a
 * child screen finishes, returnResult passes its result back to the screen that started it.
 */
package ru.ralnolio.hotelier.screen.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.onesignal.OneSignal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.screen.account.activity.AccountProvidersActivity;
import ru.ralnolio.hotelier.screen.code.activity.CodeActivity;
import ru.ralnolio.hotelier.screen.login.activity.LoginActivity;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.screen.settings.activity.SettingsAboutActivity;
import ru.ralnolio.hotelier.screen.settings.activity.SettingsAccountActivity;
import ru.ralnolio.hotelier.screen.settings.activity.SettingsActivityListActivity;
import ru.ralnolio.hotelier.screen.settings.activity.SettingsLanguageActivity;
import ru.ralnolio.hotelier.screen.settings.activity.SettingsNotificationsActivity;
import ru.ralnolio.hotelier.screen.settings.fragment.SettingsActivityListFragment;
import ru.ralnolio.hotelier.screen.settings.fragment.SettingsNotificationsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Every test runs against this rule; its server is queried after log-out to check that the
     * session token no longer works.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Opens the drawer, scrolls its menu down and taps the item with the given name. Robolectric
     * draws no frames, so the drawer's slides are ended at once, the way the animation ends them.
     */
    static void tapMenu(MainActivity main, String name) {
        // Drawer and menu list are looked up on each call, so the helper also works on a
        // MainActivity that has just been restarted.
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        RecyclerView list = main.findViewById(R.id.list_menu_items);
        // Passing false opens the drawer at once with no slide, so the list is laid out without
        // any frames being drawn.
        drawer.openDrawer(GravityCompat.START, false);
        // RecyclerView binds only the rows it shows, so the menu is scrolled to its last item to
        // make the rows near the end findable.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Runs the layout and scroll that were posted to the main looper; without it the rows are
        // not yet bound when they are searched.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Screens.find returns a View here; if no row has the name, performClick throws a
        // NullPointerException and the test fails.
        Screens.find(list, name).performClick();
        // Closes the drawer without animation so the screen the tap opened is not covered by it.
        drawer.closeDrawer(GravityCompat.START, false);
        // Runs the work the click posted, such as starting the next screen, before the caller
        // continues.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Settings from the menu, then one of its rows. */
    static void tapSettingsRow(MainActivity main, String row) {
        // The menu label comes from resources, so it follows the current app language; the row
        // text is whatever literal the caller passes.
        tapMenu(main, main.getString(R.string.menu_item_name_settings));
        tap(main, row);
    }

    /** Taps the shown view with the text, on the screen or in a dialog over it. */
    static void tap(FragmentActivity activity, String text) {
        // The wait only checks that the view exists, so findShown runs a second time to get the
        // view it then clicks.
        StandIn.waitUntil(() -> findShown(activity, text) != null);
        findShown(activity, text).performClick();
    }

    /**
     * Dialog windows are not part of the activity's decor view, so every DialogFragment's dialog
     * is searched first and a match there wins over one on the screen.
     */
    private static View findShown(FragmentActivity activity, String text) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Fragments that are not dialogs, and dialog fragments with no dialog yet, give null
            // and are skipped.
            Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
            View found = dialog == null ? null : Screens.find(dialog.getWindow().getDecorView(), text);
            if (found != null) {
                return found;
            }
        }
        // Falls back to the activity's own window; returns null if the text is on neither.
        return Screens.find(activity.getWindow().getDecorView(), text);
    }

    /** Hands the result a finished screen set to the screen that started it. */
    static void returnResult(Activity finished, Activity caller) {
        // Waits until the finished screen has called finish(), so its result code and result
        // intent are final when they are read.
        StandIn.waitUntil(finished::isFinishing);
        // Robolectric matches the result to the caller's pending request by the intent, so it must
        // be the same intent the caller used to start the finished screen.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Waits for the settings of the screen (task 40), then taps its rows and applies them. */
    private static void changeAndApply(FragmentActivity screen, String... rows) {
        // process_layout is hidden once the loaded settings are shown, so the taps act on switches
        // that already hold the loaded values.
        StandIn.waitUntil(() -> screen.findViewById(R.id.process_layout).getVisibility() == View.GONE);
        for (String row : rows) {
            tap(screen, row);
        }
        // The apply button on these screens is labelled with the shared
        // quota_room_type_availability_apply_action string.
        tap(screen, screen.getString(R.string.quota_room_type_availability_apply_action));
    }

    private static boolean isOn(Activity screen, int switchId) {
        // The view must be a CompoundButton; any other view under that id throws a
        // ClassCastException.
        return ((CompoundButton) screen.findViewById(switchId)).isChecked();
    }

    @Test
    public void accountShowsUserAndLogOutEndsOnLoginScreen() {
        MainActivity main = Screens.signIn("Riverside Hotel");
        // The token is read before log-out because afterwards the session holds no user identity.
        String token = SessionManager.getInstance().getUserIdentity().getxTlToken();
        tapSettingsRow(main, "Account");
        SettingsAccountActivity account = Screens.next(main, SettingsAccountActivity.class);

        // The account screen shows the hotel name with its id, 1001, in brackets.
        assertNotNull(Screens.find(account.getWindow().getDecorView(), "Riverside Hotel (1001)"));
        assertNotNull(Screens.find(account.getWindow().getDecorView(), "hotelier"));
        tap(account, "Log out");
        // Log out asks for confirmation first; the positive dialog button is found through
        // findShown's dialog search.
        tap(account, account.getString(R.string.dialog_button_positive));

        LoginActivity login = Screens.next(account, LoginActivity.class);
        // The login screen counts as ready once auth_input is visible.
        StandIn.waitUntil(() -> login.findViewById(R.id.auth_input).getVisibility() == View.VISIBLE);
        // Logging out must also end the token on the server, not just clear the local session.
        assertFalse(standIn.server.isTokenLive(token));
        assertNull(SessionManager.getInstance().getUserIdentity());
        assertTrue(account.isFinishing());
    }

    /** Change hotel: the chosen hotel becomes the session's and the main screen's menu header. */
    @Test
    public void changeHotelSwitchesMainScreenToIt() {
        MainActivity main = Screens.signIn("Riverside Hotel");
        tapSettingsRow(main, "Account");
        SettingsAccountActivity account = Screens.next(main, SettingsAccountActivity.class);
        tap(account, "Change hotel");
        AccountProvidersActivity providers = Screens.next(account, AccountProvidersActivity.class);
        // The provider list is ready once the swipe refresh indicator stops; tapping earlier might
        // not find the hotel row.
        SwipeRefreshLayout loading = providers.findViewById(R.id.swipe_container);
        StandIn.waitUntil(() -> !loading.isRefreshing());

        tap(providers, "Lakeview Guest House");
        tap(providers, providers.getString(R.string.authorization_account_providers_apply_action));
        // Results are handed back one level at a time, innermost first: providers to account, then
        // account to main.
        returnResult(providers, account);
        returnResult(account, main);

        // The new hotel's id, 1002, is now the session's provider context.
        assertEquals(Integer.valueOf(1002), SessionManager.getInstance().getProviderContext());
        RecyclerView menu = main.findViewById(R.id.list_menu_items);
        // Gives the menu a chance to rebind its header before it is searched for the new name and
        // id.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(Screens.find(menu, "Lakeview Guest House (1002)"));
    }

    /** Russian chosen: the main screen starts again, its menu and the settings in Russian. */
    @Test
    public void languageChangeRestartsInThatLanguage() {
        MainActivity main = Screens.signIn("Riverside Hotel");
        tapSettingsRow(main, "Language");
        SettingsLanguageActivity language = Screens.next(main, SettingsLanguageActivity.class);

        tap(language, "Русский");
        tap(language, language.getString(R.string.quota_room_type_availability_apply_action));
        // Passing the language result to main makes main finish so that it can start again in
        // Russian.
        returnResult(language, main);

        assertTrue(main.isFinishing());
        // The restarted MainActivity is found among the activities started from the finished one.
        MainActivity restarted = Screens.next(main, MainActivity.class);
        tapSettingsRow(restarted, "Настройки");
        // Finding "Язык" shows that the settings rows are also shown in Russian.
        assertNotNull(Screens.find(restarted.getWindow().getDecorView(), "Язык"));
    }

    /** Push off: the subscription ends, the stand-in keeps "0" and the screen reads it back. */
    @Test
    public void pushOffIsSavedAndReadBack() {
        MainActivity main = Screens.signIn("Riverside Hotel");
        List<Boolean> subscribed = new ArrayList<>();
        // Records the new subscribed state from each subscription change, in order.
        OneSignal.addSubscriptionObserver(changes -> subscribed.add(changes.getTo().getSubscribed()));
        tapSettingsRow(main, "Notifications");
        SettingsNotificationsActivity notifications = Screens.next(main, SettingsNotificationsActivity.class);
        // The push switch is expected to be on as loaded, so the single tap below turns it off.
        StandIn.waitUntil(() -> isOn(notifications, R.id.swNotifications));

        changeAndApply(notifications, "Push notifications");

        waitSaved(notifications, SettingsNotificationsFragment.class);
        assertEquals(0, DataStore.getInstance().getPushSettings(main));
        // Exactly one subscription change, to unsubscribed, must have happened.
        assertEquals(List.of(false), subscribed);
        // The settings list stays on the main screen, so its row is tapped again without going
        // through the menu.
        tap(main, "Notifications");
        SettingsNotificationsActivity again = Screens.next(main, SettingsNotificationsActivity.class);
        StandIn.waitUntil(() -> again.findViewById(R.id.process_layout).getVisibility() == View.GONE);
        // The reopened screen loads the saved value, so the switch shows off.
        assertFalse(isOn(again, R.id.swNotifications));
    }

    /** Waits until the screen's save (task 41) has been answered. */
    private static void waitSaved(FragmentActivity screen, Class<?> fragment) {
        // The progress dialog fragment's tag is the settings fragment's class name plus
        // ".tag.dialog.progress"; the wait ends once no fragment has that tag.
        StandIn.waitUntil(() -> screen.getSupportFragmentManager()
                .findFragmentByTag(fragment.getName() + ".tag.dialog.progress") == null);
    }

    /** Feed events: all six on as loaded, two turned off and saved; reopened, the stand-in's mask shows. */
    @Test
    public void feedEventsSaveTheMaskTheFeedFiltersBy() {
        MainActivity main = Screens.signIn("Riverside Hotel");
        tapSettingsRow(main, "Feed events");
        SettingsActivityListActivity events = Screens.next(main, SettingsActivityListActivity.class);
        // Both switches must be on as loaded before the taps, because each tap turns one of them
        // off.
        StandIn.waitUntil(() -> isOn(events, R.id.swPms) && isOn(events, R.id.swMessages));

        changeAndApply(events, "Messages", "PMS status");
        waitSaved(events, SettingsActivityListFragment.class);

        assertEquals(127, DataStore.getInstance().getEventSettings(main));
        // With push still on, the push value saved equals the event value, 127 in both.
        assertEquals(127, DataStore.getInstance().getPushSettings(main));
        tap(main, "Feed events");
        SettingsActivityListActivity again = Screens.next(main, SettingsActivityListActivity.class);
        StandIn.waitUntil(() -> isOn(again, R.id.swNewBooking));
        // Neither switch that was turned off comes back on after the reload.
        assertFalse(isOn(again, R.id.swMessages) || isOn(again, R.id.swPms));
    }

    /**
     * Mask rules: new, changed and report bookings each count two bits (1+64, 2+8, 16+32); with
     * push off the push value stays "0" while the received events change.
     */
    @Test
    public void feedEventsPairBitsAndKeepPushOff() {
        MainActivity main = Screens.signIn("Riverside Hotel");
        tapSettingsRow(main, "Notifications");
        SettingsNotificationsActivity notifications = Screens.next(main, SettingsNotificationsActivity.class);
        // Push is turned off and saved first, so the event change below runs with push off.
        changeAndApply(notifications, "Push notifications");
        waitSaved(notifications, SettingsNotificationsFragment.class);
        tap(main, "Feed events");
        SettingsActivityListActivity events = Screens.next(main, SettingsActivityListActivity.class);

        changeAndApply(events, "New bookings", "Changed bookings", "Booking reports");
        waitSaved(events, SettingsActivityListFragment.class);

        assertEquals(4 + 128 + 256, DataStore.getInstance().getEventSettings(main));
        // Push stays 0 even though the event value has changed.
        assertEquals(0, DataStore.getInstance().getPushSettings(main));
        tap(main, "Notifications");
        SettingsNotificationsActivity again = Screens.next(main, SettingsNotificationsActivity.class);
        StandIn.waitUntil(() -> again.findViewById(R.id.process_layout).getVisibility() == View.GONE);
        assertFalse(isOn(again, R.id.swNotifications));
    }

    /** About shows the version and opens the site; the policy row opens the policy in a browser. */
    @Test
    public void aboutAndPolicyOpenTheirPages() {
        MainActivity main = Screens.signIn("Riverside Hotel");
        tapSettingsRow(main, "About");
        SettingsAboutActivity about = Screens.next(main, SettingsAboutActivity.class);

        assertNotNull(Screens.find(about.getWindow().getDecorView(), "Version 1.3.6"));
        // The site link is found by its text, which is the URL itself.
        tap(about, about.getString(R.string.settings_about_url_value));
        // getNextStartedActivity takes the started intent off Robolectric's queue; its data must
        // be the site URI.
        assertEquals(Uri.parse(about.getString(R.string.settings_about_url_value)),
                shadowOf(about).getNextStartedActivity().getData());
        // The privacy policy row is in the settings list on the main screen, so it is started from
        // main.
        tap(main, "Privacy policy");
        Intent policy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(Uri.parse(main.getString(R.string.privacy_policy_url)), policy.getData());
    }

    /** Recreated (a rotation), each settings screen and the generator keep one content fragment. */
    @Test
    public void recreatedScreensKeepOneFragment() {
        Screens.signIn("Riverside Hotel");
        for (Class<? extends FragmentActivity> type : List.of(SettingsAccountActivity.class,
                SettingsLanguageActivity.class, SettingsNotificationsActivity.class,
                SettingsActivityListActivity.class, SettingsAboutActivity.class, CodeActivity.class)) {
            // setup() runs the activity through create, start, resume and making it visible before
            // it is recreated.
            ActivityController<? extends FragmentActivity> screen = Robolectric.buildActivity(type).setup();

            // Recreating restores the fragments from saved state; a screen that also adds its
            // fragment again in onCreate would end up with two in the container.
            screen.recreate();

            // The class name serves as the failure message, so a failing screen names itself.
            assertEquals(type.getSimpleName(), 1, screen.get().getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getId() == R.id.container).count());
        }
    }
}
