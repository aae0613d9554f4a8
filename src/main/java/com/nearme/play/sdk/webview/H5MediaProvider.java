/*
 * Adds a helper that gives this FileProvider's authority as the package name plus ".provider".
 */
package com.nearme.play.sdk.webview;

import android.content.Context;

import androidx.core.content.FileProvider;

public class H5MediaProvider extends FileProvider {
    public static String getProviderAuthority(Context context) {
        return context.getPackageName() + ".provider";
    }
}
