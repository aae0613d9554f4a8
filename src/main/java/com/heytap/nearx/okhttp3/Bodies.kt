package com.heytap.nearx.okhttp3

/**
 * The nearx client sends and reads bodies as okhttp3 does, so its body types are okhttp3's.
 */
typealias RequestBody = okhttp3.RequestBody

typealias ResponseBody = okhttp3.ResponseBody
