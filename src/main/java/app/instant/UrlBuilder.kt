/*
 * Accumulates query parameters and, on build(), sorts them by key through KeyComparator and joins
 * them as key=value pairs. Only the values are URL-encoded, and the resulting query is attached to
 * the base url. Calls chain because each add method returns the builder.
 */
package app.instant

import android.util.Pair
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class UrlBuilder(private val url: String) {
    private val params = ArrayList<Pair<String, String>>()

    /**
     * A null or empty key is silently dropped; the value is kept as given.
     */
    fun addParam(key: String?, value: String): UrlBuilder {
        if (!key.isNullOrEmpty()) {
            params.add(Pair(key, value))
        }
        return this
    }

    /**
     * A null or empty map adds nothing; entries go in the map's iteration order until build()
     * sorts them.
     */
    fun addParams(map: Map<String, String>?): UrlBuilder {
        if (!map.isNullOrEmpty()) {
            for (key in map.keys) {
                params.add(Pair(key, map[key] ?: ""))
            }
        }
        return this
    }

    @Throws(IllegalArgumentException::class)
    fun build(): String {
        if (params.isEmpty()) {
            return url
        }
        // The sort is stable, so duplicate keys stay in insertion order.
        params.sortWith(paramComparator)
        val buf = StringBuilder()
        try {
            for (param in params) {
                if (buf.isNotEmpty()) {
                    buf.append(QUERY_PARAM_SPLIT)
                }
                // Keys go in raw, and only non-empty values are encoded. For example, "x y"
                // becomes "x+y", and an empty value yields "key=".
                if (!param.second.isNullOrEmpty()) {
                    buf.append(param.first)
                        .append(QUERY_PARAM_BIND)
                        .append(URLEncoder.encode(param.second, ENCODING))
                } else {
                    buf.append(param.first).append(QUERY_PARAM_BIND)
                }
            }
        } catch (e: UnsupportedEncodingException) {
            throw IllegalArgumentException(e.message)
        }
        return joinQuery(url, buf.toString())
    }

    companion object {
        private const val QUERY_PARAM_BIND = '='

        private const val QUERY_PARAM_SPLIT = '&'

        private const val ENCODING = "UTF-8"

        private val paramComparator: Comparator<Pair<String, String>> = KeyComparator

        fun newBuilder(url: String): UrlBuilder {
            return UrlBuilder(url)
        }

        private fun joinQuery(url: String?, query: String?): String {
            return if (url.orEmpty().contains("?")) {
                if (url?.endsWith("&") == true) {
                    "$url$query"
                } else {
                    "$url&$query"
                }
            } else {
                "$url?$query"
            }
        }
    }
}
