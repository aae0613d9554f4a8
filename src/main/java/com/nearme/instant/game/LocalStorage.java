/*
 * Key/value storage backed by SQLite, with one table per app id inside a shared database file,
 * named rt.sqlite unless setDbName is called first. open must succeed before the other methods
 * act; until then reads return null or 0 and writes are skipped. Each value is limited to 1 MiB of
 * characters. A write is refused once the database file would pass 10 MiB, estimated from the file
 * length plus the change in value length. Database errors in the data methods are caught and
 * printed.
 */
package com.nearme.instant.game;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

import org.elrarix.lib.ElrarixActivity;

class LocalStorage {

    private final String tag = "RuntimeLocalStorage";
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, compared with the database file size.
     */
    private final long maxStorageSize = 10 * 1024 * 1024;
    /**
     * 1,048,576, compared with String.length(), so it counts characters rather than bytes.
     */
    private final long maxEntrySize = 1024 * 1024;

    private String dbName = "rt.sqlite";
    /**
     * Replaced in open by the quoted app id; every SQL statement concatenates it.
     */
    private String tableName = "data";
    private final int dbVersion = 1;

    private File dbFile;

    private DatabaseHelper helper = null;
    private SQLiteDatabase database = null;


    LocalStorage() {
    }


    /**
     * Must be called before open, since both the helper and the dbFile path read dbName there.
     */
    void setDbName(String dbName) {
        this.dbName = dbName;
    }

    boolean open(String appId) {

        Context context = ElrarixActivity.getContext();
        if (context == null) {
            return false;
        }
        try {
            // 表名直接拼入SQL，需作为标识符加引号转义
            tableName = appId == null ? null : "\"" + appId.replace("\"", "\"\"") + "\"";
            helper = new DatabaseHelper(context);
            // getWritableDatabase creates the file on first use, running onCreate with the table
            // name already set.
            database = helper.getWritableDatabase();
            // Needed because onCreate only runs when the file is first created, so a later app id
            // sharing the file gets its table here.
            database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName +
                    "(key TEXT PRIMARY KEY,value TEXT);");
            // dbFile is set only on success; until then getDbSize returns 0.
            dbFile = context.getDatabasePath(dbName);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    void close() {
        if (database != null) {
            database.close();
        }
    }

    void setItem(String key, String value) {
        try  {
            long keyValueLength = (long) value.length();
            // The old length is subtracted so overwriting a key is charged only for its growth,
            // e.g. a file of 10,480,000 bytes, an old value of 4,000 chars and a new one of 9,000
            // give 10,485,000, which fits under 10,485,760.
            String oldValue = getItem(key);
            long oldValueLength = oldValue == null ? 0 : oldValue.length();
            if (keyValueLength > maxEntrySize) {
                android.util.Log.e(tag, "setItem:fail entry size limit reached");
                return;
            }
            if (getDbSize() + (keyValueLength - oldValueLength) > maxStorageSize) {
                android.util.Log.e(tag, "setItem:fail exceed storage max size 10Mb");
                return;
            }

            // REPLACE deletes any row with the same primary key and inserts a new one, so a key
            // holds one value and moves to the end of getKey's rowid order.
            String sql = "replace into " + tableName + "(key,value)" + "values(?,?)";
            if (database != null) {
                database.execSQL(sql, new Object[]{key, value});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String getItem(String key) {
        if (database == null) {
            return null;
        }
        String result = null;
        try {
            String sql = "select value from " + tableName + " where key=?";
            Cursor c = database.rawQuery(sql, new String[]{key});
            while (c.moveToNext()) {
                // key is the primary key, so at most one row is expected; the guard logs and keeps
                // the first value.
                if (result == null) {
                    result = c.getString(c.getColumnIndex("value"));
                } else {
                    android.util.Log.e(tag, "The key contains more than one value.");
                    break;
                }
            }
            c.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // null means a missing key, an unopened store or a failed query.
        return result;
    }

    void removeItem(String key) {
        try {
            String sql = "delete from " + tableName + " where key=?";
            if (database != null) {
                database.execSQL(sql, new Object[]{key});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void clear() {
        try {
            String sql = "delete from " + tableName;
            if (database != null) {
                database.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    String getKey(int n) {
        if (database == null) {
            return null;
        }
        String result = null;
        int i = 0;
        try {
            // Keys are indexed in rowid order; n outside 0 to count - 1 yields null, e.g. with 3
            // rows n = 3 returns null.
            String sql = "select key from " + tableName + " order by rowid asc";
            Cursor c = database.rawQuery(sql, null);
            if (n < 0 || n >= c.getCount()) {
                c.close();
                return null;
            }
            // Walks the cursor to position n one row at a time.
            while (c.moveToNext()) {
                if (i == n) {
                    result = c.getString(c.getColumnIndex("key"));
                    break;
                } else {
                    i++;
                }
            }
            c.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 返回当前Store存储的数量项数
     */
    int size() {
        if (database == null) {
            return 0;
        }
        int size = 0;
        try {
            // Counts rows in this app's table only, not the whole file.
            String sql = "select count(*) as nums from " + tableName;
            Cursor c = database.rawQuery(sql, null);
            if (c.moveToNext()) {
                size = c.getInt(c.getColumnIndex("nums"));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    private long getDbSize() {
        if (dbFile != null) {
            // Measures the whole file, so data in other app tables sharing the file counts toward
            // this app's limit.
            long size = dbFile.length();
            android.util.Log.d(tag, "_getDBSize: " + size);
            return size;
        }
        return 0;
    }

    /**
     * Inner, non-static class, so it reads the outer dbName, dbVersion and tableName when built
     * and when creating the database.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            //参数列表：上下文环境，数据库名称，游标工厂(一般用于查询数据库时使用，一般为null)，数据库版本
            super(context, dbName, null, dbVersion);
        }

        /**
         * onCreate方法：创建Sqlite时会执行该方法。
         * 一般用于表的创建，但是注意：创建表的语句需要手动编写，通过使用execSQL（）方法执行修改。
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Uses the tableName set in open before the helper was built.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName +
                    "(key TEXT PRIMARY KEY,value TEXT);");
        }

        /**
         * onUpgrade方法：升级数据库版本时调用。
         * 该方法一般在修改表结构或者需要改变Sqlite中的数据时才用到。
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only logs; no table is changed on a version change.
            android.util.Log.w(tag,
                    "Upgrading database from version " + oldVersion + " to " + newVersion
                            + ", which will destroy all old data");
        }

    }


}
