package ru.ralnolio.hotelier.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ru.ralnolio.hotelier.R;

public class LocaleUtils {

    /**
     * To manipulate primary locale.
     *
     * @param context to give access to the application global information.
     * @return the primary locale of the current resources configuration.
     */
    @NonNull
    public static Locale getCurrentLocale(@NonNull Context context) {
        // Newer releases keep an ordered locale list whose first entry is the primary locale.
        // Other releases read the single locale field.
        if (Build.VERSION.SDK_INT > 24) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * To get month name by specific calendar.
     *
     * @param resources to access to resource objects for an application.
     * @param calendar  to represent calendar field.
     * @return month name.
     */
    @NonNull
    public static String getMonthName(@NonNull Resources resources, @NonNull Calendar calendar) {
        // Calendar.MONTH is zero-based with January at 0. month_list must therefore hold twelve
        // names starting from January.
        int monthIndex = calendar.get(Calendar.MONTH);
        return resources.getStringArray(R.array.month_list)[monthIndex];
    }

    /**
     * To get month name for genitive case by specific calendar.
     *
     * @param resources to access to resource objects for an application.
     * @param calendar  to represent calendar field.
     * @return month name for genitive case.
     */
    @NonNull
    public static String getMonthNameGenitive(@NonNull Resources resources, @NonNull Calendar calendar) {
        // This uses the same zero-based index as getMonthName, so month_list_genitive must share
        // month_list's order.
        int monthIndex = calendar.get(Calendar.MONTH);
        return resources.getStringArray(R.array.month_list_genitive)[monthIndex];
    }

    /**
     * To get month and year by specific calendar.
     *
     * @param context  to give access to the application global information.
     * @param calendar to represent calendar field.
     * @return month name with year.
     */
    @NonNull
    public static String getMonthOfYear(@NonNull Context context, @NonNull Calendar calendar) {
        // The format string receives the month name first, then the year as an int. Month index 2
        // gives the third name in month_list.
        int monthIndex = calendar.get(Calendar.MONTH);
        return context.getString(R.string.quota_room_type_availability_date_year,
                context.getResources().getStringArray(R.array.month_list)[monthIndex],
                calendar.get(Calendar.YEAR));
    }

    /**
     * To get day of week by specific calendar.
     *
     * @param resources to access to resource objects for an application.
     * @param calendar  to represent calendar field.
     * @return short day of week.
     */
    @NonNull
    public static String getShortDayOfWeek(@NonNull Resources resources, @NonNull Calendar calendar) {
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting 1 gives 0..6, so
        // short_week_day_list must start with Sunday.
        return resources.getStringArray(R.array.short_week_day_list)[dayOfWeek - 1];
    }

    public static String getDebugString(@NonNull Context context, long timeMillis) {
        // Digits follow the current resource locale, not the device default.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", getCurrentLocale(context)).format(new Date(timeMillis));
    }

}
