package com.nearme.play.sdk.model;

import android.app.Activity;

import com.ixtavio.cmn.an.syssvc.win.WinMgrTool;
import com.nearme.instant.game.DeviceInfo;
import com.nearme.play.sdk.core.base.BaseHelper;

public class OrientationHelper extends BaseHelper {

    /**
     * Sets the shared orientation to "portrait" when isPortrait returns true, otherwise "landscape".
     */
    public static void updateOrientation(Activity activity) {
        if (WinMgrTool.isPortrait(activity)) {
            DeviceInfo.deviceOrientation = "portrait";
        } else {
            DeviceInfo.deviceOrientation = "landscape";
        }
    }
}
