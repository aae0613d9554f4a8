/*
 * TEST and DEV count as debug; the test update URL appends the config path to the test base URL.
 */
package com.heytap.nearx.cloudconfig

import app.instant.DeviceUtil2
import com.heytap.env.TestEnv

enum class Env {
    RELEASE, TEST, DEV;

    fun isDebug() = this == DEV || this == TEST

    fun testUpdateUrl() = TestEnv.cloudConfigUrl() + DeviceUtil2.configPath()
}
