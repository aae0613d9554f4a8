package com.heytap.vip.sdk.mvvm.model.data;

/**
 * The look a VIP card view is drawn in.
 */
public enum PlateStyle {
    THEME_PRIVILEGE
}
