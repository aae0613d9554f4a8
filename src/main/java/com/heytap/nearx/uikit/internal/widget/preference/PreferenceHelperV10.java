package com.heytap.nearx.uikit.internal.widget.preference;

/**
 * The layout handler for theme modes past 4: lays rows out as {@link PreferenceHelperV7} does.
 */
public class PreferenceHelperV10 extends PreferenceHelperV7 {
}
