/*
 * Checks the screen where a user sets a new password with a mailed code. One test runs the full
 * path from login through restore and change and back to login, with the real server flow. The
 * other opens the change screen on its own and checks the client-side rules for the password.
 * shownMessage reads the dialog on top, and type fills in the code and both password fields.
 */
package ru.ralnolio.hotelier.screen.login;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.mvp.authorization.LoginChangePresenter;
import ru.ralnolio.hotelier.screen.account.activity.AccountProvidersActivity;
import ru.ralnolio.hotelier.screen.login.activity.LoginActivity;
import ru.ralnolio.hotelier.screen.login.activity.LoginChangeActivity;
import ru.ralnolio.hotelier.screen.login.activity.LoginRestoreActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginChangeTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** The mailed code and a new password: the result goes back through restore to login, where only the new one works. */
    @Test
    public void changedPasswordSignsInAndOldNoLonger() {
        LoginActivity login = Screens.launch();
        login.findViewById(R.id.label_login_forgot).performClick();
        LoginRestoreActivity restore = Screens.next(login, LoginRestoreActivity.class);
        // Asks for a reset for a known login, so that the server issues a code and the change
        // screen opens.
        LoginRestoreTest.request(restore, "hotelier", "hotelier@example.com");
        LoginChangeActivity change = Screens.next(restore, LoginChangeActivity.class);

        // Uses the code the server issued last, so this step has to come after the restore
        // request.
        type(change, standIn.server.lastPasswordResetCode(), "Newpass1", "Newpass1");
        change.findViewById(R.id.btn_change).performClick();
        // Waits for the dialog to show and to carry the success text, not just any message.
        StandIn.waitUntil(() -> shownMessage() != null
                && change.getString(R.string.login_restore_change_password_success).equals(shownMessage()));
        // Closing the success dialog is what finishes the change screen, as the next assert
        // checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();

        assertTrue(change.isFinishing());
        // Results are passed on by hand, one screen at a time: change to restore, and then restore
        // to login.
        shadowOf(restore).receiveResult(change.getIntent(), shadowOf(change).getResultCode(), null);
        assertTrue(restore.isFinishing());
        shadowOf(login).receiveResult(restore.getIntent(), shadowOf(restore).getResultCode(), null);
        // The old password now gets an inline error on the password field.
        Screens.typeCredentials(login, "hotelier", "secret1");
        TextInputLayout password = login.findViewById(R.id.il_password);
        StandIn.waitUntil(() -> password.getError() != null && password.getError().length() > 0);
        Screens.typeCredentials(login, "hotelier", "Newpass1");
        Screens.next(login, AccountProvidersActivity.class);
    }

    /** The password rules: a mismatch keeps the button off; a weak one (short, or lacking upper, lower case or a digit) is refused before any request. */
    @Test
    public void passwordRulesHoldBackWeakOrMismatchedPassword() {
        // Built directly, without a restore step, because these checks run on the client and need
        // no issued code.
        LoginChangeActivity change = Robolectric.buildActivity(LoginChangeActivity.class).setup().get();

        // Repeat differs from the password, so the button stays disabled and the repeat field
        // shows the mismatch error.
        type(change, "123456", "Newpass1", "Newpass2");
        assertFalse(change.findViewById(R.id.btn_change).isEnabled());
        assertEquals(change.getString(R.string.login_restore_passwords_not_match),
                ((TextInputLayout) change.findViewById(R.id.il_repeat_password)).getError().toString());

        // Both fields match but have no upper-case letter, so the button is enabled and the tap
        // shows the too-weak message.
        type(change, "123456", "newpass1", "newpass1");
        change.findViewById(R.id.btn_change).performClick();
        assertTrue(shownMessage().startsWith(change.getString(R.string.login_restore_password_too_weak)));
        // The code field stays editable, so the form was not locked the way it is while a request
        // is in flight.
        assertTrue(change.findViewById(R.id.et_code).isEnabled());
        // "Newpas1" has all three kinds of character but only seven of them, while "Newpass1" with
        // eight passes, so length by itself decides these two cases.
        assertFalse(LoginChangePresenter.isValidPassword("Newpas1"));
        assertFalse(LoginChangePresenter.isValidPassword("NEWPASS1"));
        assertFalse(LoginChangePresenter.isValidPassword("Newpasss"));
        assertTrue(LoginChangePresenter.isValidPassword("Newpass1"));
    }

    private static void type(Activity change, String code, String password, String repeat) {
        ((EditText) change.findViewById(R.id.et_code)).setText(code);
        ((EditText) change.findViewById(R.id.et_new_password)).setText(password);
        ((EditText) change.findViewById(R.id.et_repeat_password)).setText(repeat);
    }

    /** The message of the dialog on top, or null. */
    private static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog stays on record after it has closed, so isShowing is checked to avoid
        // reading a message that is no longer shown.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }
}
