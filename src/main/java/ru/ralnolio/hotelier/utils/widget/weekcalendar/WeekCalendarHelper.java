/*
 * Builds the week pages of a calendar strip from a shared Calendar cursor and marks each day's
 * selection status. The generate methods first step the caller's Calendar back seven days, then
 * call the matching create method once per week. Each call reads seven consecutive days and leaves
 * the cursor on the following day, so weeks chain on and the caller's Calendar ends up moved. The
 * update methods recompute statuses in place. The remaining helpers count whole-week steps between
 * timestamps and compute month-start dates for navigation.
 */
package ru.ralnolio.hotelier.utils.widget.weekcalendar;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ru.ralnolio.hotelier.content.model.ui.calendar.week.CalendarWeekItem;
import ru.ralnolio.hotelier.content.model.ui.calendar.week.WeekDate;
import ru.ralnolio.hotelier.screen.booking.calendar.weekcalendar.BookingWeekDate;
import ru.ralnolio.hotelier.screen.booking.calendar.weekcalendar.BookingWeekItem;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.Logger;

public class WeekCalendarHelper {

    // 3 = selection start, 0 = before selection end, 2 = selection end, 1 = otherwise
    private static int getStatus(long dateTime, @Nullable Long selectedStartDate, @Nullable Long selectedEndDate) {
        // The start date is checked first, so a day equal to it gets 3 even if it lies before the
        // end. Example with start 10 and end 20: 10 gives 3, 5 and 15 give 0, 20 gives 2, and 25
        // gives 1. With a null end, only the start can differ from 1.
        if (selectedStartDate != null && dateTime == selectedStartDate) {
            return 3;
        } else if (selectedEndDate != null && dateTime < selectedEndDate) {
            return 0;
        } else if (selectedEndDate != null && dateTime == selectedEndDate) {
            return 2;
        }
        return 1;
    }

    /**
     * Uses the same codes as getStatus but has no in-between 0, so only the two endpoint days are
     * marked and every other day gets 1.
     */
    private static int getStatusAvailable(long dateTime, @Nullable Long selectedStartDate, @Nullable Long selectedEndDate) {
        if (selectedStartDate != null && dateTime == selectedStartDate) {
            return 3;
        } else if (selectedEndDate != null && dateTime == selectedEndDate) {
            return 2;
        }
        return 1;
    }

    @NonNull
    public static List<CalendarWeekItem> generateWeeks(@Nullable Long selectedStartDate,
                                                       @Nullable Long selectedEndDate,
                                                       @NonNull String[] weekDayNames,
                                                       @NonNull Calendar calendar,
                                                       int weeks) {
        List<CalendarWeekItem> weekItems = new ArrayList<>();

        // Starts one week before the cursor. With weeks = 3 the list covers the previous, current
        // and next week. With weeks of 0 or less, the list is empty but the cursor has still
        // moved.
        calendar.add(Calendar.DAY_OF_WEEK, -7);
        for (int i = 0; i < weeks; i++) {
            weekItems.add(createWeek(selectedStartDate, selectedEndDate, weekDayNames, calendar));
        }

        return weekItems;
    }

    @NonNull
    public static List<BookingWeekItem> generateWeeksAvailable(@Nullable Long selectedStartDate,
                                                               @Nullable Long selectedEndDate,
                                                               @NonNull String[] weekDayNames,
                                                               @NonNull Calendar calendar,
                                                               int weeks) {
        List<BookingWeekItem> weekItems = new ArrayList<>();

        // Same one-week rewind and chaining as generateWeeks, but it builds booking items with the
        // endpoint-only status.
        calendar.add(Calendar.DAY_OF_WEEK, -7);
        for (int i = 0; i < weeks; i++) {
            weekItems.add(createWeekAvailable(selectedStartDate, selectedEndDate, weekDayNames, calendar));
        }

        return weekItems;
    }

    @NonNull
    public static CalendarWeekItem createWeek(@Nullable Long selectedStartDate,
                                              @Nullable Long selectedEndDate,
                                              @NonNull String[] weekDayNames,
                                              @NonNull Calendar calendar
    ) {
        List<WeekDate> weekDates = new ArrayList<>();

        long startWeekDate = calendar.getTimeInMillis();
        long endWeekDate = 0;
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so weekDayNames needs at
        // least 8 entries, with index 0 never read.
        for (int j = 0; j < 7; j++) {
            String weekDayName = weekDayNames[calendar.get(Calendar.DAY_OF_WEEK)];
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            long dateTime = calendar.getTimeInMillis();
            // Overwritten on every pass, so it ends as the seventh day's timestamp, at the same
            // time of day as the start.
            endWeekDate = dateTime;
            weekDates.add(
                    new WeekDate()
                            .setDateTime(dateTime)
                            .setWeekDayName(weekDayName)
                            .setDate(day)
                            .setDateStatus(getStatus(dateTime, selectedStartDate, selectedEndDate))
            );
            // Advancing after reading leaves the cursor on the eighth day, which is exactly where
            // the next createWeek begins.
            calendar.add(Calendar.DAY_OF_WEEK, +1);
        }

        return new CalendarWeekItem()
                .setDates(weekDates)
                .setStartDate(startWeekDate)
                .setEndDate(endWeekDate);
    }

    @NonNull
    public static BookingWeekItem createWeekAvailable(@Nullable Long selectedStartDate,
                                                      @Nullable Long selectedEndDate,
                                                      @NonNull String[] weekDayNames,
                                                      @NonNull Calendar calendar
    ) {
        List<BookingWeekDate> weekDates = new ArrayList<>();

        long startWeekDate = calendar.getTimeInMillis();
        long endWeekDate = 0;
        for (int j = 0; j < 7; j++) {
            // Indexes weekDayNames by DAY_OF_WEEK exactly as createWeek does.
            String weekDayName = weekDayNames[calendar.get(Calendar.DAY_OF_WEEK)];
            long dateTime = calendar.getTimeInMillis();
            endWeekDate = dateTime;
            weekDates.add(
                    new BookingWeekDate()
                            .setDateTime(dateTime)
                            .setWeekDayName(weekDayName)
                            .setDate(dateTime)
                            .setDateStatus(getStatusAvailable(dateTime, selectedStartDate, selectedEndDate))
            );
            calendar.add(Calendar.DAY_OF_WEEK, +1);
        }

        return new BookingWeekItem()
                .setDates(weekDates)
                .setStartDate(startWeekDate)
                .setEndDate(endWeekDate);
    }

    /**
     * Statuses are computed once at creation, so this must run whenever the selection changes. It
     * mutates the existing WeekDate objects and leaves the lists' structure unchanged.
     */
    public static void updateWeeksStatus(@NonNull List<CalendarWeekItem> weekItems, @Nullable Long startDate, @Nullable Long endDate) {
        for (CalendarWeekItem week : weekItems) {
            for (WeekDate day : week.getDates()) {
                day.setDateStatus(getStatus(day.getDateTime(), startDate, endDate));
            }
        }
    }

    /**
     * Applies the endpoint-only rule of getStatusAvailable in place to the same kind of week list.
     */
    public static void updateWeeksStatusAvailable(@NonNull List<CalendarWeekItem> weekItems, @Nullable Long startDate, @Nullable Long endDate) {
        for (CalendarWeekItem week : weekItems) {
            for (WeekDate day : week.getDates()) {
                day.setDateStatus(getStatusAvailable(day.getDateTime(), startDate, endDate));
            }
        }
    }

    /**
     * Counts seven-day steps until the earlier time reaches or passes the later one, which rounds
     * up and ignores argument order. Example: 8 days apart gives 2, exactly 14 days gives 2, and
     * equal times give 0. The loop runs once per week of distance.
     */
    public static int getWeeksBetween(long start, long end) {
        int weeks = 0;
        if (start < end) {
            while (start < end) {
                start += TimeUnit.DAYS.toMillis(7);
                weeks++;
            }
        } else {
            while (end < start) {
                end += TimeUnit.DAYS.toMillis(7);
                weeks++;
            }
        }

        return weeks;
    }

    /**
     * Returns 0 when there is no last week. Otherwise it returns the rounded-up week distance
     * between that week's end and the cursor, in either direction.
     */
    static int getWeekCount(@NonNull Context context, @NonNull Calendar calendar, @NonNull Locale locale, long maxDate, @Nullable CalendarWeekItem lastWeek) {
        if (lastWeek == null) {
            return 0;
        }

        Calendar maxDateCalendar = DateTimeUtils.getCalendarInstance();
        maxDateCalendar.setTimeInMillis(lastWeek.getEndDate());

        return WeekCalendarHelper.getWeeksBetween(maxDateCalendar.getTimeInMillis(), calendar.getTimeInMillis());
    }

    /**
     * Returns the first of the next month, keeping the time of day. Example: Jan 31 plus one month
     * clamps to the end of February, then setting the day gives Feb 1.
     */
    public static long getPlusMonthDate(@NonNull Context context, long selectedDate) {
        Calendar selectedCalendar = DateTimeUtils.getCalendarInstance();
        selectedCalendar.setTimeInMillis(selectedDate);

        selectedCalendar.get(Calendar.MONTH);
        selectedCalendar.add(Calendar.MONTH, 1);
        selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
        Logger.d("DAY_OF_MONTH " + DateTimeUtils.getShortDateFormat(context, selectedCalendar.getTimeInMillis()));
        return selectedCalendar.getTimeInMillis();
    }

    /**
     * Returns the first of the previous month, or minDate itself when that would be earlier.
     * Example: selected Mar 15 with min Feb 20 gives Feb 1, which is below the minimum, so the
     * result is Feb 20.
     */
    public static long getMinusMonthDate(@NonNull Context context, long selectedDate, long minDate) {
        long minTime = 0;
        Calendar selectedCalendar = DateTimeUtils.getCalendarInstance();
        selectedCalendar.setTimeInMillis(selectedDate);

        selectedCalendar.add(Calendar.MONTH, -1);
        selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);

        if (selectedCalendar.getTimeInMillis() < minDate) {
            selectedCalendar.setTimeInMillis(minDate);
            selectedCalendar.set(Calendar.DAY_OF_WEEK, selectedCalendar.getFirstDayOfWeek());
            minTime = minDate;
        } else {
            minTime = selectedCalendar.getTimeInMillis();
        }

        return minTime;
    }

    /**
     * Returns the first week-start day that falls within the previous month. Example: if the 1st
     * is a Wednesday and weeks begin on Monday, setting DAY_OF_WEEK moves back two days into the
     * month before. Adding seven days then gives Monday the 6th.
     */
    public static long getMinusMonthDate(@NonNull Context context, long selectedDate) {
        Calendar selectedCalendar = DateTimeUtils.getCalendarInstance();
        selectedCalendar.setTimeInMillis(selectedDate);

        selectedCalendar.add(Calendar.MONTH, -1);
        selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
        int lastMonth = selectedCalendar.get(Calendar.MONTH);
        selectedCalendar.set(Calendar.DAY_OF_WEEK, selectedCalendar.getFirstDayOfWeek());

        // moving to the first day of the week may fall into the previous month
        if (lastMonth != selectedCalendar.get(Calendar.MONTH)) {
            selectedCalendar.add(Calendar.DAY_OF_WEEK, 7);
        }
        return selectedCalendar.getTimeInMillis();
    }

    /**
     * Returns the absolute gap between minSelectedPage and the week steps from firstDate to the
     * first week's start. Example: page 5 with 2 weeks gives 3.
     */
    public static int getMonthMinusSelectionPage(@NonNull CalendarWeekItem firstWeek, long firstDate, long minSelectedPage) {
        return (int) Math.abs(minSelectedPage - WeekCalendarHelper.getWeeksBetween(firstDate, firstWeek.getStartDate()));
    }

}
