package com.heytap.nearx.okhttp.trace

import com.heytap.common.Logger2

/**
 * The request tracing of one product, writing through the product's logger.
 */
class Trace(val logger: Logger2)
