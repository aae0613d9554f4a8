/*
 * Builds a NetResponse from the given request parts at construction. Body and content length stay
 * functions for the receiver to call, and the url passes through StringUtil.nonNull.
 */
package com.heytap.httpdns.webkit.extension.util

import com.heytap.common.util.StringUtil
import com.heytap.nearx.net.NetResponse

class NetRequest2 (
    type: Int,
    url: String?,
    header: Map<String, String>,
    bodyFunction: () -> ByteArray?,
    contentLengthFunction: () -> Long,
    configs: Map<String, Any?>
) {
    val request = NetResponse(
        type,
        StringUtil.nonNull(url),
        header,
        bodyFunction,
        contentLengthFunction,
        configs
    )
}
