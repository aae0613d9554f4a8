/*
 * Routes WebView chrome callbacks into a WebExtFragment. Console messages go to UiKitManager's
 * listeners, and progress, title and icon go to the fragment. JavaScript alert, confirm, prompt
 * and before-unload requests become ColorAlertDialogs wired to this package's listener classes.
 * Each dialog handler returns true and resolves its JsResult later through one of those listeners.
 * showWithCancelOnDestroy registers a CancelOnDestroyObserver so a destroyed fragment still
 * releases waiting script. File chooser requests start an activity through the fragment with
 * REQUEST_CODE and a handler that feeds the chosen URIs back.
 */
package com.heytap.webview.extension.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.appcompat.app.AppCompatDialog
import app.instant.ResourceIds2
import app.instant.UiKitManager
import com.heytap.nearx.uikit.widget.dialog.ColorAlertDialogs
import com.heytap.nearx.uikit.widget.edittext.NearEditText
import com.heytap.webview.extension.utils.FileChooserHelper

/**
 * WebChromeClient基类
 */
open class WebChromeClient(protected var fragment: WebExtFragment): android.webkit.WebChromeClient() {

    companion object {
        /**
         * Request code used by both file chooser paths when starting activities through the
         * fragment; the matching result handler is passed with it.
         */
        const val REQUEST_CODE = 0xffe1
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        UiKitManager.getConsoleListeners().onConsoleMessage(consoleMessage)
        // Returning false keeps WebView's default console handling after the listeners have seen
        // the message.
        return false
    }

    override fun onProgressChanged(webView: WebView, newProgress: Int) {
        fragment.onProgressChanged(newProgress)
    }

    /**
     * Ties the dialog's JsResult to the fragment lifecycle: the observer cancels it at ON_DESTROY,
     * and the dismiss listener unregisters the observer so an answered dialog is not cancelled
     * again later.
     */
    private fun showWithCancelOnDestroy(dialog: AppCompatDialog, result: JsResult) {
        val observer = CancelOnDestroyObserver(result)
        fragment.addLifecycleObserver(observer)
        // A Dialog cancel also ends in dismiss, so both the button paths and the cancel path
        // remove the observer.
        dialog.setOnDismissListener { fragment.removeLifecycleObserver(observer) }
        dialog.show()
    }

    /**
     * OK and cancel both confirm, since an alert has no answer to give; script waits until one
     * runs or the fragment is destroyed.
     */
    override fun onJsAlert(webView: WebView, url: String, message: String, result: JsResult): Boolean {
        val dialog = ColorAlertDialogs.Builder(webView.context).apply {
            setTitle(ResourceIds2.Strings.alertTitle)
            setMessage(message)
            setPositiveButton(ResourceIds2.Strings.ok, AlertOkClickListener(result))
            setOnCancelListener(AlertCancelListener(result))
        }.create()
        showWithCancelOnDestroy(dialog, result)
        return true
    }

    override fun onJsConfirm(webView: WebView, url: String, message: String, result: JsResult): Boolean {
        val dialog = ColorAlertDialogs.Builder(webView.context).apply {
            setTitle(ResourceIds2.Strings.confirmTitle)
            setMessage(message)
            setPositiveButton(ResourceIds2.Strings.ok, ConfirmOkClickListener(result))
            setNegativeButton(ResourceIds2.Strings.cancel, ConfirmCancelClickListener(result))
            setOnCancelListener(ConfirmCancelListener(result))
        }.create()
        showWithCancelOnDestroy(dialog, result)
        return true
    }

    override fun onJsPrompt(webView: WebView, url: String, message: String, defaultValue: String, result: JsPromptResult): Boolean {
        val promptDialogLayout = View.inflate(webView.context, ResourceIds2.Layout.promptDialog, null)
        val editText = promptDialogLayout.findViewById<NearEditText>(ResourceIds2.Id.editText)
        // defaultValue is shown only as the top hint, not prefilled; PromptOkClickListener
        // substitutes it when the field is left empty.
        editText.setTopHint(defaultValue)
        val dialog = ColorAlertDialogs.Builder(webView.context).apply {
            setTitle(ResourceIds2.Strings.promptTitle)
            setMessage(message)
            setView(promptDialogLayout)
            setPositiveButton(ResourceIds2.Strings.ok, PromptOkClickListener(editText, result, defaultValue))
            setNegativeButton(ResourceIds2.Strings.cancel, PromptCancelClickListener(result))
            setOnCancelListener(PromptCancelListener(result))
        }.create()
        showWithCancelOnDestroy(dialog, result)
        return true
    }

    /**
     * Confirming lets navigation leave the page; the Cancel button or cancelling the dialog keeps
     * the user on it.
     */
    override fun onJsBeforeUnload(webView: WebView, url: String, message: String, result: JsResult): Boolean {
        val dialog = ColorAlertDialogs.Builder(webView.context).apply {
            setTitle(ResourceIds2.Strings.beforeUnloadTitle)
            setMessage(message)
            setPositiveButton(ResourceIds2.Strings.ok, BeforeUnloadOkClickListener(result))
            setNegativeButton(ResourceIds2.Strings.cancel, BeforeUnloadCancelClickListener(result))
            setOnCancelListener(BeforeUnloadCancelListener(result))
        }.create()
        showWithCancelOnDestroy(dialog, result)
        return true
    }

    override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
        val activity = fragment.getActivity()
        if (activity != null) {
            val chooserIntent = fileChooserParams.createIntent()
            // EXTRA_ALLOW_MULTIPLE is true only in MODE_OPEN_MULTIPLE; in that mode results arrive
            // as ClipData in FileChooserResultHandler.
            chooserIntent.putExtra(
                    Intent.EXTRA_ALLOW_MULTIPLE,
                    fileChooserParams.mode == FileChooserParams.MODE_OPEN_MULTIPLE)
            // Wrapping the picker in ACTION_CHOOSER lets the holder's capture intents appear as
            // extra initial choices beside it.
            val intent = Intent(Intent.ACTION_CHOOSER)
            intent.putExtra(Intent.EXTRA_INTENT, chooserIntent)
            // The holder is created before launch and handed to the result handler, which reads
            // its capture URI or deletes it if the chooser is cancelled.
            val holder = FileChooserHelper.createCaptureIntents(activity, fileChooserParams.acceptTypes, fileChooserParams.isCaptureEnabled)
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, holder.initialIntents())
            fragment.startActivityForResult(intent, REQUEST_CODE, FileChooserResultHandler(activity, holder, this, fileChooserParams, filePathCallback))
        }
        // Without an activity nothing is started, and false tells WebView that filePathCallback
        // will not be invoked.
        return activity != null
    }

    @Deprecated("deprecated for API 19")
    override fun openFileChooser(uploadFile: ValueCallback<Uri>, acceptType: String, capture: String) {
        val activity = fragment.getActivity()
        if (activity != null) {
            var intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = acceptType
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent = Intent.createChooser(intent, fragment.getString(ResourceIds2.Strings.chooseFile))
            fragment.startActivityForResult(intent, REQUEST_CODE, OpenFileChooserResultHandler(activity, this, acceptType, uploadFile))
        }
    }

    /**
     * The title may be null and is passed to the fragment unchanged.
     */
    override fun onReceivedTitle(view: WebView, title: String?) {
        fragment.onReceivedTitle(title)
    }

    override fun onReceivedIcon(view: WebView, icon: Bitmap?) {
        fragment.onReceivedIcon(icon)
    }
}
