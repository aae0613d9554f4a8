/*
 * Wraps a ColorAlertDialogs builder to assemble an alert with a tinted title, a two-part message
 * in a custom layout and one button, and then shows and dismisses it. The setters only feed the
 * builder, so they must run before the first show. That call creates the dialog once, and setters
 * called later do not reach it. setMessage also records whether the activity requests landscape,
 * and show reads that flag to fix the window height.
 */
package app.instant

import android.app.Activity
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.nearme.play.sdk.R

class DialogBuilder (private val activity: Activity) {
    private val builder: com.heytap.nearx.uikit.widget.dialog.ColorAlertDialogs.Builder = com.heytap.nearx.uikit.widget.dialog.ColorAlertDialogs.Builder(activity, R.style.ALERT_THEME)
    /**
     * Stays null until the first show call, and dismiss treats null as nothing to dismiss.
     */
    private var dialog : com.heytap.nearx.uikit.widget.dialog.ColorAlertDialog? = null
    /**
     * 设置对话框标题。
     *
     * @param title 标题文本内容。
     * @return 当前 Builder 实例，支持链式调用。
     */
    fun setTitle(title: String) :DialogBuilder{
        val spannableString = SpannableString.valueOf(title);
        spannableString.setSpan(
            ForegroundColorSpan(builder.context.resources.getColor(R.color.TITLE_COLOR)), 0,
            title.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.setTitle(spannableString)
        return this
    }
    /**
     * Set only inside setMessage, so a dialog built without setMessage is never resized in show.
     */
    private var landscape: Boolean = false
    /**
     * 设置对话框主体内容（自定义视图）。
     *
     * 此方法会加载一个自定义布局文件，并根据当前屏幕方向是否为横屏，
     * 显示或隐藏布局中的两个视图。同时设置两段文字的颜色。
     *
     * @param content 对话框第一部分的富文本内容。
     * @param contentEnd 对话框第二部分的富文本内容。
     * @return 返回 DialogBuilder 实例以支持链式调用。
     */
    fun setMessage(content: String, contentEnd: String): DialogBuilder{
        val ssContent = SpannableString.valueOf(content)

        // 判断当前屏幕方向是否为横屏模式
        when (activity.requestedOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> landscape = true
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE -> landscape = true
        }

        // 加载自定义对话框布局文件
        val customView: View = activity.layoutInflater.inflate(R.layout.alert_content, null);
        if (landscape) {
            customView.findViewById<View>(R.id.LANDSCAPE_TOP)?.visibility = View.VISIBLE
            customView.findViewById<View>(R.id.LANDSCAPE_BOTTOM)?.visibility = View.VISIBLE
        } else {
            customView.findViewById<View>(R.id.LANDSCAPE_TOP)?.visibility = View.GONE
            customView.findViewById<View>(R.id.LANDSCAPE_BOTTOM)?.visibility = View.GONE
        }

        // 获取主体文字显示控件
        val contentView = customView.findViewById<TextView>(R.id.CONTENT_TEXT)
        val contentEndView = customView.findViewById<TextView>(R.id.CONTENT_END_TEXT)

        // 对主体文字部分设置一定颜色
        ssContent.setSpan(
            ForegroundColorSpan(builder.context.resources.getColor(R.color.CONTENT_COLOR)), 0,
            ssContent.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        contentView.text = ssContent;
        val ssContent2 = SpannableString.valueOf(contentEnd);
        // 对第二部分文字设置颜色
        ssContent2.setSpan(
            ForegroundColorSpan(builder.context.resources.getColor(R.color.CONTENT_COLOR)), 0,
            ssContent2.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        contentEndView.text = ssContent2;
        // The background color is applied only when setMessage is called.
        builder.setBackgroundColor(builder.context.resources.getColor(R.color.BACKGROUND_COLOR))

        // 设置自定义视图
        builder.setView(customView)
        return this
    }

    /**
     * 设置对话框的按钮。
     *
     * @param text 按钮上显示的文本。
     * @param listener 按钮点击时的监听器，接收 DialogInterface 和点击位置作为参数。
     * @return 当前 Builder 实例，允许链式调用。
     */
    fun setButton(text: String, listener: DialogInterface.OnClickListener): DialogBuilder {
        builder.setNegativeButtonColor(activity.resources.getColor(R.color.POSITIVE_BUTTON_COLOR));
        builder.setNegativeButton(text, listener)
        return this
    }
    private var dismissListener: DialogInterface.OnDismissListener?=null
    fun setOnDismissListener(listener: DialogInterface.OnDismissListener): DialogBuilder{
        // Stored rather than passed to the builder, because show attaches it to the dialog on the
        // first call.
        this.dismissListener = listener
        return this
    }
    // 显示对话框，横屏时设置窗口高度
    fun show(){
        // builder.create() runs only on the first call, and later calls reuse the same dialog. If the
        // activity is finishing on that first call, the dialog is kept but no owner is set, so
        // later calls do not show it either.
        if(dialog == null){
            dialog = builder.create()

            // 检查 Activity 是否正在结束
            if (activity.isFinishing) return
            dialog!!.setOnDismissListener(dismissListener)
            dialog!!.show()
            // The owner is set only after showing, and both the else branch and dismiss rely on it
            // to tell a shown dialog from one created while the activity was finishing.
            dialog!!.setOwnerActivity(activity)
        }else{
            if (dialog!!.isShowing) return
            val oActivity = dialog!!.ownerActivity
            // Reshows only while the owner activity is still alive and not finishing.
            if (oActivity != null && !oActivity.isFinishing) {
                dialog!!.show()
            }
        }
        if(landscape) {
            val lp: WindowManager.LayoutParams? = dialog?.window?.attributes
            lp?.apply {
                // Fixes the window height at 300 dp converted to pixels for the dialog's context,
                // and the width is left as the window had it.
                height = com.nearme.play.sdk.common.DisplayUtil2.dpToPx(dialog!!.context, 300f)
                // The attributes are assigned back to the window so that the height change takes
                // effect.
                dialog!!.window?.attributes = lp
            }
        }
    }
    fun dismiss(){
        // Acts only on a created dialog that has an owner and is showing, so calling dismiss
        // before show or twice does nothing.
        if(dialog != null){
            if(dialog!!.ownerActivity != null){
                if(dialog!!.isShowing){
                    dialog!!.dismiss()
                }
            }
        }
    }

}
