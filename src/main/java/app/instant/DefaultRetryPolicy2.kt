/*
 * Retry policy that never retries: setTag only logs the failure, and only once init has stored a
 * controller.
 */
package app.instant

import android.content.Context
import com.heytap.nearx.cloudconfig.CloudConfigInstance

class DefaultRetryPolicy2 : RetryPolicy2 {
    private var cloudConfigCtrl: CloudConfigInstance? = null
    override fun init(
            cloudConfigCtrl: CloudConfigInstance,
            context: Context,
            params: Map<String, String>
    ) {
        this.cloudConfigCtrl = cloudConfigCtrl
    }

    override fun setTag(tag: String) {
        cloudConfigCtrl?.let {
            cloudConfigCtrl?.getLogger()?.let {
                it.i("DefaultRetryPolicyTAG", "request failed.....default policy catch")
            }
        }
    }

    override fun reset() {
        // do nothing
    }

    /**
     * Fixed 30 s in milliseconds, matching CustomRetryPolicy's default interval.
     */
    override fun getRetryInterval(): Long =
            30000L
}
