package org.brivirel.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;

import java.io.InputStream;

/**
 * Icon helpers. Icons are read from content or file uris; null when unreadable.
 */
public class IconUtils {

    /**
     * The image at the uri as it is.
     */
    public static Bitmap getBitmap(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The image at the uri at the launcher's icon size.
     */
    public static Bitmap getIcon(Context context, Uri uri) {
        return scaleToIconSize(context, getBitmap(context, uri));
    }

    /**
     * The bitmap scaled to the launcher's icon size; null stays null.
     */
    public static Bitmap scaleToIconSize(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getLauncherLargeIconSize();
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    /**
     * The image at the uri at the launcher's icon size, with corners rounded by the radius in
     * pixels.
     */
    public static Bitmap getRoundedIcon(Context context, Uri uri, float radius) {
        Bitmap icon = getIcon(context, uri);
        if (icon == null) {
            return null;
        }
        Bitmap rounded = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(icon, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(rounded).drawRoundRect(new RectF(0, 0, icon.getWidth(), icon.getHeight()), radius, radius, paint);
        return rounded;
    }
}
