package com.heytap.nearx.cloudconfig.bean

/**
 * One row of a database config; get(1) is its first column, as a FieldIndex counts.
 */
class CoreEntity(private val columns: List<String?>) {

    fun get(index: Int): String? = columns.getOrNull(index - 1)

    override fun toString(): String = "CoreEntity$columns"
}
