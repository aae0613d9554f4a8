package com.platform.usercenter.mbaforceenabled;

import android.content.Context;

import com.platform.usercenter.basic.provider.UCCommonXor8Provider;

/**
 * Names of the apps outside this one that the user-center pages open.
 */
public final class OutsideApk {

    private OutsideApk() {
    }

    /**
     * Package of the user-center app (its name stays hidden in this build).
     */
    public static String userCenterPackageName(Context context) {
        return UCCommonXor8Provider.getUCPackageName();
    }
}
