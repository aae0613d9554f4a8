/*
 * Declares a sealed marker interface with no members, so its implementations must sit in this
 * module and package.
 */
package com.heytap.httpdns.webkit.extension.api

sealed interface DnsFeature
