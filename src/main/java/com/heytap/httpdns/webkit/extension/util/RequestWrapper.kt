/*
 * Exposes a NetRequest's url, headers, params and configs through getters that return the
 * request's own values as nullable types.
 */
package com.heytap.httpdns.webkit.extension.util

import com.heytap.nearx.net.NetRequest

class RequestWrapper(private val request: NetRequest) {

    fun getUrl(): String? {
       return request.url
    }

    fun getHeaders(): Map<String,String>? {
        return request.headers
    }

    fun getParams(): Map<String,String>? {
        return request.params
    }

    fun getConfigs(): Map<String,Any?>? {
        return request.configs
    }
}
