package com.heytap.common.util

/**
 * A missing value as its type's default: "" for text, 0 for numbers.
 */
fun String?.orDefault(): String = this ?: ""

fun Int?.orDefault(): Int = this ?: 0

fun Long?.orDefault(): Long = this ?: 0L

object ValueUtil {

    fun nonNullString(value: String?): String = value.orDefault()

    fun nonNullInt(value: Int?): Int = value.orDefault()

    fun orDefault(value: Long?): Long = value.orDefault()
}
