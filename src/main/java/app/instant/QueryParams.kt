/*
 * Groups query options into one immutable value, where distinct defaults to false and every other
 * option to null.
 */
package app.instant

class QueryParams(
    val distinct: Boolean = false,
    val columns: Array<String?>? = null,
    val selection: String? = null,
    val selectionArgs: Array<String?>? = null,
    val groupBy: String? = null,
    val having: String? = null,
    val orderBy: String? = null,
    val limit: String? = null
)
