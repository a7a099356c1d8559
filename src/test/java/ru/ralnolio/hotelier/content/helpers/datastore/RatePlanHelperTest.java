/*
 * Checks RatePlanHelper and RatePlanRoomPricesView.getBedName on small lists parsed from JSON. It
 * covers which label a bed kind gets under each rate plan type, and how rate plans are put in
 * parent-then-children order. It also covers which room types of a day are listed and whether they
 * can be sold.
 */
package ru.ralnolio.hotelier.content.helpers.datastore;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanGridItem;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanRoomPrice;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanRoomType;
import ru.ralnolio.hotelier.mvp.rateplans.RatePlanRoomTypeItem;
import ru.ralnolio.hotelier.utils.DateTimeUtils;

import static org.junit.Assert.assertEquals;
import static ru.ralnolio.hotelier.utils.widget.rateplan.RatePlanRoomPricesView.getBedName;

@RunWith(RobolectricTestRunner.class)
public class RatePlanHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The JSON is written with single quotes so it needs no escaping inside Java strings; they are
     * swapped for double quotes before parsing, so no value may contain an apostrophe.
     */
    private static <T> List<T> parse(String json, TypeToken<List<T>> type) {
        return new Gson().fromJson(json.replace('\'', '"'), type.getType());
    }

    @Test
    public void bedNamesFollowBedKindAndSharedAccommodation() {
        // Shared accommodation plans say place instead of bed, child bands show an age range, and
        // in these cases the person count shows on adult rows even at 1 but on child rows only at
        // 2.
        assertEquals("Adult bed, 2 pers.", getBedName(context, "DailyRatePlan", "AdultBed", 2, 0, 0));
        assertEquals("Extra adult bed, 1 pers.", getBedName(context, "SanatoriumRatePlan", "AdultExtraBed", 1, 0, 0));
        assertEquals("Child bed, 0–5 y.", getBedName(context, "DailyRatePlan", "ChildBandBed", 1, 0, 5));
        assertEquals("Child without bed, 6–12 y.", getBedName(context, "DailyRatePlan", "ChildBandWithoutBed", 1, 6, 12));
        assertEquals("Adult place, 1 pers.", getBedName(context, "SharedAccommodationRatePlan", "AdultBed", 1, 0, 0));
        assertEquals("Child place, 6–12 y., 2 pers.",
                getBedName(context, "SanatoriumSharedAccommodationRatePlan", "ChildBandExtraBed", 2, 6, 12));
    }

    @Test
    public void parentsComeWithTheirChildrenAndOrphansOrUnavailablePlansAreDropped() {
        List<RatePlanGridItem> items = parse("[{'id':3,'parentId':1,'isAvailable':true},"
                + "{'id':1,'parentId':0,'isAvailable':true},{'id':2,'parentId':0,'isAvailable':false},"
                + "{'id':4,'parentId':2,'isAvailable':true},{'id':5,'parentId':9,'isAvailable':true},"
                + "{'id':6,'parentId':0,'isAvailable':true},{'id':7,'parentId':1,'isAvailable':true}]",
                new TypeToken<List<RatePlanGridItem>>() { });
        List<Integer> ids = new ArrayList<>();
        for (RatePlanGridItem item : RatePlanHelper.reorderRatePlanItems(context, items)) {
            ids.add(item.getId());
        }
        // 1 comes first, followed by its children 3 and 7 in input order, then 6; 2 is unavailable
        // and its child 4 goes with it, and 5 is dropped because no plan has id 9.
        assertEquals(List.of(1, 3, 7, 6), ids);
    }

    @Test
    public void roomsOfTheDayAreSellableUnlessStopSoldAndDeactivatedOnesAreLeftOut() {
        Calendar day = DateTimeUtils.getCalendarInstance();
        // processDate is written in the same short date format as the day the helper is given, so
        // the day's price entries match it.
        String date = DateTimeUtils.getShortDateFormat(context, day.getTimeInMillis()) + "T00:00:00";
        List<RatePlanRoomType> types = parse("[{'id':1,'name':'A'},{'id':2,'name':'B'},"
                + "{'id':3,'name':'C','isDeactivated':true},{'id':4,'name':'D'}]", new TypeToken<List<RatePlanRoomType>>() { });
        List<RatePlanRoomPrice> prices = parse("[{'roomTypeId':1,'dailyBedsPrice':[{'processDate':'" + date
                + "','isStopedSell':true}]},{'roomTypeId':2,'dailyBedsPrice':[{'processDate':'" + date
                + "','isStopedSell':false}]},{'roomTypeId':3,'dailyBedsPrice':[]}]", new TypeToken<List<RatePlanRoomPrice>>() { });

        List<String> rooms = new ArrayList<>();
        for (RatePlanRoomTypeItem item : RatePlanHelper.getRoomsList(context, types, prices, day)) {
            rooms.add(item.getName() + (item.isEnabled() ? "" : " stopped"));
        }
        // A is listed but stopped, B can be sold, C is left out as deactivated, and D, with no
        // price entry at all, is still listed and enabled.
        assertEquals(List.of("A stopped", "B", "D"), rooms);
    }
}
