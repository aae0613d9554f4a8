package com.ixtavio.cmn.an.io.assets;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ixtavio.cmn.an.logan.LogTool;

import java.io.InputStream;

public class AssetsTool {
    private static final String TAG = "AssetsTool";

    /**
     * The image file in the app's assets as a drawable; null when missing or unreadable.
     */
    public static Drawable getDrawable(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return Drawable.createFromResourceStream(context.getResources(), null, in, assetName);
        } catch (Exception e) {
            LogTool.w(TAG, "getDrawable " + assetName, e);
            return null;
        }
    }
}
