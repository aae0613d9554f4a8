/*
 * Declares one no-argument getAppId method with no return value.
 */
package com.oplus.nearx.track.internal.remoteconfig

interface Refreshable {
    fun getAppId()
}
