/*
 * Caches the dashboard response in app preferences and restores it as a single object through the
 * shared Gson instance.
 */
package ru.ralnolio.hotelier.content.helpers.datastore;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.ralnolio.hotelier.content.model.dashboard.response.DashboardResponse;
import ru.ralnolio.hotelier.utils.GsonHolder;
import ru.ralnolio.hotelier.utils.Logger;
import ru.ralnolio.hotelier.utils.Prefs;

class DashboardHelper {

    private static final String KEY_DASHBOARD = "Dashboard";

    @Nullable
    static DashboardResponse getDashboard(@NonNull Context context) {
        String response = Prefs.getString(context, KEY_DASHBOARD);
        // An absent value or one that cannot be parsed yields null, so callers must handle having
        // no cached dashboard.
        if (TextUtils.isEmpty(response)) {
            return null;
        } else {
            try {
                return GsonHolder.getGson().fromJson(response, DashboardResponse.class);
            } catch (Exception e) {
                Logger.print(e);
                return null;
            }
        }
    }

    static boolean setDashboard(@NonNull Context context, @Nullable DashboardResponse dashboard) {
        return Prefs.putString(context, KEY_DASHBOARD, dashboard);
    }
}
