package com.heytap.nearx.uikit.internal.widget;

/**
 * Made by {@link VersionedFactory#createWidgetHelperH()} in any other theme mode.
 * It has no members: nothing calls that factory method.
 */
public class WidgetHelperAe {
}
