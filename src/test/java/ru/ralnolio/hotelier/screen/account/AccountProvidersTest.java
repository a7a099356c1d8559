/*
 * Signs in through the login screen against the StandIn rule's server, then works the hotel picker
 * that opens next. One test taps a hotel and checks that the session, the time zone and the quota
 * id saved in DataStore are those of the chosen hotel. The other builds the picker from the intent
 * login started, recreates it, and counts its list fragments.
 */
package ru.ralnolio.hotelier.screen.account;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.screen.account.activity.AccountProvidersActivity;
import ru.ralnolio.hotelier.screen.account.fragment.AccountProvidersFragment;
import ru.ralnolio.hotelier.screen.login.activity.LoginActivity;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountProvidersTest {

    /**
     * JUnit only applies rules held in public fields.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /** The seeded hotels are listed; a tap makes the chosen one the session's and opens the main screen. */
    @Test
    public void tapOnHotelAppliesItToSession() {
        LoginActivity login = Screens.launch();
        Screens.typeCredentials(login, "hotelier", "secret1");
        AccountProvidersActivity providers = Screens.next(login, AccountProvidersActivity.class);
        View list = providers.getWindow().getDecorView();
        // The hotels arrive asynchronously, so the test waits for the last expected name to appear
        // before searching for the others.
        StandIn.waitUntil(() -> Screens.find(list, "Lakeview Guest House") != null);

        assertNotNull(Screens.find(list, "Riverside Hotel"));
        Screens.find(list, "Lakeview Guest House").performClick();

        // The tap must lead on to MainActivity before the session is read.
        Screens.next(providers, MainActivity.class);
        SessionManager session = SessionManager.getInstance();
        assertEquals(Integer.valueOf(1002), session.getProviderContext());
        // The user's provider contexts are narrowed to the chosen hotel alone, 1002.
        assertEquals(Collections.singletonList(1002), session.getUserIdentity().getProviderContexts());
        assertEquals("+03:00", DataStore.getInstance().getTimeZone(providers));
        assertEquals(601, DataStore.getInstance().getQuotaId(providers));
    }

    /** A rotation restores the list fragment instead of stacking a second one. */
    @Test
    public void recreatedScreenKeepsOneList() {
        LoginActivity login = Screens.launch();
        Screens.typeCredentials(login, "hotelier", "secret1");
        // peekNextStartedActivity leaves the intent queued; getNextStartedActivity below takes it,
        // so the picker is built from exactly what login sent.
        StandIn.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        ActivityController<AccountProvidersActivity> providers =
                Robolectric.buildActivity(AccountProvidersActivity.class, shadowOf(login).getNextStartedActivity()).setup();

        // recreate tears the activity down and builds it again from its saved state, as a rotation
        // does.
        providers.recreate();

        // Only AccountProvidersFragment instances are counted, so other fragments the screen may
        // hold do not affect the result.
        assertEquals(1, providers.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AccountProvidersFragment).count());
    }
}
