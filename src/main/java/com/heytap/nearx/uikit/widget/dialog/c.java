package com.heytap.nearx.uikit.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Holds the short-named builder of {@link com.heytap.nearx.uikit.widget.dialog.a_2} dialogs.
 */
public class c {

    /**
     * NearAlertDialog.Builder under short names, with colors. Buttons given by text id are:
     * a = positive, b = negative; buttons given as text are: a = negative, b = positive.
     */
    public static class a_2 extends NearAlertDialog.Builder {

        private Integer positiveButtonColor;
        private Integer negativeButtonColor;

        public a_2(Context context) {
            super(context);
        }

        public a_2(Context context, int theme) {
            super(context, theme);
        }

        public Context a() {
            return getContext();
        }

        public a_2 a(int titleId) {
            setTitle(titleId);
            return this;
        }

        public a_2 a(CharSequence title) {
            setTitle(title);
            return this;
        }

        public a_2 b(int messageId) {
            setMessage(messageId);
            return this;
        }

        public a_2 b(CharSequence message) {
            setMessage(message);
            return this;
        }

        public a_2 a(boolean cancelable) {
            setCancelable(cancelable);
            return this;
        }

        public a_2 a(View view) {
            setView(view);
            return this;
        }

        public a_2 a(int textId, DialogInterface.OnClickListener listener) {
            setPositiveButton(textId, listener);
            return this;
        }

        public a_2 b(int textId, DialogInterface.OnClickListener listener) {
            setNegativeButton(textId, listener);
            return this;
        }

        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            setNegativeButton(text, listener);
            return this;
        }

        public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
            setPositiveButton(text, listener);
            return this;
        }

        public a_2 a(DialogInterface.OnCancelListener onCancelListener) {
            setOnCancelListener(onCancelListener);
            return this;
        }

        public a_2 a(DialogInterface.OnDismissListener onDismissListener) {
            setOnDismissListener(onDismissListener);
            return this;
        }

        /**
         * The dialog's background color.
         */
        public a_2 c(int color) {
            setBackgroundColor(color);
            return this;
        }

        /**
         * The negative button's text color.
         */
        public a_2 d(int color) {
            negativeButtonColor = color;
            return this;
        }

        /**
         * The positive button's text color.
         */
        public a_2 e(int color) {
            positiveButtonColor = color;
            return this;
        }

        /**
         * Makes the dialog, as create() does.
         */
        public com.heytap.nearx.uikit.widget.dialog.a_2 b() {
            com.heytap.nearx.uikit.widget.dialog.a_2 dialog =
                    new com.heytap.nearx.uikit.widget.dialog.a_2(params.context, themeId, listLayout);
            params.apply(dialog.controller);
            dialog.setCancelable(params.cancelable);
            dialog.setOnCancelListener(params.onCancelListener);
            dialog.setOnDismissListener(params.onDismissListener);
            if (params.onKeyListener != null) {
                dialog.setOnKeyListener(params.onKeyListener);
            }
            dialog.setButtonColors(positiveButtonColor, negativeButtonColor);
            return dialog;
        }
    }
}
