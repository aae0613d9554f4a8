package com.heytap.nearx.cloudconfig.api

/**
 * A converter that rewrites the query params before they are matched.
 */
interface ParamTransformer {
    fun transform(params: Map<String, String>): Map<String, String>
}
