package com.nearme.instant.loopj.android.http;

/**
 * Text helpers.
 */
public class af {
    /**
     * True when the text is null or has no characters.
     */
    public static boolean a(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
