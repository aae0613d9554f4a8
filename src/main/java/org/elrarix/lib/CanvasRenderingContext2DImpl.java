package org.elrarix.lib;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

/**
 * Text measuring for the engine's 2D canvas.
 */
public class CanvasRenderingContext2DImpl {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static void destroy() {
        sContext = null;
    }

    /**
     * Line height in pixels of text set in the given font; fontSize is in CSS pixels (dp).
     */
    public static float getTextLineHeight(String text, String fontFamily, float fontSize, String fontStyle, String fontVariant) {
        int style = Typeface.NORMAL;
        if (fontStyle != null && (fontStyle.contains("italic") || fontStyle.contains("oblique"))) {
            style = Typeface.ITALIC;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.create(fontFamily, style));
        paint.setTextSize(sContext == null ? fontSize : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                fontSize, sContext.getResources().getDisplayMetrics()));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }
}
