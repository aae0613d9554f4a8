package app.instant

/**
 * Supplies headers that every request to a url carries.
 */
interface RequestHeaderHandler {
    fun requestHeaders(url: String): Map<String, String>
}
