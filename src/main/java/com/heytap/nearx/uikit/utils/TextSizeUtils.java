package com.heytap.nearx.uikit.utils;

/**
 * Text sizes that follow the user's font scale only up to a limit.
 */
public class TextSizeUtils {

    /** The font scales that the system settings offer, smallest first. */
    private static final float[] FONT_SCALES = {0.85f, 1.0f, 1.15f, 1.3f, 1.5f, 1.8f, 2.0f};

    /**
     * Takes a size already scaled by fontScale and rescales it with fontScale capped at
     * FONT_SCALES[maxLevel].
     */
    public static float getScaledTextSize(float textSize, float fontScale, int maxLevel) {
        if (fontScale <= 0) {
            return textSize;
        }
        float cap = FONT_SCALES[Math.min(maxLevel, FONT_SCALES.length - 1)];
        return textSize / fontScale * Math.min(fontScale, cap);
    }
}
