/*
 * Contract for launching the destination a RouterData describes from a Context.
 */
package app.instant

import android.content.Context
import com.heytap.webview.extension.activity.RouterData

interface ActivityRouter {
    fun navigate(context: Context, router: RouterData): Boolean
}
