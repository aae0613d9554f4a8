/*
 * Wraps a themed alert-dialog builder bound to one activity so callers can chain a title, two-part
 * content, coloured buttons and a dismiss listener, then show or dismiss a single dialog. Each
 * setter colours its text with resource colours and passes it to the inner builder. show() creates
 * the dialog on its first call and reuses that instance afterwards. setContent records from the
 * requested orientation whether the activity is landscape, and show() reads that to fix the window
 * height, so setContent must run before show(). The dismiss listener is read only when the dialog
 * is first created.
 */
package app.instant

import android.app.Activity
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.nearme.play.sdk.SdkResourceIds
import com.nearme.play.sdk.common.DisplayUtil2

class AlertDialogBuilder(private val activity: Activity) {
    /**
     * Set to true by setContent for landscape or sensor-landscape requests, and read by show() to
     * give the window a 300 dp height.
     */
    private var landscape: Boolean = false
    private val builder = com.heytap.nearx.uikit.widget.dialog.ColorAlertDialogs.Builder(activity, SdkResourceIds.StyleRes.ALERT_THEME)
    /**
     * Null until the first show(); after that, every show() and dismiss() works on this same
     * instance.
     */
    private var dialog: com.heytap.nearx.uikit.widget.dialog.ColorAlertDialog? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    fun setTitle(title: String): AlertDialogBuilder {
        val spannableString = SpannableString.valueOf(title)
        // The span runs from 0 to title.length, so the whole title is coloured;
        // INCLUSIVE_EXCLUSIVE extends the colour to text inserted at the start but not to text
        // appended at the end.
        spannableString.setSpan(ForegroundColorSpan(builder.context.resources.getColor(SdkResourceIds.VoucherConstants.TITLE_COLOR)),
                0, title.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setTitle(spannableString)
        return this
    }

    fun setContent(content: String, contentEnd: String): AlertDialogBuilder {
        // requestedOrientation is what the activity asked for, not the current rotation; any other
        // value, such as unspecified, leaves the flag unchanged.
        val orientation = activity.requestedOrientation
        when (orientation) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> landscape = true
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE -> landscape = true
        }

        // Inflated with no parent because the builder attaches it later through setView.
        val contentView = activity.layoutInflater.inflate(SdkResourceIds.LayoutRes.ALERT_CONTENT, null)
        val topView = contentView.findViewById<View>(SdkResourceIds.ViewIdRes.LANDSCAPE_TOP)
        val bottomView = contentView.findViewById<View>(SdkResourceIds.ViewIdRes.LANDSCAPE_BOTTOM)
        // The ?. calls skip the top and bottom views if the layout lacks them, whereas the two
        // text views below are dereferenced directly and must exist.
        if (landscape) {
            topView?.visibility = View.VISIBLE
            bottomView?.visibility = View.VISIBLE
        } else {
            topView?.visibility = View.GONE
            bottomView?.visibility = View.GONE
        }

        val contentTextView = contentView.findViewById<TextView>(SdkResourceIds.ViewIdRes.CONTENT_TEXT)
        val contentEndTextView = contentView.findViewById<TextView>(SdkResourceIds.ViewIdRes.CONTENT_END_TEXT)
        val spannableString = SpannableString.valueOf(content)
        spannableString.setSpan(ForegroundColorSpan(builder.context.resources.getColor(SdkResourceIds.VoucherConstants.CONTENT_COLOR)),
                0, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        contentTextView.text = spannableString

        val spannableString2 = SpannableString.valueOf(contentEnd)
        spannableString2.setSpan(ForegroundColorSpan(builder.context.resources.getColor(SdkResourceIds.VoucherConstants.CONTENT_COLOR)),
                0, spannableString2.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        contentEndTextView.text = spannableString2
        // The background colour is set on the builder here and again on the created dialog in
        // show().
        builder.setBackgroundColor(builder.context.resources.getColor(SdkResourceIds.VoucherConstants.BACKGROUND_COLOR))
        builder.setView(contentView)

        return this
    }

    fun setPositiveButton(text: String, listener: DialogInterface.OnClickListener): AlertDialogBuilder {
        builder.setPositiveButton(text, listener)
        // 设置button的颜色
        builder.setPositiveButtonColor(activity.resources.getColor(SdkResourceIds.VoucherConstants.POSITIVE_BUTTON_COLOR))
        return this
    }

    fun setNegativeButton(text: String, listener: DialogInterface.OnClickListener): AlertDialogBuilder {
        // 设置button的颜色
        builder.setNegativeButtonColor(activity.resources.getColor(SdkResourceIds.VoucherConstants.NEGATIVE_BUTTON_COLOR))
        builder.setNegativeButton(text, listener)
        return this
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener): AlertDialogBuilder {
        this.dismissListener = listener
        return this
    }

    fun show() {
        if (dialog == null) {
            dialog = builder.create()
            // By now the dialog is stored but its owner was never set, so a later show() takes the
            // else branch, finds ownerActivity null and shows nothing; this return also skips the
            // landscape height below.
            if (activity.isFinishing) {
                return
            }
            dialog!!.setBackgroundColor(activity.resources.getColor(SdkResourceIds.VoucherConstants.BACKGROUND_COLOR))
            dialog!!.setOnDismissListener(dismissListener)
            dialog!!.show()
            // The owner is set after show(); the reuse branch and dismiss() both depend on it
            // being non-null.
            dialog!!.setOwnerActivity(activity)
        } else {
            // An already visible dialog returns here, so the height adjustment below runs only for
            // first creation or a hidden reused dialog.
            if (dialog!!.isShowing) {
                return
            }
            val ownerActivity = dialog!!.ownerActivity
            if (ownerActivity != null && !ownerActivity.isFinishing) {
                dialog!!.show()
            }
        }

        // 设置aps的高度
        if (landscape) {
            if (dialog == null) {
                return
            }
            val window = dialog!!.window
            val lps = window?.attributes

            if (lps != null) {
                // 300 dp is converted to pixels for the dialog's own context, so the height tracks
                // screen density.
                lps.height = DisplayUtil2.dpToPx(dialog!!.context, 300f)
                // The modified attributes are written back to the window, because changing the
                // object alone does not update the window.
                dialog!!.window?.attributes = lps
            }
        }
    }

    fun dismiss() {
        if (dialog != null) {
            // Does nothing unless show() reached setOwnerActivity and the dialog is currently
            // visible.
            if (dialog!!.ownerActivity != null && dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }
}
