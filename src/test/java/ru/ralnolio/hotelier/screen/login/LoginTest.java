package ru.ralnolio.hotelier.screen.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.screen.account.activity.AccountProvidersActivity;
import ru.ralnolio.hotelier.screen.login.activity.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public StandIn standIn = new StandIn();

    private LoginActivity startLauncher() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        StandIn.waitUntil(() -> activity.findViewById(R.id.auth_input).getVisibility() == View.VISIBLE);
        return activity;
    }

    private void signIn(LoginActivity activity, String login, String password) {
        ((EditText) activity.findViewById(R.id.et_login)).setText(login);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void launcherShowsLoginForm() {
        LoginActivity activity = startLauncher();

        assertNotNull(activity.findViewById(R.id.et_login));
        assertNotNull(activity.findViewById(R.id.et_password));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void signInOpensHotelChoice() {
        LoginActivity activity = startLauncher();

        signIn(activity, "hotelier", "secret1");

        StandIn.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(AccountProvidersActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsInlineError() {
        LoginActivity activity = startLauncher();
        TextInputLayout password = activity.findViewById(R.id.il_password);

        signIn(activity, "hotelier", "wrong");

        StandIn.waitUntil(() -> password.getError() != null && password.getError().length() > 0);
        assertEquals(activity.getString(R.string.authorization_hint_failed), password.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
