package com.heytap.nearx.taphttp.statitics

/**
 * Whether network statistics are sent, to which callback, and how many are kept: one event in
 * sampleRatio.
 */
class HttpStatConfig(val enable: Boolean, val statisticCallback: StatisticCallback?, val sampleRatio: Int)
