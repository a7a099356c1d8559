package ru.ralnolio.hotelier.utils;

import android.os.Build;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ru.ralnolio.hotelier.BuildConfig;

/**
 * The device identity sent with every request: the installation's device id, the app version and
 * the OS version.
 */
public class DeviceUtils {

    private static volatile String sDeviceId = "";

    @NonNull
    public static String getDeviceId() {
        return sDeviceId;
    }

    public static void setDeviceId(@NonNull String deviceId) {
        sDeviceId = deviceId;
    }

    @NonNull
    public static String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    @NonNull
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * SHA-1 of the UTF-8 bytes, as 40 lower-case hex digits.
     */
    @NonNull
    public static String getShaHex(@NonNull String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
