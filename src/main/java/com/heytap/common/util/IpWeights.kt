package com.heytap.common.util

import okhttp3.httpdns.IpInfo

/**
 * Sets each address record's weight to what weightOf gives for its ip.
 */
fun List<IpInfo>.applyWeights(weightOf: (String) -> Int) {
    forEach { it.weight = weightOf(it.ip) }
}
