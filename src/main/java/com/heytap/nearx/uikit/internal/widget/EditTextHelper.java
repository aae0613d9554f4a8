package com.heytap.nearx.uikit.internal.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.heytap.nearx.uikit.widget.edittext.NearEditText;

/**
 * The theme-version part of a {@link NearEditText}: hint colors, hint behaviour and the cursor.
 * {@link VersionedFactory#createCursorHelper()} picks the version for the theme.
 */
public interface EditTextHelper {

    void initFromAttributes(NearEditText editText, AttributeSet attrs, int defStyleAttr);

    void setFocusAnimated(boolean hintAnimated);

    void setHintEnabled(boolean topHintEnabled);

    /**
     * The hint color the version uses when the attributes give none.
     */
    int getDefaultColor(Context context);

    void applyCursorDrawable();

    /**
     * Versions that draw no enabled state ignore it.
     */
    default void setEnabled(boolean enabled) {
    }
}
