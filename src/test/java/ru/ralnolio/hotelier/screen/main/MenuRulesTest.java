/*
 * Tests the menu rules by calling MenuHelper and MenuPresenter directly, without the drawer, after
 * one sign-in per test. session() overwrites the provider id, the user's provider list and the
 * stored roles, then items() or startScreen() rebuild the menu from that state. Because each
 * helper call rewrites that state first, several cases run one after another in a single test.
 * RecordingMenuView stands in for the view: it keeps the items it is given and the id it is asked
 * to navigate to.
 */
package ru.ralnolio.hotelier.screen.main;

import android.content.Context;

import androidx.annotation.NonNull;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.content.helpers.MenuHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.authorization.logout.request.LogOutRequest;
import ru.ralnolio.hotelier.content.model.ui.menu.MenuItem;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.mvp.menu.MenuPresenter;
import ru.ralnolio.hotelier.mvp.menu.MenuView;

import static org.junit.Assert.assertEquals;

/**
 * The menu's rules for the signed-in session with other role sets and hotels: which items show
 * (MenuHelper) and which screen opens first (MenuPresenter.selectMenuItemIfNeed). Roles are stored
 * the way the provider list answer stores them.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest {

    /**
     * As the cases below show, BOOKINGS brings Dashboard, Bookings and Activity feed, QUOTA brings
     * Quota, and PRICES brings Prices.
     */
    private static final String BOOKINGS = "booking-report-read-only";
    private static final String QUOTA = "room-type-quota-read-only";
    private static final String PRICES = "rate-plan-full-access";

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * The application context, used for string resources and DataStore; the same object serves the
     * presenter and the recording view.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        Screens.signIn("Riverside Hotel");
    }

    @Test
    public void itemsFollowRolesProviderAndTwoFactor() {
        // Provider 1001 adds Front desk, which 1002 never shows. Settings, Support and Quit appear
        // with any roles, even a role that unlocks nothing else.
        assertEquals("Dashboard Front desk Bookings Quota Prices Activity feed Settings Support Quit",
                items(1001, BOOKINGS, QUOTA, PRICES));
        assertEquals("Dashboard Bookings Quota Prices Activity feed Settings Support Quit",
                items(1002, BOOKINGS, QUOTA, PRICES));
        assertEquals("Front desk Quota Settings Support Quit", items(1001, QUOTA));
        assertEquals("Prices Settings Support Quit", items(1002, "rate-plan-read-only"));
        assertEquals("Settings Support Quit", items(1002, "booking-creator-full-access"));

        DataStore.getInstance().set2faEnabled(context, "hotelier", true);
        // 2FA is turned on after the other cases so it cannot affect them; with it stored, Code
        // generator sits between Settings and Support.
        assertEquals("Dashboard Bookings Activity feed Settings Code generator Support Quit", items(1002, BOOKINGS));
    }

    @Test
    public void headerKeepsProviderIdWhenProviderIsNotStored() {
        // With an empty stored provider list, the current provider 1001 cannot be found by name.
        DataStore.getInstance().setAccountProviders(context, new ArrayList<>());

        MenuItem header = MenuHelper.createHeaderItem(context);

        // The name falls back to empty while the sub name still carries the id as text.
        assertEquals("", header.getName());
        assertEquals("1001", header.getSubName());
        assertEquals("H", header.getShortName());
    }

    @Test
    public void startScreenIsFrontDeskThenDashboardThenQuotaThenPrices() {
        // With all three roles, provider 1001 starts on 8 and 1002 on 1. Without the bookings
        // role, 1001 gets 3 even though its menu still has Front desk. With prices only it is 4,
        // and with none of these roles nothing is navigated and -1 stays.
        assertEquals(8, startScreen(1001, -1, BOOKINGS, QUOTA, PRICES));
        assertEquals(1, startScreen(1002, -1, BOOKINGS, QUOTA, PRICES));
        assertEquals(3, startScreen(1001, -1, QUOTA, PRICES));
        assertEquals(4, startScreen(1002, -1, PRICES));
        assertEquals(-1, startScreen(1001, -1, "booking-creator-full-access"));
        // A selection kept from before wins over the roles; one past the list does not.
        assertEquals(4, startScreen(1002, 4, BOOKINGS, QUOTA, PRICES));
        assertEquals(1, startScreen(1002, 9, BOOKINGS, QUOTA, PRICES));
    }

    /**
     * Builds the items from the state session() just stored and joins the names of entries with a
     * non-zero id into one space-separated string.
     */
    private String items(int providerId, String... roles) {
        session(providerId, roles);
        StringBuilder names = new StringBuilder();
        for (MenuItem item : MenuHelper.createMenuItems(context)) {
            if (item.getId() != 0) {
                names.append(names.length() > 0 ? " " : "").append(item.getName());
            }
        }
        return names.toString();
    }

    /**
     * The item the presenter opens on setting up the menu, -1 for none.
     */
    private int startScreen(int providerId, int lastSelectedPosition, String... roles) {
        // A fresh view and presenter for each call keep earlier cases from leaking in. setUpItems
        // reports its pick through navigateSelectedItem, which the view records.
        session(providerId, roles);
        RecordingMenuView view = new RecordingMenuView(lastSelectedPosition);
        new MenuPresenter(context::getString, view).setUpItems(context);
        return view.navigated;
    }

    private void session(int providerId, String... roles) {
        SessionManager.getInstance().setProviderContext(providerId);
        SessionManager.getInstance().getUserIdentity().setProviderContexts(Arrays.asList(providerId));
        DataStore.getInstance().setUserRoles(context, Arrays.asList(roles));
    }

    /**
     * Records only what the assertions need: the items the presenter sets, so its own getItems()
     * can read them back, and the id passed to navigateSelectedItem. The other MenuView calls are
     * ignored here.
     */
    private class RecordingMenuView implements MenuView {

        private final int lastSelectedPosition;
        private List<MenuItem> items;
        /**
         * Starts at -1, so a setup that navigates nowhere leaves the value startScreen returns for
         * "none".
         */
        private int navigated = -1;

        RecordingMenuView(int lastSelectedPosition) {
            this.lastSelectedPosition = lastSelectedPosition;
        }

        @NonNull
        @Override
        public Context getPresenterContext() {
            return context;
        }

        @NonNull
        @Override
        public List<MenuItem> getItems() {
            return items;
        }

        @Override
        public void setItems(@NonNull List<MenuItem> items) {
            this.items = items;
        }

        @Override
        public void navigateSelectedItem(int itemId) {
            navigated = itemId;
        }

        @Override
        public int getLastSelectedPosition() {
            // Returns the position given to the constructor, which is how startScreen simulates a
            // selection kept from before.
            return lastSelectedPosition;
        }

        @Override
        public void selectItem(int itemId) {
        }

        @Override
        public void selectItemPosition(int position) {
        }

        @Override
        public void clearSelection() {
        }

        @Override
        public void showActionDialog(@NonNull String title, @NonNull String message,
                                     @NonNull String positiveButtonLabel, @NonNull String negativeButtonLabel) {
        }

        @Override
        public void showQuitInProgress(@NonNull String message) {
        }

        @Override
        public void requestLogOut(@NonNull LogOutRequest request) {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void navigateLogin() {
        }
    }
}
