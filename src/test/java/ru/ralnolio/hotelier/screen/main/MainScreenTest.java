/*
 * Signs in through the Screens helpers against the StandIn server and drives MainActivity. It
 * covers the drawer header and items and the fragment each item puts in R.id.container, the start
 * screen per hotel, and switching hotel through AccountProvidersFragment. It also covers quitting
 * back to login with the token dropped on the server, the support dialog's browser intent, and the
 * push, quota, version and provider loads done on creation. content() and itemNames() are
 * package-visible and are also used by DashboardTest.
 */
package ru.ralnolio.hotelier.screen.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.onesignal.OneSignal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.ui.menu.MenuItem;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.screen.account.fragment.AccountProvidersFragment;
import ru.ralnolio.hotelier.screen.activitylist.fragment.ActivityListFragment;
import ru.ralnolio.hotelier.screen.code.fragment.CodeFragment;
import ru.ralnolio.hotelier.screen.frontdesk.fragment.FrontdeskFragment;
import ru.ralnolio.hotelier.screen.login.activity.LoginActivity;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.screen.main.fragment.BookingFragment;
import ru.ralnolio.hotelier.screen.main.fragment.CreateBookingFragment2;
import ru.ralnolio.hotelier.screen.main.fragment.DashboardFragment;
import ru.ralnolio.hotelier.screen.main.fragment.RatePlansListFragment;
import ru.ralnolio.hotelier.screen.main.fragment.QuotaBlocksFragment;
import ru.ralnolio.hotelier.screen.settings.fragment.SettingsMainFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen from the start: drawer menu, start screen, hotel switch, quit, support and the
 * work MainActivity starts on creation.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void menuShowsHotelAndUserAndEachItemOpensItsScreen() {
        MainActivity main = Screens.signIn("Riverside Hotel");
        Screens.openDrawer(main);
        View menu = main.findViewById(R.id.menu_container);

        // The header shows the hotel name with its provider id in brackets, and the same
        // "hotelier" user name that the 2FA setting is stored under further down.
        assertNotNull(Screens.find(menu, "Riverside Hotel (1001)"));
        assertNotNull(Screens.find(menu, "hotelier"));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_change_hotel).getVisibility());
        // itemNames skips entries with id 0, so this is the ordered list of real items. Code
        // generator is absent until 2FA is turned on below.
        assertEquals(Arrays.asList("Dashboard", "Front desk", "Bookings", "Quota", "Prices", "Activity feed",
                "Settings", "Support", "Quit"), itemNames(main));
        // Pairs a menu label with the fragment class it must put in the container. Support and
        // Quit are left out because they open a dialog instead.
        Object[][] screens = {{"Dashboard", DashboardFragment.class}, {"Bookings", BookingFragment.class},
                {"Quota", QuotaBlocksFragment.class}, {"Prices", RatePlansListFragment.class},
                {"Activity feed", ActivityListFragment.class}, {"Settings", SettingsMainFragment.class},
                {"Front desk", FrontdeskFragment.class}};
        // Each tap replaces the content, and the assertion runs right after it, so a wrong screen
        // is reported against the label that opened it.
        for (Object[] screen : screens) {
            Screens.tapMenu(main, (String) screen[0]);
            assertEquals(screen[1], content(main).getClass());
        }
        Screens.openDrawer(main);
        // Create booking is not among the menu items but a separate view in the drawer, so the
        // drawer is opened again and that view is clicked directly.
        menu.findViewById(R.id.layout_create_booking).performClick();
        Screens.settle(main);
        assertEquals(CreateBookingFragment2.class, content(main).getClass());

        // The flag is stored first and updateMenu() then rebuilds the list, so the new Code
        // generator item exists before it is tapped.
        DataStore.getInstance().set2faEnabled(main, "hotelier", true);
        main.mMenuFragment.updateMenu();
        Screens.tapMenu(main, "Code generator");
        assertEquals(CodeFragment.class, content(main).getClass());
    }

    @Test
    public void startScreenIsFrontDeskForWebPmsHotel() {
        MainActivity main = Screens.signIn("Riverside Hotel");

        assertEquals(FrontdeskFragment.class, content(main).getClass());
        assertEquals("Front desk", main.getSupportActionBar().getTitle());
        // The highlighted row's item id must be 8, the same id MenuRulesTest expects as the start
        // screen for provider 1001 with all roles.
        assertEquals(8, main.mMenuFragment.getItems().get(main.mMenuFragment.getLastSelectedPosition()).getId());
    }

    @Test
    public void switchingHotelFromHeaderChangesMenuAndContent() {
        MainActivity main = Screens.signIn("Riverside Hotel");
        Screens.openDrawer(main);
        main.findViewById(R.id.btn_change_hotel).performClick();
        Screens.settle(main);
        Fragment providers = content(main);
        assertEquals(AccountProvidersFragment.class, providers.getClass());
        // the cached list shows first; the one from the server replaces it and marks the current hotel
        SwipeRefreshLayout loading = providers.getView().findViewById(R.id.swipe_container);
        // Both conditions are needed, because a click made while loading is still running could
        // land on a row that the server list then replaces.
        StandIn.waitUntil(() -> Screens.find(providers.getView(), "Lakeview Guest House") != null && !loading.isRefreshing());

        Screens.find(providers.getView(), "Lakeview Guest House").performClick();
        Screens.settle(main);
        // Clicking a hotel only picks it; the apply action confirms the switch, after which the
        // content becomes the dashboard.
        Screens.find(main.getWindow().getDecorView(), main.getString(R.string.authorization_account_providers_apply_action)).performClick();
        StandIn.waitUntil(() -> content(main) instanceof DashboardFragment);

        // The session now carries the new hotel's id, and the menu is rebuilt for it, without
        // Front desk and without the create-booking view.
        assertEquals(Integer.valueOf(1002), SessionManager.getInstance().getProviderContext());
        assertFalse(itemNames(main).contains("Front desk"));
        Screens.openDrawer(main);
        assertNotNull(Screens.find(main.findViewById(R.id.menu_container), "Lakeview Guest House (1002)"));
        assertEquals(View.GONE, main.findViewById(R.id.layout_create_booking).getVisibility());
    }

    @Test
    public void quitLogsOutAndReturnsToLogin() {
        MainActivity main = Screens.signIn("Riverside Hotel");
        // The token is read before quitting because logout clears the user identity, as the last
        // assertion checks.
        String token = SessionManager.getInstance().getUserIdentity().getxTlToken();
        Screens.tapMenu(main, "Quit");
        // Quit asks for confirmation first, and only the positive button goes on to log out.
        Screens.find(Screens.dialog(main), main.getString(R.string.dialog_button_positive)).performClick();

        LoginActivity login = Screens.next(main, LoginActivity.class);
        StandIn.waitUntil(() -> login.findViewById(R.id.auth_input).getVisibility() == View.VISIBLE);
        assertTrue(main.isFinishing());
        // The old token must be dead on the server, so logout is not only local.
        assertFalse(standIn.server.isTokenLive(token));
        assertEquals(null, SessionManager.getInstance().getUserIdentity());
    }

    @Test
    public void supportAsksThenOpensSupportPageInBrowser() {
        MainActivity main = Screens.signIn("Lakeview Guest House");
        Screens.tapMenu(main, "Support");
        // Support asks first; no browser intent is started until OK is tapped.
        assertNotNull(Screens.find(Screens.dialog(main), main.getString(R.string.support_open_browser)));

        Screens.find(Screens.dialog(main), main.getString(R.string.ok)).performClick();

        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(main.getString(R.string.support_url)), browser.getData());
        // Support leaves the current content fragment in place.
        assertEquals(DashboardFragment.class, content(main).getClass());
    }

    @Test
    public void onCreateSendsPushTokenAndLoadsQuotaProvidersAndVersion() {
        MainActivity main = Screens.signIn("Lakeview Guest House");
        StandIn.waitUntil(() -> standIn.server.pushToken() != null);
        assertTrue(standIn.server.pushToken().startsWith("stub-push-token-"));

        // Each stored value is reset to an empty form, so that the loads run by the recreated
        // activity can be seen refilling them.
        DataStore store = DataStore.getInstance();
        store.setQuotaId(main, 0);
        store.setVersionCheckTime(main, 0);
        store.setAccountProviders(main, null);
        List<Boolean> subscribed = new ArrayList<>();
        // The observer is registered before the push settings are reset and the activity is
        // recreated, so every subscription change from then on is recorded.
        OneSignal.addSubscriptionObserver(changes -> subscribed.add(changes.getTo().getSubscribed()));
        store.setPushSettings(main, 0);
        main.recreate();

        // All loads are polled as one condition, so the wait covers them whichever finishes first.
        // The quota id and the two providers are the values the server holds for this session.
        StandIn.waitUntil(() -> store.getQuotaId(main) == 601 && store.getVersionCheckTime(main) != 0
                && store.getAccountProviders(main) != null && store.getAccountProviders(main).size() == 2);
        // Exactly one change, to unsubscribed, must follow from push settings 0 on recreation.
        assertEquals(Arrays.asList(false), subscribed);
    }

    // ---- helpers ----

    static Fragment content(MainActivity main) {
        // Returns whatever fragment occupies R.id.container at the moment, or null if none has
        // been added.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Items with id 0 are left out, so only entries with a real id are named, in menu order.
     */
    static List<String> itemNames(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (MenuItem item : main.mMenuFragment.getItems()) {
            if (item.getId() != 0) {
                names.add(item.getName());
            }
        }
        return names;
    }
}
