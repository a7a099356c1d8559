package ru.ralnolio.hotelier.screen.rateplans;

import android.view.View;
import android.widget.EditText;
import android.widget.SpinnerAdapter;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.screen.rateplans.activity.RatePlanRoomPricesActivity;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanPricesAdapter;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanRoomPriceBase;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanRoomPriceItem;
import ru.ralnolio.hotelier.utils.DateTimeUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RatePlanRoomPricesTest {

    @Rule
    public StandIn standIn = new StandIn();

    private static List<RatePlanRoomPriceItem> days(RatePlanPricesAdapter adapter) {
        List<RatePlanRoomPriceItem> days = new ArrayList<>();
        for (RatePlanRoomPriceBase item : adapter.getItems()) {
            if (!item.isHeader()) {
                days.add((RatePlanRoomPriceItem) item);
            }
        }
        return days;
    }

    private static View row(RecyclerView list, RatePlanRoomPriceItem day) {
        int position = ((RatePlanPricesAdapter) list.getAdapter()).getItems().indexOf(day);
        StandIn.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void monthOfPricesThenStopSellAndBedPriceApplied() {
        RatePlanRoomPricesActivity prices = RatePlanScreens.openRoomPrices("Lakeview Guest House", "Standard",
                "Economy Single");
        View root = prices.getWindow().getDecorView();
        RecyclerView list = prices.findViewById(R.id.list_prices);
        RatePlanPricesAdapter adapter = (RatePlanPricesAdapter) list.getAdapter();
        StandIn.waitUntil(() -> adapter.getItemCount() > 0);

        // 30 days on from today, a sticky header for each month
        List<RatePlanRoomPriceItem> days = days(adapter);
        assertEquals(31, days.size());
        Set<Integer> months = new HashSet<>();
        for (RatePlanRoomPriceItem day : days) {
            Calendar date = DateTimeUtils.getCalendarInstance();
            date.setTimeInMillis(day.getDate());
            months.add(date.get(Calendar.MONTH));
            assertEquals(1, day.getDetails().getPrices().size());
            assertEquals(2500.0, day.getDetails().getPrices().get(0).getPrice(), 0);
        }
        assertEquals(months.size(), adapter.getItemCount() - days.size());
        assertTrue(adapter.getItems().get(0).isHeader());
        SpinnerAdapter channels = ((android.widget.Spinner) prices.findViewById(R.id.spnChannel)).getAdapter();
        assertEquals(2, channels.getCount());
        assertEquals(View.VISIBLE, prices.findViewById(R.id.layoutChannel).getVisibility());

        // stop-sell tomorrow and change the day after's price, then apply both
        row(list, days.get(1)).findViewById(R.id.availability_switcher).performClick();
        row(list, days.get(2)).findViewById(R.id.item_ripple).performClick();
        StandIn.waitUntil(() -> days.get(2).getDetails().isExpanded());
        ((EditText) row(list, days.get(2)).findViewById(R.id.et_editor)).setText("2700");
        StandIn.waitUntil(() -> Screens.find(root, "Apply") != null);
        Screens.find(root, "Apply").performClick();

        StandIn.waitUntil(() -> days(adapter).size() == 31 && days(adapter).get(1).isForbidden());
        assertFalse(days(adapter).get(2).isForbidden());
        assertEquals(2700.0, days(adapter).get(2).getDetails().getPrices().get(0).getPrice(), 0);
        assertEquals(2500.0, days(adapter).get(1).getDetails().getPrices().get(0).getPrice(), 0);
    }
}
