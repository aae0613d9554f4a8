package com.nearme.play.sdk.model;

import android.app.Activity;

import com.heytap.nearx.uikit.utils.i;
import com.nearme.instant.game.DeviceInfo;
import com.nearme.play.sdk.core.base.BaseHelper;

public class OrientationHelper extends BaseHelper {

    /**
     * Sets the shared orientation to "portrait" when i.a returns true, otherwise "landscape".
     */
    public static void updateOrientation(Activity activity) {
        if (i.a(activity)) {
            DeviceInfo.deviceOrientation = "portrait";
        } else {
            DeviceInfo.deviceOrientation = "landscape";
        }
    }
}
