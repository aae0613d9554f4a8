package com.heytap.nearx.cloudconfig.proxy

import com.heytap.nearx.cloudconfig.bean.QueryParams
import java.lang.reflect.Method

/**
 * Puts one argument of a service method into the query.
 */
abstract class MethodAdapter<T> {

    abstract fun apply(params: QueryParams, value: T?)

    /**
     * The argument is the value returned when nothing matches.
     */
    class DefaultHandler<T>(method: Method, index: Int) : MethodAdapter<T>() {
        override fun apply(params: QueryParams, value: T?) {
            params.data = value
        }
    }

    /**
     * The config's field fieldName must equal the argument; a null argument adds nothing.
     */
    class NameHandler<T>(
        method: Method,
        index: Int,
        private val fieldName: String
    ) : MethodAdapter<T>() {
        override fun apply(params: QueryParams, value: T?) {
            value ?: return
            params.queryMap()[fieldName] = value.toString()
        }
    }

    /**
     * Each field named by a key of the map must equal its value.
     */
    class MapHandler<T>(method: Method, index: Int) : MethodAdapter<T>() {
        override fun apply(params: QueryParams, value: T?) {
            (value as? Map<*, *>)?.forEach { (key, entry) ->
                if (key != null && entry != null) params.queryMap()[key.toString()] = entry.toString()
            }
        }
    }

    /**
     * Each field named by a key of the map must contain its value.
     */
    class LikeHandler<T>(method: Method, index: Int) : MethodAdapter<T>() {
        override fun apply(params: QueryParams, value: T?) {
            (value as? Map<*, *>)?.forEach { (key, entry) ->
                if (key != null && entry != null) params.queryMap()[key.toString()] = "%$entry%"
            }
        }
    }
}
