/*
 * Message dialog that shows text, cannot be cancelled by an outside touch, and uses its own window
 * animation. Text set before the dialog is created is stored, then applied again in onCreate
 * before the base class builds its views. The onStart and onStop overrides keep a flag recording
 * whether the dialog is showing.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.instant.ResourceIds

/**
 *
 *MessageDialog 信息弹框
 *
 *用于显示文字信息的dialog
 *
 */
open class MessageDialog(context: Context) : NearAlertDialog(context) {

    private var customView: View? = null
    private var messageView: TextView? = null

    private var titleResId = 0

    private var bodyResId = 0

    private var message: CharSequence? = null
    private var shown = false


    override fun initController(resId: Int) {
        initDialogController(resId)
    }

    fun initDialogController(resId: Int) {
        // The double-bang throws if the dialog has no window.
        controller = AlertController(context, this, window!!)
        setCanceledOnTouchOutside(false)
        window!!.setWindowAnimations(ResourceIds.Style.messageDialogAnimation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Zero or negative ids are treated as not set, so the open hooks run only for positive
        // resource ids.
        if (titleResId > 0) {
            setTitleResId(titleResId)
        }
        if (bodyResId > 0) {
            setBodyResId(bodyResId)
        }
        // Copying the mutable property into a local val lets Kotlin smart-cast it to non-null for
        // the call.
        val message = this.message
        if (message != null) {
            setMessage(message)
        }

        // Stored content is applied before the base class's onCreate runs.
        super.onCreate(savedInstanceState)

    }

    override fun onStart() {
        super.onStart()
        shown = true
    }

    override fun onStop() {
        super.onStop()
        shown = false
    }

    // 视图未创建时先保存文本，在 onCreate 中再设置
    override fun setMessage(msg: CharSequence) {
        // With a custom view, the text goes straight to its TextView. Otherwise the text is both
        // saved for onCreate and passed to the base class.
        if (customView != null) {
            messageView?.text = msg
        } else {
            this.message = msg
            super.setMessage(msg)
        }
    }

    open fun setBodyResId(resId: Int) {}

    open fun setTitleResId(resId: Int) {}
}
