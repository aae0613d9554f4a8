package com.heytap.nearx.taphttp.statitics

import com.ixtavio.cmn.func.mixnet.api.param.HttpStatConfig

/**
 * Receives the network statistics events; the same callback the mixed-network settings carry.
 */
typealias StatisticCallback = HttpStatConfig.StatisticCallback
