/*
 * Queries a downloaded SQLite config read-only. query takes the first user table that
 * sqlite_master lists and keeps only the params that name its columns. It joins them into an AND
 * of = or LIKE clauses and returns each row as a CoreEntity of column strings. The database is
 * closed on every path. onConfigChanged rereads the path from the trace, so later queries open the
 * new file.
 */
package com.heytap.nearx.cloudconfig.impl

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.cloudconfig.bean.QueryParams
import java.io.File

/**
 * Reads a database config: the rows of its table whose columns match the query params (a value
 * holding '%' is matched with LIKE). Params that name no column are left out.
 */
class TypeOneInstance(
    private val context: Context,
    private val configTrace: ConfigTrace
) : EntityProvider<CoreEntity> {

    /**
     * Volatile so that a path written by onConfigChanged is seen by the next query on another
     * thread.
     */
    @Volatile
    private var databasePath: String = configTrace.path

    override fun onConfigChanged(configId: String, status: Int, moduleName: String) {
        if (configId == configTrace.configId) databasePath = configTrace.path
    }

    fun query(queryParams: QueryParams): List<CoreEntity?> {
        // A config that has not been downloaded yet gives an empty list instead of a failure to
        // open.
        if (!File(databasePath).exists()) return emptyList()
        val database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY)
        try {
            val table = database.rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'sqlite_sequence')",
                null
            ).use { if (it.moveToFirst()) it.getString(0) else null } ?: return emptyList()
            // LIMIT 0 reads the column names without fetching any rows.
            val columns = database.rawQuery("SELECT * FROM \"$table\" LIMIT 0", null).use { it.columnNames.toSet() }
            val params = queryParams.params.filterKeys { it in columns }
            // When no params are left, the selection is null and every row is returned.
            val selection = params.entries.joinToString(" AND ") { (key, value) ->
                if (value.contains('%')) "\"$key\" LIKE ?" else "\"$key\" = ?"
            }.ifEmpty { null }
            return database.query("\"$table\"", null, selection, params.values.toTypedArray(), null, null, null).use { cursor ->
                val rows = mutableListOf<CoreEntity?>()
                while (cursor.moveToNext()) {
                    rows.add(CoreEntity((0 until cursor.columnCount).map { cursor.getString(it) }))
                }
                rows
            }
        } finally {
            database.close()
        }
    }
}
