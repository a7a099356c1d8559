// Stand-in for com.zendesk:java-common LocaleUtil (not served): turns a language tag into a Locale.
package com.zendesk.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public final class LocaleUtil {

    private LocaleUtil() {
    }

    /** "ru", "en-US" or "en_US" to a Locale; null or blank gives the default locale. */
    @NonNull
    public static Locale forLanguageTag(@Nullable String languageTag) {
        if (languageTag == null || languageTag.trim().isEmpty()) return Locale.getDefault();
        return Locale.forLanguageTag(languageTag.trim().replace('_', '-'));
    }
}
