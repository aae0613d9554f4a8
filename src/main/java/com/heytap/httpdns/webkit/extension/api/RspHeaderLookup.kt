/*
 * Acts as a function that returns the value stored under a header name in the supplied map, or
 * null.
 */
package com.heytap.httpdns.webkit.extension.api

class RspHeaderLookup(private val url:String,private val rspHeader:Map<String,String>) :(String)-> String? {
    override fun invoke(headerName: String): String? {
        return rspHeader[headerName]
    }
}
