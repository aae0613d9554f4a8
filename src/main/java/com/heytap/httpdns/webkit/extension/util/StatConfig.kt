/*
 * Holds statistics settings, which default to enabled with a sample ratio of 1.
 */
package com.heytap.httpdns.webkit.extension.util

data class StatConfig(val enable: Boolean = true, val sampleRatio: Int = 1)
