/*
 * Abstracts fetching a string resource by id, formatted with optional arguments, as a non-null
 * string.
 */
package ru.ralnolio.hotelier.content;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public interface StringResourcesHandler {
    @NonNull
    String getString(@StringRes int resId, Object... formatArgs);
}
