/*
 * Stores the chosen time zone as a single string in the default SharedPreferences. The getter
 * returns an empty string when none is set, and the setter writes in the background with apply().
 */
package ru.ralnolio.hotelier.content.helpers.datastore;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

class TimeZoneDataHelper {

    private static final String KEY_TIME_ZONE = "TimeZone";

    @NonNull
    static String getTimeZone(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_TIME_ZONE, "");
    }

    static void setTimeZone(@NonNull Context context, @NonNull String timeZone) {
        SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferences.putString(KEY_TIME_ZONE, timeZone);
        preferences.apply();
    }

}
