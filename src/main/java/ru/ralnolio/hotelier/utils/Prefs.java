/*
 * Stores values as Gson JSON in SharedPreferences, where each key names both its own private
 * preferences file and the single entry inside it. Writers serialise through setValue and commit
 * synchronously. Readers open the same file by key and fall back to an empty string or an empty
 * set.
 */
package ru.ralnolio.hotelier.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Prefs {

    @SuppressLint("CommitPrefEdits")
    private static boolean setValue(@NonNull Context context, @NonNull String key, @NonNull String id, @Nullable Object value) {

        // commit writes the change before returning and reports whether it succeeded, which is
        // what gives every put method its boolean result.
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        if(value == null){
            // A null value stores a null string, which SharedPreferences treats the same as
            // removing the entry.
            editor.putString(id, null);
        } else {
            editor.putString(id, GsonHolder.getGson().toJson(value));
        }

        return editor.commit();
    }

    @Nullable
    private static SharedPreferences getValue(@NonNull Context context, @NonNull String key) {
        return context.getApplicationContext().getSharedPreferences(key, Context.MODE_PRIVATE);
    }


    public static @NonNull
    String getString(@NonNull Context context, @NonNull String value) {
        SharedPreferences preferences = getValue(context, value);
        if(preferences == null){
            return "";
        } else {
            return preferences.getString(value, "");
        }
    }

    public static @NonNull
    Set<String> getStringSet(@NonNull Context context, @NonNull String value) {
        SharedPreferences preferences = getValue(context, value);
        if(preferences == null){
            return new HashSet<>();
        } else {
            String json = preferences.getString(value, null);
            if(json == null){
                return new HashSet<>();
            }
            // putStringSet wrote the set as a JSON array, so it is read back as String[] and
            // copied into a HashSet, where duplicates collapse.
            String[] items = GsonHolder.getGson().fromJson(json, String[].class);
            return items == null ? new HashSet<>() : new HashSet<>(Arrays.asList(items));
        }
    }


    public static boolean putString(@NonNull Context context, @NonNull String key, @Nullable String value) {
        return setValue(context, key, key, value);
    }

    public static boolean putString(@NonNull Context context, @NonNull String key, @Nullable Object value) {
        return setValue(context, key, key, value);
    }

    public static boolean putStringSet(@NonNull Context context, @NonNull String key, Set<String> value) {
        return setValue(context, key, key, value);
    }
}
