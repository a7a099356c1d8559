package ru.ralnolio.hotelier.screen.rateplans;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.screen.rateplans.activity.RatePlanRoomPricesActivity;
import ru.ralnolio.hotelier.screen.rateplans.activity.RatePlanRoomsActivity;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanPricesAdapter;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanRoomPriceBase;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanRoomPriceItem;
import ru.ralnolio.hotelier.screen.rateplans.fragment.RatePlanRoomsFragment;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.widget.weekcalendar.WeekCalendarView;

/**
 * The way to the rate-plan screens from the start (sign in, the menu's "Prices"), and the choice
 * of days in their calendars.
 */
public final class RatePlanScreens {

    public static MainActivity openPrices(String hotelName, String shownPlan) {
        MainActivity main = Screens.signIn(hotelName);
        View root = main.getWindow().getDecorView();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        Screens.find(root, "Prices").performClick();
        // the tap starts the drawer's closing slide, which is not drawn here: end it at once
        drawer.closeDrawer(GravityCompat.START, false);
        StandIn.waitUntil(() -> Screens.find(root, shownPlan) != null);
        return main;
    }

    /**
     * From the start to the rooms screen of a plan, once the room is shown.
     */
    public static RatePlanRoomsActivity openRooms(String hotelName, String plan, String room) {
        MainActivity main = openPrices(hotelName, plan);
        Screens.find(main.getWindow().getDecorView(), plan).performClick();
        RatePlanRoomsActivity rooms = Screens.next(main, RatePlanRoomsActivity.class);
        StandIn.waitUntil(() -> Screens.find(rooms.getWindow().getDecorView(), room) != null);
        return rooms;
    }

    /**
     * A room's prices screen opened from the rooms screen (today first), once its days are in.
     */
    public static RatePlanRoomPricesActivity roomPrices(RatePlanRoomsActivity rooms, String room) {
        Screens.find(rooms.getWindow().getDecorView(), room).performClick();
        RatePlanRoomPricesActivity prices = Screens.next(rooms, RatePlanRoomPricesActivity.class);
        StandIn.waitUntil(() -> ((RecyclerView) prices.findViewById(R.id.list_prices)).getAdapter().getItemCount() > 0);
        return prices;
    }

    /**
     * The day rows (no month headers) of a prices list.
     */
    public static List<RatePlanRoomPriceItem> days(RecyclerView list) {
        List<RatePlanRoomPriceItem> days = new ArrayList<>();
        for (RatePlanRoomPriceBase item : ((RatePlanPricesAdapter) list.getAdapter()).getItems()) {
            if (!item.isHeader()) {
                days.add((RatePlanRoomPriceItem) item);
            }
        }
        return days;
    }

    /**
     * Chooses the days so many days after today in the date range dialog a group page opens, and
     * saves the choice.
     */
    public static void chooseRange(Fragment page, int fromDay, int toDay) {
        page.getView().findViewById(R.id.layoutDateRange).performClick();
        DialogFragment dialog = (DialogFragment) page.getActivity().getSupportFragmentManager()
                .findFragmentByTag("DateRangeSelectionDialogFragment");
        int shownMonth = DateTimeUtils.getCalendarInstance().get(Calendar.MONTH);
        // one tap chooses a single day, a second on it would clear it
        for (int offset : fromDay == toDay ? new int[]{fromDay} : new int[]{fromDay, toDay}) {
            Calendar day = DateTimeUtils.getCalendarInstance();
            day.add(Calendar.DAY_OF_MONTH, offset);
            if (day.get(Calendar.MONTH) != shownMonth) {
                dialog.getView().findViewById(R.id.month_plus).performClick();
                shownMonth = day.get(Calendar.MONTH);
            }
            RecyclerView dates = dialog.getView().findViewById(R.id.calendar_range_dates);
            String text = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
            StandIn.waitUntil(() -> Screens.find(dates, text) != null);
            Screens.find(dates, text).performClick();
        }
        dialog.getView().findViewById(R.id.dialog_btn_save).performClick();
    }

    /**
     * Chooses the day so many days after today in the rooms screen's week calendar: the next-week
     * arrow until the shown week holds it, then the day itself, each once the prices have come.
     */
    public static void selectDay(RatePlanRoomsActivity rooms, int daysFromToday) {
        RatePlanRoomsFragment fragment = (RatePlanRoomsFragment) rooms.getSupportFragmentManager()
                .findFragmentByTag(RatePlanRoomsFragment.class.getName());
        WeekCalendarView calendar = rooms.findViewById(R.id.week_calendar_view);
        Calendar day = DateTimeUtils.getCalendarInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        day.set(Calendar.HOUR_OF_DAY, 1);
        day.set(Calendar.MINUTE, 1);
        day.set(Calendar.SECOND, 1);
        day.set(Calendar.MILLISECOND, 1);
        long weekLength = TimeUnit.DAYS.toMillis(7);
        while (day.getTimeInMillis() >= calendar.getSelectedWeek() + weekLength) {
            StandIn.waitUntil(() -> !fragment.isContentLoadingNow(23));
            calendar.findViewById(R.id.month_plus).performClick();
        }
        StandIn.waitUntil(() -> !fragment.isContentLoadingNow(23));
        RecyclerView weeks = calendar.findViewById(R.id.week_list);
        StandIn.waitUntil(() -> weeks.findViewHolderForAdapterPosition(1) != null);
        ViewGroup week = weeks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_root);
        int index = (int) ((day.getTimeInMillis() - calendar.getSelectedWeek()) / TimeUnit.DAYS.toMillis(1));
        week.getChildAt(index).findViewById(R.id.week_date_selector).performClick();
    }
}
