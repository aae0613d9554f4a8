package com.nearme.instant;

import android.Manifest;

/**
 * The runtime permissions the platform asks for before games run.
 */
public class PermissionConfig {

    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
}
