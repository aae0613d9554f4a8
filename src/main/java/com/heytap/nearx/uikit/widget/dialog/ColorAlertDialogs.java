/*
 * ColorAlertDialogs.Builder overrides the base builder's setters only to return its own type, so
 * that a chain of calls can still reach the color setters. Its create builds a ColorAlertDialog
 * from the inherited params, theme and list layout, applies the params to the dialog's controller,
 * sets cancel, dismiss and key handling on the dialog, and hands over the button colors that this
 * builder keeps apart from the params.
 */
package com.heytap.nearx.uikit.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Holds the builder of {@link ColorAlertDialog} dialogs.
 */
public class ColorAlertDialogs {

    /**
     * NearAlertDialog.Builder with colors, whose setters return this builder.
     */
    public static class Builder extends NearAlertDialog.Builder {

        /**
         * Null until the matching setter is called; null keeps the button's default color.
         */
        private Integer positiveButtonColor;
        private Integer negativeButtonColor;

        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int theme) {
            super(context, theme);
        }

        @Override
        public Builder setTitle(int titleId) {
            // Each override calls the base setter and returns this with the narrower type; the
            // base setters that are not overridden still return the base builder type.
            super.setTitle(titleId);
            return this;
        }

        @Override
        public Builder setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public Builder setMessage(int messageId) {
            super.setMessage(messageId);
            return this;
        }

        @Override
        public Builder setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public Builder setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }

        @Override
        public Builder setView(View view) {
            super.setView(view);
            return this;
        }

        @Override
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            super.setPositiveButton(textId, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            super.setNegativeButton(textId, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            super.setNegativeButton(text, listener);
            return this;
        }

        @Override
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            super.setPositiveButton(text, listener);
            return this;
        }

        @Override
        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            super.setOnCancelListener(onCancelListener);
            return this;
        }

        @Override
        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            super.setOnDismissListener(onDismissListener);
            return this;
        }

        /**
         * The dialog's background color.
         */
        @Override
        public Builder setBackgroundColor(int color) {
            super.setBackgroundColor(color);
            return this;
        }

        /**
         * The negative button's text color.
         */
        public Builder setNegativeButtonColor(int color) {
            // Stored in this builder, not in params, and reaches the dialog only through create.
            negativeButtonColor = color;
            return this;
        }

        /**
         * The positive button's text color.
         */
        public Builder setPositiveButtonColor(int color) {
            positiveButtonColor = color;
            return this;
        }

        /**
         * Makes the dialog as the plain builder does, with the button colors given here.
         */
        @Override
        public ColorAlertDialog create() {
            // Uses the params, themeId and listLayout that the base builder holds.
            ColorAlertDialog dialog =
                    new ColorAlertDialog(params.context, themeId, listLayout);
            // Must happen before the dialog is shown, because the controller shows stored values
            // only when its content is installed.
            params.apply(dialog.controller);
            dialog.setCancelable(params.cancelable);
            dialog.setOnCancelListener(params.onCancelListener);
            dialog.setOnDismissListener(params.onDismissListener);
            // A key listener is set only when one was given.
            if (params.onKeyListener != null) {
                dialog.setOnKeyListener(params.onKeyListener);
            }
            // The dialog applies these colors in its onCreate, after the buttons exist.
            dialog.setButtonColors(positiveButtonColor, negativeButtonColor);
            return dialog;
        }
    }
}
