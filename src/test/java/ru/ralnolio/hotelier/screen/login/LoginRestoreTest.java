/*
 * Checks the restore screen that the login screen's forgot link opens. openRestore gets there
 * through the login screen, and request fills in login and e-mail and taps restore without
 * waiting, so each test waits or checks afterwards itself. A known login gets a code from
 * standIn.server and opens the change screen; an unknown login or a malformed e-mail shows an
 * inline error instead. A separate test recreates both the restore and change screens and counts
 * their form fragments.
 */
package ru.ralnolio.hotelier.screen.login;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.screen.login.activity.LoginActivity;
import ru.ralnolio.hotelier.screen.login.activity.LoginChangeActivity;
import ru.ralnolio.hotelier.screen.login.activity.LoginRestoreActivity;
import ru.ralnolio.hotelier.screen.login.fragment.LoginChangeFragment;
import ru.ralnolio.hotelier.screen.login.fragment.LoginRestoreFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginRestoreTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** The forgot link, then login and e-mail: the stand-in issues a code and the change screen opens. */
    @Test
    public void knownLoginGetsCodeAndOpensChangeScreen() {
        LoginRestoreActivity restore = openRestore();

        request(restore, "hotelier", "hotelier@example.com");

        Screens.next(restore, LoginChangeActivity.class);
        // The server has now recorded an issued code, which is what the change screen expects to
        // be typed in.
        assertNotNull(standIn.server.lastPasswordResetCode());
    }

    @Test
    public void unknownLoginShowsInlineError() {
        LoginRestoreActivity restore = openRestore();
        TextInputLayout login = restore.findViewById(R.id.il_login);

        request(restore, "someone", "hotelier@example.com");

        // The error arrives after the server answers, so this waits instead of asserting at once.
        StandIn.waitUntil(() -> login.getError() != null && login.getError().length() > 0);
        assertEquals(restore.getString(R.string.login_restore_wrong_login), login.getError().toString());
        // An unknown login leaves the queue of started activities empty, so the change screen
        // never opened.
        assertNull(shadowOf(restore).getNextStartedActivity());
    }

    /** The format check answers at once, with the form still open for input: no request was sent. */
    @Test
    public void malformedEmailMakesNoRequest() {
        LoginRestoreActivity restore = openRestore();

        request(restore, "hotelier", "hotelier.example.com");

        TextInputLayout email = restore.findViewById(R.id.il_email);
        // The malformed-address error uses the same text as the failed sign-in hint.
        assertEquals(restore.getString(R.string.authorization_hint_failed), email.getError().toString());
        assertTrue(restore.findViewById(R.id.et_email).isEnabled());
        // No code was issued, which shows the server never got the request.
        assertNull(standIn.server.lastPasswordResetCode());
    }

    /** A rotation restores the form fragment of the restore and change screens instead of stacking a second one. */
    @Test
    public void recreatedScreensKeepOneForm() {
        ActivityController<LoginRestoreActivity> restore = Robolectric.buildActivity(LoginRestoreActivity.class).setup();
        ActivityController<LoginChangeActivity> change = Robolectric.buildActivity(LoginChangeActivity.class).setup();

        // Recreating runs the activity through a new lifecycle, as a rotation would, with its
        // saved state.
        restore.recreate();
        change.recreate();

        // Exactly one form of each type remains, which would not hold if onCreate added a fragment
        // again on top of the restored one.
        assertEquals(1, restore.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LoginRestoreFragment).count());
        assertEquals(1, change.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LoginChangeFragment).count());
    }

    static LoginRestoreActivity openRestore() {
        LoginActivity login = Screens.launch();
        login.findViewById(R.id.label_login_forgot).performClick();
        return Screens.next(login, LoginRestoreActivity.class);
    }

    /**
     * Returns right after the tap, so any wait for the server's answer is left to the caller.
     */
    static void request(LoginRestoreActivity restore, String login, String email) {
        ((EditText) restore.findViewById(R.id.et_login)).setText(login);
        ((EditText) restore.findViewById(R.id.et_email)).setText(email);
        restore.findViewById(R.id.btn_restore).performClick();
    }
}
