/*
 * Supplies the cloud config signature key and URL.
 */
package app.instant

import com.nearx.env.TestEnv
import com.oplus.nearx.cloudconfig.a_2

object CloudConfigEnv {

    /**
     * Uses the TestEnv key when c() is true, and otherwise the embedded hex constant.
     */
    val a_2.signatureKey: String
        get() {
            return if (this.c()) {
                TestEnv.cloudConfigSignatureKey()
            } else {
                "3059301306072a8648ce3d020106082a8648ce3d0301070342000458cb8f2f16eb356643b9bc7b7251091dc62d40bebe6daedc0572f93faaeeaa30d0972756dae4e181a450e195e3c41aecdafdcb9bfef9739427edeb5eec8d39da"
            }
        }

    /**
     * Returns whatever TestEnv provides, unchanged.
     */
    fun getCloudConfigUrl(): String {
        val url = TestEnv.cloudConfigUrl()
        return url
    }
}
