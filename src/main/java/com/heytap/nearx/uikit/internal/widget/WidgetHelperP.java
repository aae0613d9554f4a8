package com.heytap.nearx.uikit.internal.widget;

/**
 * Made by {@link VersionedFactory#createWidgetHelperF()} in theme mode 2.
 * It has no members: nothing calls that factory method.
 */
public class WidgetHelperP {
}
