/*
 * Retry strategy contract. init hands over the controller, context and params, setTag signals a
 * failed request, reset clears retry state, and getRetryInterval returns the delay.
 */
package app.instant

import android.content.Context
import com.heytap.nearx.cloudconfig.CloudConfigInstance

interface RetryPolicy2 {
    fun init(
            cloudConfigCtrl: CloudConfigInstance,
            context: Context,
            params: Map<String, String>
    )

    fun setTag(tag: String)

    fun reset()

    fun getRetryInterval(): Long
}
