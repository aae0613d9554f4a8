/*
 * Builds CloudConfigParams for one app id, one function per kind of config. Each result pairs a
 * cloud tag with a file name, and the app id is formatted into whichever of the two varies. Test
 * mode picks a "_test" variant of either the tag or the file name, depending on the config.
 */
package com.oplus.nearx.track.internal.remoteconfig

import app.instant.CloudConfigParams

object ConfigFactory {

    fun getDomainConfig(appId: Long, isTestMode: Boolean): CloudConfigParams {
        // For app id 123 in test mode this yields the file "BUSINESS_123_DOMAIN_TEST" under the
        // fixed domain tag.
        val fileName = if (isTestMode) "BUSINESS_%s_DOMAIN_TEST" else "BUSINESS_%s_DOMAIN"
        return CloudConfigParams(appId, "global-domain_1281", String.format(fileName, appId))
    }

    fun getCompassConfig(appId: Long, isTestMode: Boolean): CloudConfigParams {
        // The compass, event rule and ban list configs all share this tag. Test mode changes only
        // the tag, for example "compass_123_test", while the file name stays the same.
        val cloudTag: String = if (isTestMode) "compass_%s_test" else "compass_%s"
        val cloudVersionTag: String = String.format(cloudTag, appId)
        val fileName = String.format("BUSINESS_%s_CONFIG", appId)
        return CloudConfigParams(appId, cloudVersionTag, fileName)
    }

    fun getGlobalConfig(appId: Long, isTestMode: Boolean): CloudConfigParams {
        // The global config uses a fixed tag for every app, and test mode changes only the file
        // name.
        val fileName = if (isTestMode) "TrackGlobalConfig3_test" else "TrackGlobalConfig3"
        return CloudConfigParams(appId, "50351", fileName)
    }

    fun getEventRuleConfig(appId: Long, isTestMode: Boolean): CloudConfigParams {
        val cloudTag: String = if (isTestMode) "compass_%s_test" else "compass_%s"
        val cloudVersionTag: String = String.format(cloudTag, appId)
        val fileName = String.format("BUSINESS_%s_EventRule_V3", appId)
        return CloudConfigParams(appId, cloudVersionTag, fileName)
    }

    fun getBanListConfig(appId: Long, isTestMode: Boolean): CloudConfigParams {
        val cloudTag: String = if (isTestMode) "compass_%s_test" else "compass_%s"
        val cloudVersionTag: String = String.format(cloudTag, appId)
        val fileName = String.format("BUSINESS_%s_BanList_V3", appId)
        return CloudConfigParams(appId, cloudVersionTag, fileName)
    }
}
