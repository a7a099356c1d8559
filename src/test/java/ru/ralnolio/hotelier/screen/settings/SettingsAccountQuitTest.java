/*
 * Signs in, goes from the menu's Settings to account settings and confirms log-out. It then checks
 * that the login form shows, the account screen is finishing and the old token is no longer live
 * on standIn's server.
 */
package ru.ralnolio.hotelier.screen.settings;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.screen.login.activity.LoginActivity;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.screen.settings.activity.SettingsAccountActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsAccountQuitTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void logOutFromAccountSettingsReturnsToLogin() {
        MainActivity main = Screens.signIn("Lakeview Guest House");
        // The token is read before logging out, while the session still holds it, so the server
        // can be asked about it afterwards.
        String token = SessionManager.getInstance().getUserIdentity().getxTlToken();
        Screens.tapMenu(main, "Settings");
        // layoutAccount is clicked on main and then on the account screen. The same id opens
        // account settings on one and starts the log-out on the other.
        main.findViewById(R.id.layoutAccount).performClick();
        SettingsAccountActivity account = Screens.next(main, SettingsAccountActivity.class);

        account.findViewById(R.id.layoutAccount).performClick();
        // The dialog's positive button confirms the log-out.
        Screens.find(Screens.dialog(account), account.getString(R.string.dialog_button_positive)).performClick();

        LoginActivity login = Screens.next(account, LoginActivity.class);
        // Waits for the login input to be visible, not only for the activity to start.
        StandIn.waitUntil(() -> login.findViewById(R.id.auth_input).getVisibility() == View.VISIBLE);
        assertTrue(account.isFinishing());
        assertFalse(standIn.server.isTokenLive(token));
    }
}
