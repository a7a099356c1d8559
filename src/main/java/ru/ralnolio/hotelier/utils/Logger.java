/*
 * Sends debug messages and throwable stack traces to the Android log under one shared tag, but
 * only while AppDelegate reports logging as enabled; null input is ignored.
 */
package ru.ralnolio.hotelier.utils;

import android.util.Log;

import androidx.annotation.Nullable;

import ru.ralnolio.hotelier.AppDelegate;

public class Logger {

    private static final String TAG = "Log";

    public static void d(@Nullable String message){
        if (!AppDelegate.get().isLogEnabled()) return;
        if(message != null){
            Log.d(TAG, message);
        }
    }


    public static void print(@Nullable Throwable throwable){
        if (!AppDelegate.get().isLogEnabled()) return;

        if(throwable != null){
            Log.e(TAG, Log.getStackTraceString(throwable));
        }
    }
}
