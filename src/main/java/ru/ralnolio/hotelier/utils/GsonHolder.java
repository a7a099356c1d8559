package ru.ralnolio.hotelier.utils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

/**
 * One Gson instance shared by the whole app; Gson is thread-safe.
 */
public class GsonHolder {

    private static final Gson GSON = new Gson();

    @NonNull
    public static Gson getGson() {
        return GSON;
    }
}
