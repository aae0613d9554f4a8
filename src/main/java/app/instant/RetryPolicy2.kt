package app.instant

import android.content.Context
import com.heytap.nearx.cloudconfig.c

interface RetryPolicy2 {
    fun init(
            cloudConfigCtrl: c,
            context: Context,
            params: Map<String, String>
    )

    fun setTag(tag: String)

    fun reset()

    /**
     * Both implementations here return milliseconds.
     */
    fun getRetryInterval(): Long
}
