package com.heytap.nearx.uikit.internal.widget;

/**
 * Made by {@link VersionedFactory#createWidgetHelperH()} in theme mode 3.
 * It has no members: nothing calls that factory method.
 */
public class WidgetHelperAc {
}
