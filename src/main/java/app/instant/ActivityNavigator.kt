/*
 * Starts the activity named by the router data, passing its uri, fragment and extra bundle as
 * intent extras and adding its flags.
 */
package app.instant

import android.content.Context
import android.content.Intent
import com.heytap.webview.extension.activity.RouterData

class ActivityNavigator : ActivityRouter {

    override fun navigate(context: Context, router: RouterData): Boolean {
        val intent = Intent(context, router.activity).apply {
            this.putExtra("\$webext_uri", router.uri)
            this.putExtra("\$webext_fragment", router.fragment)
            this.putExtra("\$webext_ext_bundle", router.extBundle)
            this.addFlags(router.flag)
        }

        context.startActivity(intent)
        // Returns true whenever startActivity returns without throwing.
        return true
    }
}
