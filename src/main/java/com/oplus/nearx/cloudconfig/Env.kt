/*
 * Names the deployment environment; TEST and DEV report debug, and RELEASE does not.
 */
package com.oplus.nearx.cloudconfig

import app.instant.CloudConfigEnv

enum class Env {

    RELEASE, TEST, DEV;

    fun testUpdateUrl(): String = "${CloudConfigEnv.getCloudConfigUrl()}/v2/checkUpdate"

    val isDebug
        get() = when (this) {
            TEST, DEV -> true
            else -> false
        }

}
