package ru.ralnolio.hotelier.screen.login;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.screen.login.activity.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
    public void signInOpensHotelChoiceThenMainScreen() {
        assertNotNull(Screens.signIn("Riverside Hotel"));
    }

    @Test
    public void wrongPasswordShowsInlineError() {
        LoginActivity activity = Screens.launch();
        TextInputLayout password = activity.findViewById(R.id.il_password);

        Screens.typeCredentials(activity, "hotelier", "wrong");

        StandIn.waitUntil(() -> password.getError() != null && password.getError().length() > 0);
        assertEquals(activity.getString(R.string.authorization_hint_failed), password.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
