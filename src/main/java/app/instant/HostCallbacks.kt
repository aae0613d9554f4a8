/*
 * Describes what a host supplies: a Context, message sending with a string payload, callback
 * registration under a webId, an enabled switch and a theme colour.
 */
package app.instant

import android.content.Context

interface HostCallbacks {
    fun getContext(): Context

    fun sendMessage(event: Any?, payload: String)

    fun registerCallback(webId: String, callback: () -> Unit)

    fun setEnabled(enabled: Boolean)

    fun setTheme(themeColor: Int)
}
