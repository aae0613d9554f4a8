package com.nearme.play.sdk.res;

import com.nearme.play.sdk.R;

/**
 * Ids of the texts of the dialog that asks to install the game hall; each points at R.
 */
public final class StringIds {
    public static final int hall_install_title = R.string.hall_install_title;
    public static final int hall_install_message = R.string.hall_install_message;
    public static final int hall_install_cancel = R.string.hall_install_cancel;
    public static final int hall_install_confirm = R.string.hall_install_confirm;

    private StringIds() {
    }
}
