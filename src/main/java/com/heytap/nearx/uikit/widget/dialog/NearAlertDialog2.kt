/*
 * Bottom-anchored alert dialog whose controller depends on a layout id. The fourth constructor
 * argument is passed as that layout id, and its builder passes its list layout there. A positive
 * id gives a controller built on that layout and lets an outside touch cancel the dialog. Zero or
 * below gives the default controller and blocks outside-touch cancelling.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import android.view.Gravity

open class NearAlertDialog2(context: Context, nx_theme: Int, createThemeContextWrapper: Boolean, mDeleteDialogOption: Int) :
        NearAlertDialog(context, nx_theme, createThemeContextWrapper, mDeleteDialogOption) {

    init {
        initController2(mDeleteDialogOption)
    }

    override fun initController(layoutResId: Int) {
        initController2(layoutResId)
    }

    fun initController2(layoutResId: Int) {
        // For example, a value of 0 falls to the else branch and keeps the dialog open when the
        // user touches outside it.
        if (layoutResId > 0) {
            this.controller = AlertController(context, this, window, layoutResId)
            setCanceledOnTouchOutside(true)
        } else {
            this.controller = AlertController(context, this, window)
            setCanceledOnTouchOutside(false)
        }
        // Setting the gravity pins the window to the bottom edge and stretches it across the full
        // width.
        window?.attributes?.let {
            it.gravity = Gravity.BOTTOM or Gravity.FILL_HORIZONTAL
        }
    }


    open class Builder : NearAlertDialog.Builder {

        constructor(context: Context) : super(context)

        constructor(context: Context, nx_theme: Int) : super(context, nx_theme)

        override fun create(): NearAlertDialog {
            val dialog = NearAlertDialog2(params.context, themeId, false, listLayout)
            // The builder's params are applied only after construction, so they go onto the
            // controller that init has just created.
            this.params.apply(dialog.controller)
            dialog.setCancelable(params.cancelable)
            dialog.setOnCancelListener(this.params.onCancelListener)
            dialog.setOnDismissListener(this.params.onDismissListener)
            val onKeyListener = this.params.onKeyListener
            // A key listener is set only when the builder was given one.
            if (onKeyListener != null) {
                dialog.setOnKeyListener(onKeyListener)
            }
            return dialog
        }

    }
}
