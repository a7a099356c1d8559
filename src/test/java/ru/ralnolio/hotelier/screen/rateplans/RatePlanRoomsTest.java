/*
 * Checks the rate plan rooms screen. A chosen day greys the caption of a stop-sold room while
 * another room keeps the normal caption colour. A room tap opens its prices with the room's name
 * in the action bar. A day chosen after the plan's details failed to load brings the rooms back.
 * Both tests reach the screen through RatePlanScreens and wait for each change through StandIn.
 */
package ru.ralnolio.hotelier.screen.rateplans;

import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.screen.rateplans.activity.RatePlanRoomPricesActivity;
import ru.ralnolio.hotelier.screen.rateplans.activity.RatePlanRoomsActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RatePlanRoomsTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Returns the caption inside the first view found with the room's name. Callers must check
     * that the name is found first, or the lookup dereferences null.
     */
    private static TextView caption(View root, String name) {
        return Screens.find(root, name).findViewById(R.id.tvCaption);
    }

    @Test
    public void roomsOfTheChosenDayGreyStopSoldAndOpenPrices() {
        RatePlanRoomsActivity rooms = RatePlanScreens.openRooms("Riverside Hotel", "Best available rate", "Family Suite");
        View root = rooms.getWindow().getDecorView();

        // the seed stop-sells Standard Double on day 10
        RatePlanScreens.selectDay(rooms, 10);
        // Colours are compared as resolved ARGB ints, so what matters is the colour value behind
        // the resource.
        int disabled = ContextCompat.getColor(rooms, R.color.text_color_light_disabled);
        // Checking find first keeps caption from dereferencing a row that is missing while the
        // list loads the chosen day.
        StandIn.waitUntil(() -> Screens.find(root, "Standard Double") != null
                && caption(root, "Standard Double").getCurrentTextColor() == disabled);
        // A room that is not stop-sold on that day keeps the normal caption colour.
        assertEquals(ContextCompat.getColor(rooms, R.color.booking_list_caption),
                caption(root, "Deluxe King").getCurrentTextColor());

        // The prices screen's custom action-bar view carries the name of the room that was tapped.
        RatePlanRoomPricesActivity opened = RatePlanScreens.roomPrices(rooms, "Deluxe King");
        assertEquals("Deluxe King", ((TextView) opened.getSupportActionBar().getCustomView()
                .findViewById(R.id.tvPrimaryCaption)).getText().toString());
    }

    /**
     * The plan's details fail to load (no network); a day picked afterwards asks for them again
     * and shows the rooms.
     */
    @Test
    public void dayChosenAfterFailedDetailsLoadsThemAgain() {
        // The plan list loads while connected. Only the plan's details are requested offline.
        MainActivity main = RatePlanScreens.openPrices("Riverside Hotel", "Best available rate");
        StandIn.setNetwork(NetworkInfo.State.DISCONNECTED);
        Screens.find(main.getWindow().getDecorView(), "Best available rate").performClick();
        RatePlanRoomsActivity rooms = Screens.next(main, RatePlanRoomsActivity.class);
        // isShown needs the error layout and all its ancestors to be visible.
        StandIn.waitUntil(() -> rooms.findViewById(R.id.error_layout).isShown());

        StandIn.setNetwork(NetworkInfo.State.CONNECTED);
        // The day tap is the only retry here. The test passes once a room name appears again.
        RatePlanScreens.selectDay(rooms, 1);
        StandIn.waitUntil(() -> Screens.find(rooms.getWindow().getDecorView(), "Deluxe King") != null);
    }
}
