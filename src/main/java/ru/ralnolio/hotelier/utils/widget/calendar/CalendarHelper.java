/*
 * Builds the 42-cell month grid for the calendar, gives each day a status from the selected range
 * and date bounds, and maps statuses to the icon, background and text color the adapter draws.
 * createDatesList sets a first status from the given date alone; updateItems then recomputes every
 * item through getDateStatus.
 */
package ru.ralnolio.hotelier.utils.widget.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.MonthDisplayHelper;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.utils.ImageUtils;

// Date statuses: 0 - disabled, 1 - selectable, 2 - range start, 3 - range end,
// 4 - inside range, 5 - single selected day.
public class CalendarHelper {

    /**
     * Changes the calendar that is passed in: its time becomes 01:00 and its day the first of the
     * month.
     */
    @NonNull
    public static List<DateTimeItem> createDatesList(@NonNull Calendar calendar) {
        List<DateTimeItem> items = new ArrayList<>();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int weekDay = calendar.getFirstDayOfWeek();

        // The offset is the number of blank cells before day 1 in the first row, given the
        // calendar's first day of the week.
        MonthDisplayHelper displayHelper = new MonthDisplayHelper(year, month, weekDay);

        int offsetDays = displayHelper.getOffset();
        int numberOfDays = displayHelper.getNumberOfDaysInMonth();

        // now is the given day at 01:00, the same hour as every cell timestamp, so earlier days
        // compare lower.
        calendar.set(Calendar.HOUR_OF_DAY, 1);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        long now = calendar.getTimeInMillis();

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        long nextTime = calendar.getTimeInMillis();

        long sdf = TimeUnit.DAYS.toMillis(1);

        // Six rows of seven cells fit any month at any offset; cells outside the month get empty
        // items.
        for (int i = 0; i < 42; i++) {
            if (i >= offsetDays && i < offsetDays + numberOfDays) {
                DateTimeItem item = new DateTimeItem();

                // With an offset of 3, cell 3 becomes day 1 and cell 33 becomes day 31.
                int date = (i + 1) - offsetDays;
                item.setDate(date)
                        .setDateTime(nextTime)
                        .setStatus(nextTime < now ? 0 : 1);

                items.add(item);
                nextTime += sdf;
            } else {
                items.add(new DateTimeItem());
            }
        }

        return items;
    }

    public static void updateItems(
            @NonNull List<DateTimeItem> items,
            long currentDate,
            @Nullable Long startDate,
            @Nullable Long endDate,
            @Nullable Long minDate,
            @Nullable Long maxDate
    ) {
        for (DateTimeItem item : items) {
            item.setStatus(getDateStatus(
                    currentDate,
                    item.getDateTime(),
                    startDate,
                    endDate,
                    minDate,
                    maxDate
            ));
        }
    }

    /**
     * The lower bound is minDate when it is given, otherwise currentDate. A day below that bound,
     * or above a non-null maxDate, is disabled before any range check.
     */
    public static int getDateStatus(
            long currentDate,
            long date,
            @Nullable Long startDate,
            @Nullable Long endDate,
            @Nullable Long minDate,
            @Nullable Long maxDate
    ) {
        if (minDate != null) {
            if (date < minDate) {
                return 0;
            }
        } else {
            if (date < currentDate) {
                return 0;
            }
        }

        if (maxDate != null && date > maxDate) {
            return 0;
        }

        if (startDate == null) {
            return 1;
        }

        // With a start but no end, only the start day matches both comparisons and becomes single
        // (5); every other day stays selectable.
        if (endDate == null) {
            if (date >= startDate && date <= startDate) {
                if (date == startDate) {
                    return 5;
                }

                return 1;
            }

            return 1;
        }

        // For example, with start 10 and end 12, day 10 is 2, day 11 is 4, day 12 is 3 and day 9
        // is 0; a start equal to the end gives 5.
        if (date == startDate && date == endDate) {
            return 5;
        } else if (date >= startDate && date <= endDate) {
            if (date == startDate) {
                return 2;
            } else if (date < endDate) {
                return 4;
            } else if (date == endDate) {
                return 3;
            }
        } else {
            return 0;
        }

        return 1;
    }

    /**
     * Range ends and a single day get the selected-day icon; other statuses, including unknown
     * ones, get none.
     */
    @Nullable
    public static Drawable getSelectionIcon(@NonNull Context context, int status) {
        switch (status) {
            case 1:
            case 0:
            case 4:
                return null;
            case 2:
            case 3:
            case 5:
                return ImageUtils.getVectorDrawable(context, R.drawable.ic_calendar_day_selected);
        }

        return null;
    }

    /**
     * Start, end and middle get their own band pieces; a single day gets none.
     */
    @Nullable
    public static Drawable getSelectionBackground(@NonNull Context context, int status) {
        switch (status) {
            case 1:
            case 0:
            case 5:
                return null;
            case 2:
                return ImageUtils.getVectorDrawable(context, R.drawable.ic_calendar_range_start);
            case 3:
                return ImageUtils.getVectorDrawable(context, R.drawable.ic_calendar_range_end);
            case 4:
                return ImageUtils.getVectorDrawable(context, R.drawable.ic_calendar_range_middle);
        }

        return null;
    }

    /**
     * Unknown statuses fall back to the same color as selectable days.
     */
    @ColorRes
    public static int getDateColorRes(int status) {
        switch (status) {
            case 1:

            case 4:
                return R.color.text_color_primary_light;
            case 0:
                return R.color.text_color_light_disabled;
            case 2:
            case 3:
            case 5:
                return R.color.text_color_primary_dark;
        }

        return R.color.text_color_primary_light;
    }
}
