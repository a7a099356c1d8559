package ru.ralnolio.hotelier.screen.quota;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.screen.quota.availabilities.activity.QuotaBlockAvailabilitiesActivity;
import ru.ralnolio.hotelier.screen.quota.roomtype.availabilities.activity.QuotaBlockRoomTypeAvailabilitiesActivity;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.LocaleUtils;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionDialogFragment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps shared by the quota screens' tests: the menu, the block list and waiting for texts.
 */
public final class QuotaScreens {

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Opens the side menu, taps the item and lets the drawer close, as the user's tap does.
     */
    public static void openMenuItem(MainActivity main, String item) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        tap(main, item);
        drawer.closeDrawer(GravityCompat.START, false);
    }

    /**
     * Waits until a view with the text is shown and taps it (or the row that holds it).
     */
    public static void tap(Activity activity, String text) {
        StandIn.waitUntil(() -> Screens.find(root(activity), text) != null);
        Screens.find(root(activity), text).performClick();
    }

    /**
     * Opens the screen the activity started, then recreates it as a configuration change does.
     */
    public static <T extends Activity> T nextRecreated(Activity from, Class<T> type) {
        StandIn.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        ActivityController<T> controller = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity());
        return controller.setup().recreate().get();
    }

    /**
     * How many fragments of the type the activity holds.
     */
    public static int count(Activity activity, Class<?> type) {
        int n = 0;
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                n++;
            }
        }
        return n;
    }

    public static void waitFor(Activity activity, String text) {
        StandIn.waitUntil(() -> Screens.find(root(activity), text) != null);
    }

    /**
     * Signs in to the hotel, opens Quota and the block with that name.
     */
    public static QuotaBlockAvailabilitiesActivity block(String hotel, String block) {
        MainActivity main = Screens.signIn(hotel);
        openMenuItem(main, "Quota");
        tap(main, block);
        return Screens.next(main, QuotaBlockAvailabilitiesActivity.class);
    }

    /**
     * Taps the room type in the block and waits for its days.
     */
    public static QuotaBlockRoomTypeAvailabilitiesActivity days(Activity block, String roomType) {
        tap(block, roomType);
        QuotaBlockRoomTypeAvailabilitiesActivity days = Screens.next(block, QuotaBlockRoomTypeAvailabilitiesActivity.class);
        RecyclerView list = days.findViewById(R.id.list_room_type_availabilities);
        StandIn.waitUntil(() -> list.getChildCount() > 1);
        return days;
    }

    /**
     * In the open date range dialog taps the days the hotel's today plus the offsets (turning
     * months as needed), then Save.
     */
    public static void pickDays(Activity activity, int... offsets) {
        StandIn.waitUntil(() -> dialogRoot(activity) != null);
        View dialog = dialogRoot(activity);
        for (int offset : offsets) {
            Calendar day = DateTimeUtils.getProviderCalendarInstance();
            day.add(Calendar.DATE, offset);
            String month = LocaleUtils.getMonthOfYear(activity, day);
            while (!month.contentEquals(((TextView) dialog.findViewById(R.id.month_name)).getText())) {
                dialog.findViewById(R.id.month_plus).performClick();
            }
            Screens.find(dialog.findViewById(R.id.calendar_range_dates),
                    String.valueOf(day.get(Calendar.DAY_OF_MONTH))).performClick();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        dialog.findViewById(R.id.dialog_btn_save).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View dialogRoot(Activity activity) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DateRangeSelectionDialogFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * The texts of the shown views with that id, in screen order.
     */
    public static List<String> texts(Activity activity, int id) {
        List<String> out = new ArrayList<>();
        collect(root(activity), id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }
}
