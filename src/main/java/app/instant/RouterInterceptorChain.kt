/*
 * Sends a navigation request through ActivityRouter interceptors and stops at the first one that
 * returns true. If none does, it returns false.
 */
package app.instant

import android.content.Context
import com.heytap.webview.extension.activity.RouterData

class RouterInterceptorChain : ActivityRouter {
    private val interceptors: MutableList<ActivityRouter> = ArrayList()
    fun addInterceptor(routerInterceptor: ActivityRouter) {
        // Inserting at index 0 means the most recently added interceptor is asked first.
        interceptors.add(0, routerInterceptor)
    }

    override fun navigate(context: Context, router: RouterData): Boolean {
        for (interceptor in interceptors) {
            if (interceptor.navigate(context, router)) {
                return true
            }
        }
        return false
    }
}
