/*
 * Lets a preference report whether its switch uses loading mode.
 */
package com.heytap.nearx.uikit.widget.preference;

public interface LoadingToggle {
    boolean getLoadingEnabled();
}
