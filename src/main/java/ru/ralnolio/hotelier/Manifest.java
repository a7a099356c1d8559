package ru.ralnolio.hotelier;

/**
 * Wrapper class for AndroidManifest.xml
 */
public final class Manifest {
    /**
     * The prefix is the application id, not this Java package.
     */
    public static final class permission {
        /**
         * Permission to receive cloud-to-device messages
         */
        public static final String C2D_MESSAGE = "ru.ralnolio.extranet.permission.C2D_MESSAGE";
    }
}
