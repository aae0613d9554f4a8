/*
 * ColorAlertDialog holds the two button colors that its builder hands over, then colors the
 * buttons after the base dialog's onCreate has run. The background color goes to the controller,
 * which sets it on the window straight away.
 */
package com.heytap.nearx.uikit.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

/**
 * A {@link NearAlertDialog} with its own background and button text colors, made by
 * {@link ColorAlertDialogs.Builder}.
 */
public class ColorAlertDialog extends NearAlertDialog {

    /**
     * Null keeps the button's default color.
     */
    private Integer positiveButtonColor;
    private Integer negativeButtonColor;

    ColorAlertDialog(Context context, int themeId, int listLayout) {
        super(context, themeId, false, listLayout);
    }

    /**
     * Sets the dialog's background color.
     */
    public void setBackgroundColor(int color) {
        controller.setBackgroundColor(color);
    }

    /**
     * Called by the builder's create before the dialog is shown.
     */
    void setButtonColors(Integer positive, Integer negative) {
        positiveButtonColor = positive;
        negativeButtonColor = negative;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs after super.onCreate; a button that getButton does not return, or a null color, is
        // left as it is.
        colorButton(DialogInterface.BUTTON_POSITIVE, positiveButtonColor);
        colorButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonColor);
    }

    private void colorButton(int whichButton, Integer color) {
        Button button = controller.getButton(whichButton);
        if (button != null && color != null) {
            button.setTextColor(color);
        }
    }
}
