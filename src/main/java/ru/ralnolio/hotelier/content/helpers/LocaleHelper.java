package ru.ralnolio.hotelier.content.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * The language the user chose in the settings (the device's language until then), applied to
 * every context the app works in.
 */
public class LocaleHelper {

    private static final String KEY_LANGUAGE = "LocaleHelper.Language";

    @NonNull
    public static Context onAttach(@NonNull Context context) {
        return setLocale(context, getLanguage(context));
    }

    @NonNull
    public static String getLanguage(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_LANGUAGE, Locale.getDefault().getLanguage());
    }

    /**
     * Stores the language and applies it to the context's resources.
     */
    @NonNull
    @SuppressWarnings("deprecation")
    public static Context setLocale(@NonNull Context context, @NonNull String language) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_LANGUAGE, language).apply();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
