/*
 * Returns the device brand from android.os.Build; the context is not used.
 */
package com.ixtavio.cmn.biz.ext;

import android.content.Context;
import android.os.Build;

public class BrandTool {

    public static String getBrand(Context context) {
        return Build.BRAND;
    }
}
