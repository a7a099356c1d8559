package ru.ralnolio.hotelier.screen.rateplans;

import android.content.Intent;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatePlanRoomsTest {

    @Rule
    public StandIn standIn = new StandIn();

    private static TextView caption(View root, String name) {
        return Screens.find(root, name).findViewById(R.id.tvCaption);
    }

    @Test
    public void roomsOfTheChosenDayGreyStopSoldAndOpenPrices() {
        MainActivity main = RatePlanScreens.openPrices("Riverside Hotel", "Best available rate");
        Screens.find(main.getWindow().getDecorView(), "Best available rate").performClick();
        RatePlanRoomsActivity rooms = Screens.next(main, RatePlanRoomsActivity.class);
        View root = rooms.getWindow().getDecorView();
        StandIn.waitUntil(() -> Screens.find(root, "Family Suite") != null);

        // the seed stop-sells Standard Double on day 10
        RatePlanScreens.selectDay(rooms, 10);
        int disabled = ContextCompat.getColor(rooms, R.color.text_color_light_disabled);
        StandIn.waitUntil(() -> Screens.find(root, "Standard Double") != null
                && caption(root, "Standard Double").getCurrentTextColor() == disabled);
        assertEquals(ContextCompat.getColor(rooms, R.color.booking_list_caption),
                caption(root, "Deluxe King").getCurrentTextColor());

        Screens.find(root, "Deluxe King").performClick();
        Intent prices = shadowOf(rooms).peekNextStartedActivity();
        assertEquals(RatePlanRoomPricesActivity.class.getName(), prices.getComponent().getClassName());
        RatePlanRoomPricesActivity opened = Screens.next(rooms, RatePlanRoomPricesActivity.class);
        assertEquals("Deluxe King", ((TextView) opened.getSupportActionBar().getCustomView()
                .findViewById(R.id.tvPrimaryCaption)).getText().toString());
    }
}
