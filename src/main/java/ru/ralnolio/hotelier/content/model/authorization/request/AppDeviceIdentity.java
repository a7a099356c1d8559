/*
 * Describes the running app and device for request bodies: a fixed bundle id plus the device id,
 * app version and OS version, all read from DeviceUtils when the object is built.
 */
package ru.ralnolio.hotelier.content.model.authorization.request;

import com.google.gson.annotations.SerializedName;

import ru.ralnolio.hotelier.utils.DeviceUtils;

public class AppDeviceIdentity {

    @SerializedName("bundleId")
    private final String mBundleId;

    @SerializedName("uniqueDeviceId")
    private final String mUniqueDeviceId;

    @SerializedName("version")
    private final String version;

    @SerializedName("os")
    private final String os;

    public AppDeviceIdentity() {
        this.mBundleId="ru.ralnolio.hotelier";
        // Values are captured at construction and cannot change afterwards.
        this.mUniqueDeviceId =DeviceUtils.getDeviceId();
        this.version = DeviceUtils.getVersion();
        this.os = DeviceUtils.getOsVersion();
    }
}
