/*
 * Checks QuotaHelper and QuotaDetailsView against one room type parsed from JSON for today and
 * tomorrow. getRoomTypeList turns the room type into header and day items whose details carry the
 * counts left. The view shows or hides its rows by the block's flags, and its editors follow the
 * roles stored in DataStore. A picked date range is read in the hotel's zone. The DataStore
 * singleton carries the time zone and roles between calls, which is why forgetHotel clears both
 * after each test.
 */
package ru.ralnolio.hotelier.content.helpers;

import android.content.Context;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.quota.block.availabilities.response.QuotaBlockAvailabilitiesResponse;
import ru.ralnolio.hotelier.content.model.quota.operation.model.RoomTypeAvailability;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.QuotaRoomTypeAvailabilityItem;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.QuotaRoomTypeAvailabilityItemBase;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.details.QuotaRoomTypeDetails;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.GsonHolder;
import ru.ralnolio.hotelier.utils.widget.quota.QuotaDetailsView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The quota rules the room type's days rest on: which editors a hotel's flags and the user's
 * rights give, and the counts left.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotaHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Day keys are counted from today in UTC, so the room type's data follows the date of the run
     * instead of a fixed calendar day.
     */
    private final LocalDate today = LocalDate.now(ZoneOffset.UTC);
    private final String day1 = today + "T00:00:00";
    private final String day2 = today.plusDays(1) + "T00:00:00";

    /**
     * Day 1 redefines every value, day 2 keeps the defaults (quantity 2, in-house 1, over 2).
     */
    private final RoomTypeAvailability roomType = GsonHolder.getGson().fromJson("{roomTypeId: 7,"
            + " defaultQuantity: 2, defaultInHouseQuota: 1, defaultOverQuota: 2, forbidden: ['" + day2 + "'],"
            + " redefined: {'" + day1 + "': 5}, redefinedInHouseQuota: {'" + day1 + "': 4},"
            + " redefinedOverQuota: {'" + day1 + "': 3}, overQuotaUsed: {'" + day2 + "': 1},"
            + " occupied: {'" + day1 + "': 3, '" + day2 + "': 3}, canceled: {}, slaveRedefined: {'" + day1 + "': 6},"
            + " bookedPmsNotRegisteredQuantity: {}, availabilityQuantity: {'" + day1 + "': 2, '" + day2 + "': 0}}",
            RoomTypeAvailability.class);

    /**
     * Clears the hotel time zone and roles that some tests set, since the DataStore singleton
     * would otherwise pass them on to the next test.
     */
    @After
    public void forgetHotel() {
        DataStore.getInstance().setTimeZone(context, "");
        DataStore.getInstance().setUserRoles(context, null);
    }

    /**
     * flags is the inside of a JSON object, so "" gives a block with no flags set; each call
     * builds the list again from the shared room type.
     */
    private List<QuotaRoomTypeAvailabilityItemBase> days(String flags) {
        QuotaBlockAvailabilitiesResponse block = GsonHolder.getGson().fromJson("{" + flags + "}",
                QuotaBlockAvailabilitiesResponse.class);
        return QuotaHelper.getRoomTypeList(context, block, roomType, true);
    }

    /**
     * Casts to a day item, so the index passed must not be that of a header.
     */
    private static QuotaRoomTypeDetails details(List<QuotaRoomTypeAvailabilityItemBase> items, int index) {
        return ((QuotaRoomTypeAvailabilityItem) items.get(index)).getDetails();
    }

    @Test
    public void countsLeftAreTheDaysValueOrDefaultLessWhatIsUsed() {
        List<QuotaRoomTypeAvailabilityItemBase> items = days("ManageInHouseQuota: true, OverQuotaBookingEnabled: true");

        // The list opens with a header, so the first day sits at index 1.
        assertTrue(items.get(0).isHeader());
        QuotaRoomTypeDetails first = details(items, 1);
        assertEquals("2", first.getDefaultRalnolioQuota());      // 5 redefined - 3 occupied
        assertEquals("4", first.getDefaultInHouseQuota());       // in-house is not reduced
        assertEquals("3", first.getDefaultOverbookingQuota());   // 3 redefined - 0 used
        // The second day is at index 2, or at 3 when a header row falls between the two days.
        QuotaRoomTypeDetails second = details(items, items.get(2).isHeader() ? 3 : 2);
        assertEquals("-1", second.getDefaultRalnolioQuota());    // default 2 - 3 occupied
        assertEquals("1", second.getDefaultInHouseQuota());
        assertEquals("1", second.getDefaultOverbookingQuota());  // default 2 - 1 used
    }

    /**
     * In-house, overbooking and PMS rows show only where the hotel's flags have them.
     */
    @Test
    public void hotelFlagsChooseTheEditorsAndThePmsLine() {
        // The view is reused, so the second setUpData must turn the rows that the first call left
        // GONE back to VISIBLE.
        QuotaDetailsView view = new QuotaDetailsView(context);
        view.setUpData(details(days(""), 1));
        // With no flags, the in-house, overbooking and PMS rows are gone and only the main quota
        // editor shows.
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE, View.VISIBLE), rows(view));

        QuotaRoomTypeDetails all = details(days("ManageInHouseQuota: true, OverQuotaBookingEnabled: true,"
                + " IsWebPmsEnabled: true, IsWebPmsQuotaEnabled: true"), 1);
        view.setUpData(all);
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE), rows(view));
        // The count 6 is the room type's slaveRedefined value for day 1, and the WebPMS flags give
        // the row the name WebPMS quota.
        assertEquals("WebPMS quota 6", all.getPmsName() + " " + all.getPmsCount());
        // IsPmsEnabled together with IsSlaveQuotaUsed names the row PMS quota instead.
        assertEquals("PMS quota", details(days("IsPmsEnabled: true, IsSlaveQuotaUsed: true"), 1).getPmsName());
    }

    /**
     * Visibility of the in-house, overbooking and PMS rows and of the main quota editor, in that
     * order.
     */
    private static List<Integer> rows(View view) {
        return Arrays.asList(view.findViewById(R.id.item_inhouse_layout).getVisibility(),
                view.findViewById(R.id.item_overbooking_layout).getVisibility(),
                view.findViewById(R.id.item_pms_layout).getVisibility(),
                view.findViewById(R.id.et_ralnolio_quota).getVisibility());
    }

    @Test
    public void editorsAreReadOnlyWithoutFullQuotaRights() {
        // Roles are stored before a view is made, and a new view is built for each set of roles.
        DataStore.getInstance().setUserRoles(context, Arrays.asList("room-type-quota-read-only"));
        assertFalse(new QuotaDetailsView(context).findViewById(R.id.et_inhouse).findViewById(R.id.et_editor).isEnabled());
        DataStore.getInstance().setUserRoles(context, Arrays.asList("room-type-quota-full-access"));
        assertTrue(new QuotaDetailsView(context).findViewById(R.id.et_inhouse).findViewById(R.id.et_editor).isEnabled());
    }

    /**
     * The date dialog shows the hotel's calendar: a range picked there means the hotel's days, in
     * the requests and on the label, whatever the device's time zone.
     */
    @Test
    public void rangeIsTheHotelsDays() {
        // The hotel is three hours ahead of UTC, while America/Adak is nine or ten hours behind,
        // so the two zones' dates differ for much of each day.
        DataStore.getInstance().setTimeZone(context, "+03:00");
        TimeZone device = TimeZone.getDefault();
        // The default TimeZone is shared by the whole JVM, so the finally block restores the
        // device zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Adak"));
        try {
            Calendar picked = DateTimeUtils.getProviderCalendarInstance();
            // 01:00 in the hotel's +03:00 is 22:00 UTC of the previous day and midday in Adak, so
            // reading the range in the device zone would give days one earlier.
            picked.set(Calendar.HOUR_OF_DAY, 1);
            picked.add(Calendar.DATE, 1);
            long start = picked.getTimeInMillis();
            picked.add(Calendar.DATE, 1);
            QuotaDateRange range = new QuotaDateRange(start, picked.getTimeInMillis());

            // The expected days come from today in +03:00 and are the next two, since picked was
            // moved forward one day for the start and another for the end.
            LocalDate hotelToday = LocalDate.now(ZoneOffset.ofHours(3));
            assertEquals(Arrays.asList(hotelToday.plusDays(1).toString(), hotelToday.plusDays(2).toString()),
                    QuotaHelper.getProcessingDates(context, range));
            assertEquals(context.getString(R.string.quota_group_block_availabilities_date_format,
                    label(hotelToday.plusDays(1)), label(hotelToday.plusDays(2))),
                    QuotaHelper.getDateRangeString(context, range));
        } finally {
            TimeZone.setDefault(device);
        }
    }

    /**
     * Builds the expected label from the same resources; the genitive month array is indexed from
     * 0 while LocalDate months run from 1 to 12, hence the minus one.
     */
    private String label(LocalDate day) {
        return context.getString(R.string.quota_group_block_availabilities_single_date_format, day.getDayOfMonth(),
                context.getResources().getStringArray(R.array.month_list_genitive)[day.getMonthValue() - 1], day.getYear());
    }
}
