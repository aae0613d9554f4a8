/*
 * Records each game launch as a row in a SQLite table named by TAG and works out how long a game
 * ran within a recent time window. insertRecord adds a row and updateRecord replaces the row with
 * the same package and start time. queryRecords returns the newest row for a package,
 * queryTimeTotal sums running time after a cutoff, and deleteOldRecord removes rows whose start is
 * older than a given period. Every method takes the SQLiteOpenHelper from the caller, so the class
 * keeps no database state between calls. LaunchRecord carries one row between cursors,
 * ContentValues and JSON.
 */
package com.nearme.instant.quickgame.provider.game;

import app.instant.Logger2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏的最近使用记录表
 */
public class GameLaunchRecordTable implements GameTable {

    /**
     * TAG is also the table name in every statement and in getTableName, so changing it points the
     * code at a different table.
     */
    private static final String TAG = "GameLaunchRecord";

    /**
     * columnId follows the column order in the create statement, but the reads below look columns
     * up by name through getColumnIndex and never use columnId.
     */
    public enum Columns {
        PKG("pkg", 0), // 包名
        START("start", 1), // 启动时间
        TIME("time", 2), // 总时间
        LAST("last", 3), // 前台时间段里的最后时间
        MODE("mode", 4), // 启动模式
        FROM("_from", 5), // 启动来源
        EXT("extra", 6);// 扩展字段

        public String columnName;
        public int columnId;

        Columns(String name, int id) {
            columnName = name;
            columnId = id;
        }
    }

    /**
     * The table has no primary key, so two inserts with the same pkg and start leave two rows;
     * updateRecord treats that pair as the row's key.
     */
    private static final String createTableSql =
            "CREATE TABLE IF NOT EXISTS " + TAG + "(" +
                    Columns.PKG.columnName + " TEXT NOT NULL, " +
                    Columns.START.columnName + " INTEGER, " +
                    Columns.TIME.columnName + " INTEGER, " +
                    Columns.LAST.columnName + " INTEGER, " +
                    Columns.MODE.columnName + " TEXT, " +
                    Columns.FROM.columnName + " TEXT, " +
                    Columns.EXT.columnName + " TEXT)";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases older than version 2 lack this table; IF NOT EXISTS makes running the
        // statement again harmless.
        if (oldVersion < 2) {
            db.execSQL(createTableSql);
        }
    }

    // 插入一条记录
    public void insertRecord(SQLiteOpenHelper helper, LaunchRecord info) {
        Logger2.debug(TAG, "insert:" + info);
        if (info == null) {
            return;
        }

        ContentValues values = info.toContentValues();
        SQLiteDatabase db = helper.getWritableDatabase();
        // If the insert throws, the error is logged and swallowed, and endTransaction without
        // setTransactionSuccessful rolls it back.
        db.beginTransaction();
        try {
            db.insert(TAG, null, values);
            db.setTransactionSuccessful();

        } catch (Exception e) {
            Logger2.error(TAG, "insert " + e.getMessage());
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    // 更新一条记录
    public void updateRecord(SQLiteOpenHelper helper, LaunchRecord info) {
        Logger2.debug(TAG, "update:" + info);
        if (info == null) {
            return;
        }

        ContentValues values = info.toContentValues();
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The update is a delete followed by an insert inside one transaction, so a failed
            // insert also rolls back the delete; if no row matches pkg and start, this acts as a
            // plain insert.
            db.delete(TAG,
                    String.format("%s=? AND %s=?", Columns.PKG.columnName, Columns.START.columnName),
                    new String[] { info.pkg, info.start + "" });
            db.insert(TAG, null, values);
            db.setTransactionSuccessful();

        } catch (Exception e) {
            Logger2.error(TAG, "update " + e.getMessage());
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    // 查询最近启动记录
    public Cursor queryRecords(SQLiteOpenHelper helper, String pkg) {
        Logger2.debug(TAG, "query:" + pkg);
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            // The DESC order with limit "1" returns at most one row, the latest start for pkg. The
            // caller must close the cursor, and gets null if the query throws.
            return db.query(
                    TAG,
                    new String[] { Columns.PKG.columnName, Columns.START.columnName, Columns.TIME.columnName, Columns.LAST.columnName, Columns.MODE.columnName, Columns.FROM.columnName, Columns.EXT.columnName },
                    String.format("%s=?", Columns.PKG.columnName),
                    new String[] { pkg },
                    null, null, Columns.START.columnName + " DESC", "1");

        } catch (Exception e) {
            Logger2.error(TAG, "query " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    // 查询游戏的运行时间
    public long queryTimeTotal(SQLiteOpenHelper helper, String pkg, String duration) {
        Logger2.debug(TAG, "queryTimeTotal:" + pkg + ", duration:" + duration);

        long total = 0l;
        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor c = null;
        try {
            // duration is a period in milliseconds given as text; a non-numeric value throws
            // NumberFormatException, which the outer catch absorbs, so the method returns 0.
            long period = Long.parseLong(duration);
            long time = System.currentTimeMillis() - period;

            // A row counts only if its last foreground time is after the cutoff; an empty pkg
            // leaves out the package filter and sums every game.
            String selection = Columns.LAST.columnName + " > ?";
            String[] selectionArgs = null;

            if (!TextUtils.isEmpty(pkg)) {
                selection += " AND " + Columns.PKG.columnName + " = ? ";
                selectionArgs = new String[] { String.valueOf(time), pkg };
            } else {
                selectionArgs = new String[] { String.valueOf(time) };
            }

            c = db
                    .query(TAG, new String[] { Columns.START.columnName, Columns.TIME.columnName, Columns.LAST.columnName, Columns.EXT.columnName }, selection, selectionArgs, null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    long start = c.getLong(c.getColumnIndex(Columns.START.columnName));
                    long lastTime = c.getLong(c.getColumnIndex(Columns.TIME.columnName));
                    long lastEnd = c.getLong(c.getColumnIndex(Columns.LAST.columnName));

                    // 启动时间早于统计起点，只计算起点之后的时间
                    if (start < time) {
                        try {
                            String ext = c.getString(c.getColumnIndex(Columns.EXT.columnName));
                            // Without fgbg data, the time before the cutoff is assumed to fall at
                            // the start of the session: with cutoff 1000, start 400 and time 900,
                            // this adds 900 - 600 = 300.
                            if (TextUtils.isEmpty(ext)) {
                                long ms = lastTime - (time - start); // 减去统计起点之前的时间
                                total += ms;
                            } else {
                                JSONObject json = new JSONObject(ext);
                                // 存放前后台切换的时间点
                                JSONArray arr = json.optJSONArray("fgbg");
                                if (arr == null) {
                                    // Inside the do-while loop, continue jumps to the moveToNext
                                    // condition, so this record adds nothing.
                                    continue;
                                }

                                // 前台开始的时间点
                                long fg = 0l;
                                // 累计的前台运行时间
                                long ms = 0l;
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject jo = arr.optJSONObject(i);
                                    if (jo == null) {
                                        continue;
                                    }

                                    // Entries are read in order as foreground and background
                                    // events; an fg event stores its "ts", and a bg event reads
                                    // its own "bg" field.
                                    if ("fg".equalsIgnoreCase(jo.optString("type"))) {
                                        // 前台开始
                                        fg = jo.optLong("ts", 0l);

                                    } else if ("bg".equalsIgnoreCase(jo.optString("type"))) {
                                        // 切到后台，计算两点的时间差
                                        long bg = jo.optLong("bg", 0l);
                                        // The interval is clipped to the cutoff: with cutoff 1000,
                                        // fg 800 and bg 1500 it adds 500, and with fg 1200 it adds
                                        // 300. An interval that ends before the cutoff adds
                                        // nothing, and resetting fg afterwards means a bg without
                                        // a preceding fg is ignored.
                                        if (fg > 0 && bg > 0 && bg >= time) {
                                            long v = bg - Math.max(time, fg);
                                            if (v > 0) {
                                                ms += v; // 记录前->后台的一次运行时间
                                            }
                                        }
                                        fg = 0l;
                                    }
                                }

                                // A trailing fg with no bg means the game was still in the
                                // foreground, so time is counted up to the row's last value, e.g.
                                // last 2000, fg 1800 and cutoff 1000 adds 200.
                                if (fg > 0) {
                                    ms += lastEnd - Math.max(time, fg);
                                }

                                total += ms;
                            }

                        } catch (Exception e) {
                            // A parse failure skips only this record; totals already summed are
                            // kept.
                            e.printStackTrace();
                            Logger2.error(TAG, "query parseFGBG" + e.getMessage());
                        }

                    } else {
                        // The session began inside the window, so its whole stored running time
                        // counts.
                        total += lastTime;
                    }

                } while (c.moveToNext());
            }

        } catch (Exception e) {
            Logger2.error(TAG, "query " + e.getMessage());
            e.printStackTrace();

        } finally {
            if (c != null) {
                c.close();
            }
        }

        // Returns 0 when no rows match or when the query or the duration parse fails.
        return total;
    }

    // 删除旧记录
    public void deleteOldRecord(SQLiteOpenHelper helper, String duration) {
        Logger2.debug(TAG, "deleteOldRecord:" + duration);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            long period = Long.parseLong(duration);
            // Rows whose start is before now minus the period are removed; an unparsable duration
            // throws before the delete and the transaction ends without effect.
            long iv = System.currentTimeMillis() - period;

            db.delete(TAG,
                    Columns.START.columnName + " < ?",
                    new String[] { iv + "" });
            db.setTransactionSuccessful();

        } catch (Exception e) {
            Logger2.error(TAG, "replace " + e.getMessage());
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public String getTableName() {
        return TAG;
    }

    /**
     * Fields are package-private and are set through create or fromCursor.
     */
    public static class LaunchRecord {
        String pkg; // 包名
        long start; // 开始时间
        long time; // 运行时间
        long last; // 前台时间段里的最后时间
        String mode; // 启动模式
        String fromSource; // 来源
        String extra; // 额外信息

        // 转换成json
        public String toJson() {
            // The JSON leaves out extra. If building it throws, the exception is swallowed and an
            // empty string is returned.
            try {
                JSONObject json = new JSONObject();
                json.put(Columns.PKG.columnName, pkg);
                json.put(Columns.START.columnName, start);
                json.put(Columns.TIME.columnName, time);
                json.put(Columns.LAST.columnName, last);
                json.put(Columns.MODE.columnName, mode);
                json.put(Columns.FROM.columnName, fromSource);
                return json.toString();

            } catch (Exception e) {
            }

            return "";
        }

        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put(Columns.PKG.columnName, pkg);
            values.put(Columns.START.columnName, start);
            values.put(Columns.TIME.columnName, time);
            values.put(Columns.LAST.columnName, last);
            values.put(Columns.MODE.columnName, mode);
            values.put(Columns.FROM.columnName, fromSource);
            values.put(Columns.EXT.columnName, extra);
            return values;
        }

        /**
         * A new record starts with zero running time, last equal to start, and an empty extra
         * string.
         */
        public static LaunchRecord create(String pkg, String launchMode, String fromSource) {
            LaunchRecord info = new LaunchRecord();
            info.pkg = pkg;
            info.start = System.currentTimeMillis();
            info.time = 0l;
            info.last = info.start;
            info.mode = launchMode;
            info.fromSource = fromSource;
            info.extra = "";
            return info;
        }

        /**
         * Reads the cursor's current row, so the caller must first position it, for example with
         * moveToFirst; a null cursor gives null.
         */
        public static LaunchRecord fromCursor(Cursor cursor) {
            if (cursor != null) {
                LaunchRecord info = new LaunchRecord();
                info.pkg = cursor.getString(cursor.getColumnIndex(Columns.PKG.columnName));
                info.start = cursor.getLong(cursor.getColumnIndex(Columns.START.columnName));
                info.time = cursor.getLong(cursor.getColumnIndex(Columns.TIME.columnName));
                info.last = cursor.getLong(cursor.getColumnIndex(Columns.LAST.columnName));
                info.mode = cursor.getString(cursor.getColumnIndex(Columns.MODE.columnName));
                info.fromSource = cursor.getString(cursor.getColumnIndex(Columns.FROM.columnName));
                info.extra = cursor.getString(cursor.getColumnIndex(Columns.EXT.columnName));
                return info;
            }

            return null;
        }
    }
}
