/*
 * Converts a raw query list into the caller's return type. The default adapter falls back to
 * queryParams.data when the list is null or empty, wrapping a single non-list value in a list.
 */
package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.bean.QueryParams

interface ResultAdapter {
    fun <ResultT, ReturnT> adaptResult(queryParams: QueryParams, result: List<ResultT>?): ReturnT?

    companion object {
        val defaultAdapter = object : ResultAdapter {
            @Suppress("UNCHECKED_CAST")
            override fun <ResultT, ReturnT> adaptResult(queryParams: QueryParams, result: List<ResultT>?): ReturnT? {
                val returnList = if (!result.isNullOrEmpty()) {
                    result
                } else {
                    queryParams.data.asList() as List<ResultT>?
                }
                // A List result type returns the whole list; any other type returns the first
                // element. For example, an empty result with data "a" and a String result type
                // gives "a".
                return if (List::class.java == queryParams.resultType) {
                    returnList as? ReturnT
                } else {
                    when {
                        returnList.isNullOrEmpty() -> null
                        else -> returnList[0] as? ReturnT
                    }
                }
            }

            private fun Any?.asList(): List<*>? {
                return when {
                    this == null -> null
                    this is List<*> -> this
                    else -> listOf(this)
                }
            }
        }
    }
}
