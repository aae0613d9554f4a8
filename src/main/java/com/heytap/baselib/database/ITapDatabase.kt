/*
 * Contract for a database that runs raw SQL and queries, inserts, updates and deletes rows by
 * entity class.
 */
package com.heytap.baselib.database

import app.instant.QueryParams
import android.content.ContentValues

interface ITapDatabase {
    /**
     * Sets insert's conflict behavior: skip the new row or replace the old one.
     */
    enum class InsertType {
        TYPE_INSERT_IGNORE_ON_CONFLICT,
        TYPE_INSERT_REPLACE_ON_CONFLICT
    }

    fun execute(sql: String)

    fun <T> query(params: QueryParams, clazz: Class<T>): List<T>

    fun insert(list: List<*>, type: InsertType): Array<Long>

    fun update(values: ContentValues, whereClause: String?, clazz: Class<*>): Int

    fun delete(whereClause: String?, clazz: Class<*>): Int

}
