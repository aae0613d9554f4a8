/*
 * Sorts the ids into three nested objects by kind: view ids, layouts and strings. Callers reach
 * each one as ResourceIds2.Id.webView and the like, and each nested object reads its values when
 * it is first used.
 */
package app.instant

/**
 * Ids of the web-view extension resources (fragments, prompt dialog and its texts); each points at
 * R.
 */
object ResourceIds2 {
    object Id {
        val debugStatusLayer = R.id.debugStatusLayer
        val defaultStatusLayer = R.id.defaultStatusLayer
        val editText = R.id.editText
        val fragmentContainer = R.id.fragmentContainer
        val loadButton = R.id.loadButton
        val toolbar = R.id.toolbar
        val urlInput = R.id.urlInput
        val webView = R.id.webView
    }

    object Layout {
        val debugStyle = R.layout.debug_style
        val defaultStyle = R.layout.default_style
        val promptDialog = R.layout.prompt_dialog
    }

    /**
     * These are string resource ids, not the texts themselves, so a Context is needed to turn them
     * into words.
     */
    object Strings {
        val alertTitle = R.string.alertTitle
        val beforeUnloadTitle = R.string.beforeUnloadTitle
        val cancel = R.string.cancel
        val chooseFile = R.string.chooseFile
        val confirmTitle = R.string.confirmTitle
        val ok = R.string.ok
        val promptTitle = R.string.promptTitle
    }
}
