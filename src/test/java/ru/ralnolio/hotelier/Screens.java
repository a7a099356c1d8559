package ru.ralnolio.hotelier;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ru.ralnolio.hotelier.screen.account.activity.AccountProvidersActivity;
import ru.ralnolio.hotelier.screen.login.activity.LoginActivity;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Walks the app from its start the way a user does: Robolectric starts no activity by itself, so
 * each screen another one starts is built from the intent it was given.
 */
public final class Screens {

    /**
     * The manifest's launcher, with its login form shown.
     */
    public static LoginActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        StandIn.waitUntil(() -> activity.findViewById(R.id.auth_input).getVisibility() == View.VISIBLE);
        return activity;
    }

    public static void typeCredentials(Activity login, String userName, String password) {
        ((EditText) login.findViewById(R.id.et_login)).setText(userName);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Waits until the activity starts a screen of the given type and opens it.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        StandIn.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Signs the seeded user in and chooses the hotel with the given name.
     */
    public static MainActivity signIn(String hotelName) {
        LoginActivity login = launch();
        typeCredentials(login, "hotelier", "secret1");
        AccountProvidersActivity providers = next(login, AccountProvidersActivity.class);
        StandIn.waitUntil(() -> find(providers.getWindow().getDecorView(), hotelName) != null);
        find(providers.getWindow().getDecorView(), hotelName).performClick();
        return next(providers, MainActivity.class);
    }

    /**
     * The shown view whose text is the given one, or the clickable row that holds it.
     */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found.isClickable() || !root.isClickable() ? found : root;
                }
            }
        }
        return null;
    }

    /**
     * Taps the drawer menu's item with the given name: the toolbar's navigation button opens the
     * drawer, the list is scrolled to the item, and the drawer closes on the tap.
     */
    public static void tapMenu(MainActivity main, String name) {
        openDrawer(main);
        RecyclerView list = main.findViewById(R.id.list_menu_items);
        for (int i = 0; i < main.mMenuFragment.getItems().size(); i++) {
            if (name.equals(main.mMenuFragment.getItems().get(i).getName())) {
                list.scrollToPosition(i);
            }
        }
        settle(main);
        find(main.findViewById(R.id.menu_container), name).performClick();
        settle(main);
    }

    public static void openDrawer(MainActivity main) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        if (!drawer.isDrawerOpen(GravityCompat.START)) {
            Toolbar toolbar = main.findViewById(R.id.toolbar);
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    toolbar.getChildAt(i).performClick();
                }
            }
            settle(main);
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    /**
     * The views of the dialog shown last.
     */
    public static View dialog(Activity activity) {
        settle(activity);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Runs the main looper and draws frames for about half a second, so that slides and scrolls
     * driven from drawing (the drawer, a pager) come to rest.
     */
    public static void settle(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }
}
