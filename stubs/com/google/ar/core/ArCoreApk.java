package com.google.ar.core;

import android.content.Context;

/**
 * Stand-in for ARCore's ArCoreApk. AR is a service that is not part of this build: every device
 * is reported as not capable of it.
 */
public class ArCoreApk {
    private static final ArCoreApk INSTANCE = new ArCoreApk();

    public static ArCoreApk getInstance() {
        return INSTANCE;
    }

    public Availability checkAvailability(Context context) {
        return Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE;
    }

    /** Whether AR can run on the device. */
    public enum Availability {
        UNKNOWN_ERROR,
        UNSUPPORTED_DEVICE_NOT_CAPABLE,
        SUPPORTED_INSTALLED;

        public boolean isUnknown() {
            return this == UNKNOWN_ERROR;
        }

        public boolean isUnsupported() {
            return this == UNSUPPORTED_DEVICE_NOT_CAPABLE;
        }
    }
}
