package com.ixtavio.mobad.cmn.func.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.model.data.AdItemData;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * View helpers shared by the ad templates: click areas, ids, colours and icons.
 */
public final class ClickUtil {

    private static final String TAG = "ClickUtil";

    private ClickUtil() {
    }

    /**
     * A click counts on every area of an ad except the ones marked non-clickable.
     */
    public static boolean canClick(AdItemData adItemData, AdClickArea area) {
        return adItemData != null && area != null
                && area != AdClickArea.NonClickBt && area != AdClickArea.FloatLayerNonClickBt;
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    /**
     * Black on light backgrounds, white on dark ones, so text and icons stay readable.
     */
    public static int getContrastColor(int backgroundColor) {
        double luminance = (0.299 * Color.red(backgroundColor) + 0.587 * Color.green(backgroundColor)
                + 0.114 * Color.blue(backgroundColor)) / 255;
        return luminance > 0.5 ? Color.BLACK : Color.WHITE;
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    /**
     * Loads an image (an http(s) url or a local file path) and scales it to width x height; null
     * when it cannot be read. Network urls must be loaded off the main thread.
     */
    public static Bitmap loadBitmap(String url, int width, int height) {
        Bitmap bitmap = null;
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            } else {
                bitmap = BitmapFactory.decodeFile(url);
            }
        } catch (Exception e) {
            LogTool.w(TAG, "load bitmap fail: " + url, e);
        }
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
