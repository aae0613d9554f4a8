/*
 * Builds a themed dialog for one activity with a coloured title, coloured content text and an
 * optional remote image loaded with Glide, plus coloured buttons and show and dismiss listeners.
 * Setters configure the inner builder and return this for chaining. setContentAndImage either
 * hides the image view or starts a Glide load whose listener sets the drawable and its visibility.
 * show() creates the dialog once, attaches both listeners only at that point, and reuses the
 * instance afterwards. dismiss() closes it only while it is visible and has an owner.
 */
package app.instant

import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.nearme.play.sdk.SdkResourceIds

class ImageDialogBuilder(private val activity: Activity) {
    private val builder = com.heytap.nearx.uikit.widget.dialog.ColorAlertDialogs.Builder(activity, SdkResourceIds.StyleRes.ALERT_THEME)
    /**
     * Null until the first show(); the same instance is then reused by show() and dismiss().
     */
    private var dialog: com.heytap.nearx.uikit.widget.dialog.ColorAlertDialog? = null
    private var showListener: DialogInterface.OnShowListener? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    fun getActivity(): Activity {
        return activity
    }

    fun setTitle(title: String): ImageDialogBuilder {
        val spannableString = SpannableString.valueOf(title)
        spannableString.setSpan(ForegroundColorSpan(builder.context.resources.getColor(SdkResourceIds.VoucherConstants.TITLE_COLOR)),
                0, title.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setTitle(spannableString)
        return this
    }

    fun setContentAndImage(content: String, imageUrl: String?): ImageDialogBuilder {
        val contentView = activity.layoutInflater.inflate(SdkResourceIds.LayoutRes.IMAGE_CONTENT, null)
        val contentTextView = contentView.findViewById<TextView>(SdkResourceIds.ViewIdRes.CONTENT_TEXT)
        val imageView = contentView.findViewById<ImageView>(SdkResourceIds.ViewIdRes.IMAGE_VIEW)
        val spannableString = SpannableString.valueOf(content)
        spannableString.setSpan(ForegroundColorSpan(builder.context.resources.getColor(SdkResourceIds.VoucherConstants.CONTENT_COLOR)),
                0, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        contentTextView.text = spannableString

        if (imageUrl.isNullOrEmpty() || !imageUrl.startsWith("http")) {
            imageView.visibility = View.GONE
        } else {
            if (!activity.isFinishing) {
                try {
                    // runOnUiThread runs the lambda at once when already on the UI thread, so only
                    // then can this catch see an exception from the load; when posted from another
                    // thread, the catch does not apply.
                    activity.runOnUiThread { loadImage(this@ImageDialogBuilder, imageUrl, imageView) }
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }

            }
        }
        builder.setBackgroundColor(builder.context.resources.getColor(SdkResourceIds.VoucherConstants.BACKGROUND_COLOR))
        builder.setView(contentView)

        return this
    }

    /**
     * The builder is passed in so Glide is scoped to its activity's lifecycle.
     */
    private fun loadImage(dialogBuilder: ImageDialogBuilder, imageUrl: String, imageView: ImageView?) {
        Glide.with(dialogBuilder.activity).load(imageUrl)
                .a(object : RequestListener<Drawable> {

                    // Returning false lets Glide go on with its normal failure handling on the
                    // target.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: LoadTarget<Drawable>?, isFirstResource: Boolean): Boolean {
                        imageView?.visibility = View.VISIBLE
                        return false
                    }

                    // A null resource hides the view and returns false so Glide proceeds as usual;
                    // otherwise the drawable is set here, and returning true tells Glide the
                    // listener has handled it.
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: LoadTarget<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        if (resource == null) {
                            imageView?.visibility = View.GONE
                            return false
                        }
                        imageView?.setImageDrawable(resource)
                        imageView?.visibility = View.VISIBLE
                        return true
                    }
                }).into(imageView)
    }

    fun setPositiveButton(text: String, listener: DialogInterface.OnClickListener): ImageDialogBuilder {
        builder.setPositiveButton(text, listener)
        // 设置button的颜色
        builder.setPositiveButtonColor(activity.resources.getColor(SdkResourceIds.VoucherConstants.POSITIVE_BUTTON_COLOR))
        return this
    }

    fun setNegativeButton(text: String, listener: DialogInterface.OnClickListener): ImageDialogBuilder {
        // 设置button的颜色
        builder.setNegativeButtonColor(activity.resources.getColor(SdkResourceIds.VoucherConstants.IMAGE_NEGATIVE_BUTTON_COLOR))
        builder.setNegativeButton(text, listener)
        return this
    }

    fun setOnShowListener(listener: DialogInterface.OnShowListener): ImageDialogBuilder {
        this.showListener = listener
        return this
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener): ImageDialogBuilder {
        this.dismissListener = listener
        return this
    }

    fun show() {
        if (dialog == null) {
            dialog = builder.create()
            // The dialog stays stored with no owner, so a later show() reaches the else branch,
            // finds ownerActivity null and does nothing.
            if (activity.isFinishing) {
                return
            }
            dialog!!.setBackgroundColor(activity.resources.getColor(SdkResourceIds.VoucherConstants.BACKGROUND_COLOR))
            // Listeners are attached before the first show() so that showing fires the show
            // listener.
            dialog!!.setOnShowListener(showListener)
            dialog!!.setOnDismissListener(dismissListener)
            dialog!!.show()
            dialog!!.setOwnerActivity(activity)

        } else if (!dialog!!.isShowing) {
            val ownerActivity = dialog!!.ownerActivity
            if (ownerActivity != null && !ownerActivity.isFinishing) {
                dialog!!.show()
            }
        }
    }

    fun dismiss() {
        if (dialog != null) {
            // Does nothing unless a dialog exists, has an owner and is visible.
            if (dialog!!.ownerActivity != null && dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }
}
