package com.heytap.nearx.uikit.internal.widget;

/**
 * Made by {@link VersionedFactory#createWidgetHelperG()} in any other theme mode.
 * It has no members: nothing calls that factory method.
 */
public class WidgetHelperN {
}
