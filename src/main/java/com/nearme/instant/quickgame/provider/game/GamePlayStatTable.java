/*
 * Keeps per-day play-time totals for each game in a SQLite table, one row per package and local
 * day start. increaseDuration looks up today's row for a package, adds to its duration and
 * rewrites it, carrying over the extra fields. queryStats returns package and duration rows for
 * days whose start falls within a recent period. The caller supplies the SQLiteOpenHelper on every
 * call.
 */
package com.nearme.instant.quickgame.provider.game;

import app.instant.QGLog;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * 游戏的使用时长表
 */
public class GamePlayStatTable implements GameTable {

    /**
     * TAG is also the table name used in every statement and returned by getTableName.
     */
    private static final String TAG = "GamePlayStat";

    public enum Columns {
        PKG("pkg", 0), // 包名
        DURATION("duration", 1), // 累计时长，以天为单位进行统计
        LAST("last", 2), // 最近一次统计时间
        /**
         * DAYTIME holds the value from getDayStartTime, and together with pkg it identifies a
         * day's row.
         */
        DAYTIME("daytime", 3), // 一天对应的起始时(ms)
        EXT("extra", 4), // 扩展字段1
        EXT1("extra1", 5), // 扩展字段2
        EXT2("extra2", 6);// 扩展字段3

        public String columnName;
        public int columnId;

        Columns(String name, int id) {
            this.columnName = name;
            this.columnId = id;
        }
    }

    private static final String createTableSql =
            "CREATE TABLE IF NOT EXISTS " + TAG + "(" +
                    Columns.PKG.columnName + " TEXT NOT NULL, " +
                    Columns.DURATION.columnName + " INTEGER DEFAULT 0, " +
                    Columns.LAST.columnName + " INTEGER, " +
                    Columns.DAYTIME.columnName + " INTEGER, " +
                    Columns.EXT.columnName + " TEXT, " +
                    Columns.EXT1.columnName + " TEXT, " +
                    Columns.EXT2.columnName + " TEXT)";

    // 获取当天的00:00时间，单位ms
    private long getDayStartTime() {
        // The locale only affects calendar rules; the time zone is the device default, so the
        // result is local midnight of the current day.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table was introduced for version 3 databases, and IF NOT EXISTS makes the statement
        // safe to run again.
        if (oldVersion < 3) {
            db.execSQL(createTableSql);
        }
    }

    // 更新游戏使用时长
    public void increaseDuration(SQLiteOpenHelper helper, String pkg, long dur) {
        QGLog.logDebug(TAG, "increase, pkg=" + pkg + ", dur=" + dur);

        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = null;
        boolean began = false;
        try {
            long time = getDayStartTime();
            ContentValues values = new ContentValues();
            values.put(Columns.PKG.columnName, pkg);
            values.put(Columns.DAYTIME.columnName, time);
            values.put(Columns.LAST.columnName, System.currentTimeMillis());

            // 获取当天的数据
            cursor = db.query(TAG,
                    new String[] { Columns.DURATION.columnName, Columns.EXT.columnName, Columns.EXT1.columnName, Columns.EXT2.columnName },
                    String.format("%s=? AND %s=?", Columns.PKG.columnName, Columns.DAYTIME.columnName),
                    new String[]{pkg, String.valueOf(time)},
                    null, null, Columns.DURATION + " DESC", "1");

            boolean isAdd = false;
            // When today's row exists its duration grows, e.g. 300 + 120 = 420, and its extra
            // fields are copied so the rewrite keeps them.
            if (cursor != null && cursor.moveToFirst()) {
                long duration = cursor.getLong(0);
                duration += dur;
                values.put(Columns.DURATION.columnName, duration);

                values.put(Columns.EXT.columnName, cursor.getString(1));
                values.put(Columns.EXT1.columnName, cursor.getString(2));
                values.put(Columns.EXT2.columnName, cursor.getString(3));

            } else {
                isAdd = true;
                values.put(Columns.DURATION.columnName, dur);
                values.put(Columns.EXT.columnName, "");
                values.put(Columns.EXT1.columnName, "");
                values.put(Columns.EXT2.columnName, "");
            }

            // began records whether the transaction was opened, so the finally block calls
            // endTransaction only when it was; a failure in the query therefore skips it.
            db.beginTransaction();
            began = true;
            if (!isAdd) {
                // The day's row is replaced by a delete followed by an insert inside one
                // transaction, so a failed insert restores the old row.
                db.delete(TAG, String.format("%s=? AND %s=?", Columns.PKG.columnName, Columns.DAYTIME.columnName),
                        new String[] { pkg, String.valueOf(time) });
            }
            db.insert(TAG, null, values);
            db.setTransactionSuccessful();
            QGLog.logError(TAG, "suc pkg=" + pkg + ", set dur=" + values.get(Columns.DURATION.columnName));

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (began) {
                db.endTransaction();
            }
        }
    }

    // 读取游戏的使用时长记录
    public Cursor queryStats(SQLiteOpenHelper helper, String pkg, long dur) {
        QGLog.logDebug(TAG, "query, pkg=" + pkg);

        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            // A dur of 0 sets the cutoff to 0 and returns every day. A dur of one day in ms
            // returns only today's row, because yesterday's midnight is always earlier than now
            // minus 24 hours.
            long time = 0;
            if (dur != 0) {
                time = System.currentTimeMillis() - dur;
            }

            String selection = Columns.DAYTIME.columnName + " >= ?";
            String[] selectionArgs = null;
            if (TextUtils.isEmpty(pkg)) {
                selectionArgs = new String[]{String.valueOf(time)};
            } else {
                selection += " AND " + Columns.PKG.columnName + " = ? ";
                selectionArgs = new String[]{String.valueOf(time), pkg};
            }

            // The caller owns the returned cursor and must close it; null is returned if building
            // the query throws.
            return db.query(TAG,
                    new String[] { Columns.PKG.columnName, Columns.DURATION.columnName },
                    selection, selectionArgs,
                    null, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String getTableName() {
        return TAG;
    }
}
