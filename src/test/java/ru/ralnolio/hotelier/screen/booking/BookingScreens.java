package ru.ralnolio.hotelier.screen.booking;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListTypeAdapter;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.screen.main.fragment.BookingFragment;
import ru.ralnolio.hotelier.utils.widget.spinner.CloseableSpinner;

/**
 * Steps the booking tests share: the Bookings screen of the hotel without web PMS, the rows of a
 * booking list and the filter spinner.
 */
final class BookingScreens {

    /**
     * Today on the clock of "Lakeview Guest House" (the seed's time zone), from which its bookings'
     * days are counted.
     */
    static LocalDate hotelToday() {
        return LocalDate.now(ZoneId.of("Europe/Moscow"));
    }

    /** Signs in on the hotel without web PMS and opens the menu's Bookings item. */
    static BookingFragment openCalendar() {
        MainActivity main = Screens.signIn("Lakeview Guest House");
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        slideDrawer(main);
        Screens.find(main.findViewById(R.id.menu_container), "Bookings").performClick();
        slideDrawer(main);
        BookingFragment calendar = (BookingFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        waitForList(main, calendar.getView().findViewById(R.id.rvList));
        return calendar;
    }

    /** Runs the main looper for a few frames. */
    static void settle(Activity activity) {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Runs the main looper and draws frames, so that the drawer's slide (driven from drawing) ends.
     */
    static void slideDrawer(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Waits until the list's screen has no request running and draws it. */
    static void waitForList(Activity activity, View list) {
        View root = list.getRootView();
        StandIn.waitUntil(() -> root.findViewById(R.id.process_layout) == null
                || root.findViewById(R.id.process_layout).getVisibility() != View.VISIBLE);
        settle(activity);
    }

    /** Waits until the list shows these rows; the list may still hold the last answer's rows. */
    static void expectRows(RecyclerView list, String... expected) {
        try {
            StandIn.waitUntil(() -> Arrays.asList(expected).equals(rows(list)));
        } catch (AssertionError timedOut) {
            assertEquals(Arrays.asList(expected), rows(list));
        }
    }

    /** The list as shown: a header as "name count", a booking by its number. */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.tvHeader);
            TextView number = row.findViewById(R.id.tvId);
            if (header != null) {
                rows.add(header.getText() + " " + ((TextView) row.findViewById(R.id.tvCount)).getText());
            } else if (number != null) {
                rows.add(number.getText().toString());
            }
        }
        return rows;
    }

    /** The shown row of the booking with that number. */
    static View row(RecyclerView list, String number) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView id = list.getChildAt(i).findViewById(R.id.tvId);
            if (id != null && number.contentEquals(id.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + number);
    }

    /** How many bookings the list shows. */
    static int bookingRows(RecyclerView list) {
        int count = 0;
        for (String row : rows(list)) {
            count += row.contains(" ") ? 0 : 1;
        }
        return count;
    }

    /**
     * The shown view with the text in the newest window that has it (a dialog, a popup menu or a
     * screen), or null.
     */
    @SuppressWarnings("unchecked")
    static View findInWindows(String text) {
        List<View> windows;
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            windows = new ArrayList<>((List<View>) views.get(global.getMethod("getInstance").invoke(null)));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = Screens.find(windows.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the text in the newest window that shows it: a dialog's button or a popup menu's row.
     */
    static void tap(String text) {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        View found = findInWindows(text);
        if (found == null) {
            throw new AssertionError("no " + text + " on screen");
        }
        if (found instanceof ListView) {
            ListView list = (ListView) found;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Screens.find(list.getChildAt(i), text) != null) {
                    int position = list.getFirstVisiblePosition() + i;
                    list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                    return;
                }
            }
        }
        found.performClick();
    }

    /** Ends a screen opened from another one and hands its result back, as going back does. */
    static void back(Activity from, Activity opened) {
        opened.finish();
        shadowOf(from).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(),
                shadowOf(opened).getResultIntent());
    }

    /** Taps the filter's row in the spinner's drop-down. */
    static void chooseFilter(CloseableSpinner spinner, String name) {
        spinner.performClick();
        BookingListTypeAdapter adapter = (BookingListTypeAdapter) spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(adapter.getItem(i).getName())) {
                adapter.getDropDownView(i, null, spinner).performClick();
                return;
            }
        }
        throw new AssertionError("no filter " + name);
    }

    /**
     * Shows the day's bookings: turns the month grid forward to the day's month (which selects
     * its 1st), then taps the day.
     */
    static void showDay(BookingFragment calendar, LocalDate day) {
        View view = calendar.getView();
        while (day.getMonthValue() != calendar.getCurrentMonth() + 1) {
            view.findViewById(R.id.ivNext).performClick();
            waitForList(calendar.getActivity(), view.findViewById(R.id.rvList));
        }
        monthDays(view).get(day.getDayOfMonth()).performClick();
        waitForList(calendar.getActivity(), view.findViewById(R.id.rvList));
    }

    /** The texts under the month grid's days, by day of month ("" for none). */
    static List<String> monthLabels(View calendarView) {
        List<String> labels = new ArrayList<>();
        for (View day : monthDays(calendarView)) {
            TextView label = day == null ? null : day.findViewById(R.id.day_label);
            labels.add(label == null || label.getVisibility() != View.VISIBLE ? "" : label.getText().toString());
        }
        return labels;
    }

    /** The month grid's cells of the shown month, by day of month (none at 0). */
    private static List<View> monthDays(View calendarView) {
        RecyclerView grid = calendarView.findViewById(R.id.month_grid);
        List<View> days = new ArrayList<>();
        days.add(null);
        for (int i = 0; i < grid.getChildCount(); i++) {
            String day = ((TextView) grid.getChildAt(i).findViewById(R.id.day_number)).getText().toString();
            if (day.equals("1") && days.size() > 1) {
                break;
            }
            if (day.equals("1") || days.size() > 1) {
                days.add(grid.getChildAt(i));
            }
        }
        return days;
    }
}
