/*
 * Stores and reads one id string, as UTF-8 bytes, in a file named INSTALLATION under the app's
 * files directory. isInstallationIdExists only tests for the file, and id returns its whole
 * content.
 */
package ru.ralnolio.hotelier.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The installation id, kept in a file of the app's private storage so that it lives as long as
 * the installation.
 */
public class Installation {

    private static final String INSTALLATION = "INSTALLATION";

    public static boolean isInstallationIdExists(@NonNull Context context) {
        return file(context).exists();
    }

    @Nullable
    public static synchronized String id(@NonNull Context context) {
        // Any read failure, a missing file included, yields null instead of an exception.
        try {
            return new String(Files.readAllBytes(file(context).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Overwrites any existing file. Being synchronized on the class like id, a read never overlaps
     * a write in this process; failures are rethrown as IllegalStateException.
     */
    public static synchronized void writeInstallationFile(@NonNull Context context, @NonNull String id) {
        try {
            Files.write(file(context).toPath(), id.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static File file(Context context) {
        return new File(context.getFilesDir(), INSTALLATION);
    }
}
