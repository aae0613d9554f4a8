package com.heytap.nearx.uikit.internal.widget;

/**
 * Made by {@link VersionedFactory#createWidgetHelperB()} in any other theme mode.
 * It has no members: nothing calls that factory method.
 */
public class WidgetHelperH {
}
