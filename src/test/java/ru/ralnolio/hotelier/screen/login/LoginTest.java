/*
 * Checks the sign-in screen and what it stores. Tests cover the form, an inline error for a wrong
 * password, the enabled state of the button and the hint colour while a field is empty, a
 * single-hotel sign-in that goes straight to the main screen, and a restart after the installation
 * file is removed. StandIn.freshProcess sits between the sign-in and the relaunch, so the relaunch
 * must work only from the session and data store that were saved. hintAppearanceColor reads a
 * private TextInputLayout field by reflection.
 */
package ru.ralnolio.hotelier.screen.login;

import android.content.res.ColorStateList;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.screen.account.activity.AccountProvidersActivity;
import ru.ralnolio.hotelier.screen.login.activity.LoginActivity;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void launcherShowsLoginForm() {
        LoginActivity activity = Screens.launch();

        assertNotNull(activity.findViewById(R.id.et_login));
        assertNotNull(activity.findViewById(R.id.et_password));
        assertNotNull(activity.findViewById(R.id.btn_login));
    }

    @Test
    public void wrongPasswordShowsInlineError() {
        LoginActivity activity = Screens.launch();
        TextInputLayout password = activity.findViewById(R.id.il_password);

        // Known login with a wrong password, so the server refuses it and the error is shown
        // inline.
        Screens.typeCredentials(activity, "hotelier", "wrong");

        StandIn.waitUntil(() -> password.getError() != null && password.getError().length() > 0);
        assertEquals(activity.getString(R.string.authorization_hint_failed), password.getError().toString());
        // A refused sign-in starts no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** An empty field keeps the button off and, once it loses the focus, shows its hint in the empty style. */
    @Test
    public void emptyFieldKeepsSignInDisabled() {
        LoginActivity activity = Screens.launch();
        EditText password = activity.findViewById(R.id.et_password);

        password.setText("secret1");
        // Moving the focus to login and back to password makes the empty login field lose its
        // focus, which is when it switches to the empty hint style.
        activity.findViewById(R.id.et_login).requestFocus();
        password.requestFocus();

        // The password is filled in but the login is empty, so the button stays disabled.
        assertFalse(activity.findViewById(R.id.btn_login).isEnabled());
        assertEquals(activity.getColor(R.color.login_hint_empty_text), hintAppearanceColor(activity, R.id.il_login));
        ((EditText) activity.findViewById(R.id.et_login)).setText("hotelier");
        // Filling in the login is enough to turn the button on, with no focus change needed.
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
    }

    /** The hint appearance's colour LoginEditTextController set on the field's layout (kept private by the library). */
    private static int hintAppearanceColor(LoginActivity activity, int layoutId) {
        try {
            // The field is private in TextInputLayout and is read by name, so this breaks if the
            // library renames it.
            Field color = TextInputLayout.class.getDeclaredField("focusedTextColor");
            color.setAccessible(true);
            return ((ColorStateList) color.get(activity.findViewById(layoutId))).getDefaultColor();
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an assertion error, so the test fails without every
            // caller having to declare it.
            throw new AssertionError(e);
        }
    }

    /** One hotel: quota blocks and settings are fetched, the main screen opens at once, and the next start skips the form. */
    @Test
    public void oneHotelOpensMainScreenAndNextStartSkipsForm() throws Exception {
        // Binds the user to provider 1002 alone, so no hotel has to be chosen and the main screen
        // opens right after sign-in.
        standIn.server.bindUserProviders(1002);
        LoginActivity login = Screens.launch();

        Screens.typeCredentials(login, "hotelier", "secret1");
        Screens.next(login, MainActivity.class);

        // Sign-in stores the zone, the quota id, the push settings and the roles that the main
        // screen reads later.
        DataStore store = DataStore.getInstance();
        assertEquals("+03:00", store.getTimeZone(login));
        assertEquals(601, store.getQuotaId(login));
        assertEquals(511, store.getPushSettings(login));
        assertTrue(store.getUserRoles(login).contains("room-type-quota-full-access"));
        // After a fresh process only the stored data is left, and the relaunch goes straight to
        // the main screen with no form.
        StandIn.freshProcess();
        Screens.next(Robolectric.buildActivity(LoginActivity.class).setup().get(), MainActivity.class);
        SessionManager session = SessionManager.getInstance();
        assertEquals("hotelier", session.getUserName());
        assertEquals(Integer.valueOf(1002), session.getProviderContext());
        // The restored token is one the server still accepts, so it was kept rather than issued
        // again.
        assertTrue(standIn.server.isTokenLive(session.getUserIdentity().getxTlToken()));
    }

    /** Without the installation id the stored session gets a new device id and token (change-udid). */
    @Test
    public void missingInstallationIdRegistersNewDevice() throws Exception {
        Screens.signIn("Riverside Hotel");
        StandIn.freshProcess();
        // Notes the stored token before the relaunch, so it can be compared with the one issued
        // after it.
        String token = SessionManager.getInstance().getUserIdentity().getxTlToken();
        File installation = new File(RuntimeEnvironment.getApplication().getFilesDir(), "INSTALLATION");
        // The assert makes sure the file existed, so the relaunch really runs without an
        // installation id.
        assertTrue(installation.delete());

        // This user has more than one hotel, so the relaunch ends on the account list rather than
        // the main screen.
        Screens.next(Robolectric.buildActivity(LoginActivity.class).setup().get(), AccountProvidersActivity.class);

        String newToken = SessionManager.getInstance().getUserIdentity().getxTlToken();
        assertNotEquals(token, newToken);
        assertTrue(standIn.server.isTokenLive(newToken));
        // The server has retired the old token and issued a new one in its place.
        assertFalse(standIn.server.isTokenLive(token));
        // Registering the new device writes the installation file again.
        assertTrue(installation.exists());
    }
}
