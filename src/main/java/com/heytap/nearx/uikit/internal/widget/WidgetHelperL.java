package com.heytap.nearx.uikit.internal.widget;

/**
 * Made by {@link VersionedFactory#createWidgetHelperG()} in theme mode 3.
 * It has no members: nothing calls that factory method.
 */
public class WidgetHelperL {
}
