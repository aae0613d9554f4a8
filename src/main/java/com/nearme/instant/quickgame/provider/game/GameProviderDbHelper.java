/*
 * Owns the SQLite database and routes each operation to the matching table object, which runs the
 * actual SQL. Two tables are registered in the constructor and looked up by a fixed string key in
 * every method. Public data methods are synchronized on the helper, so read-modify-write sequences
 * such as the foreground/background log cannot interleave within this process. Launch records
 * carry an extra JSON string whose "fgbg" array collects timestamped fg and bg events, seeded at
 * insert and appended by recordFgBg. Single values are handed back as one-row MatrixCursors with a
 * "result" column.
 */
package com.nearme.instant.quickgame.provider.game;

import app.instant.Logger2;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.ArrayMap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Set;

public class GameProviderDbHelper extends SQLiteOpenHelper {

    /**
     * Table objects keyed by the fixed names used for lookup in the methods below; a missing entry
     * makes a method return null or do nothing.
     */
    private ArrayMap<String, GameTable> tables;

    public GameProviderDbHelper(Context context) {
        // The last argument is the schema version; when it is higher than the one stored on the
        // device, SQLiteOpenHelper calls onUpgrade with both numbers.
        super(context, "QuickGame.db", null, 3);
        tables = new ArrayMap<>(2);
        tables.put("GameLaunchRecord", new GameLaunchRecordTable());
        tables.put("GamePlayStat", new GamePlayStatTable());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, giving each table the chance to run
        // its creation SQL.
        Logger2.error("GameProviderHelper", "onCreate ");
        Set<String> ts = tables.keySet();
        for (String key : ts) {
            GameTable table = tables.get(key);
            if (table != null) {
                // A failure in one table is logged and the loop moves on, so the other table is
                // still created.
                try {
                    table.onCreate(db);
                } catch (Exception e) {
                    Logger2.error(table.getTableName(), "onCreate " + e.getMessage());
                }
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Set<String> ts = tables.keySet();
        for (String key : ts) {
            GameTable table = tables.get(key);
            if (table != null) {
                try {
                    // Each table decides what to do for the version step; errors are logged per
                    // table as in onCreate.
                    table.onUpgrade(db, oldVersion, newVersion);
                } catch (Exception e) {
                    Logger2.error(table.getTableName(), "onUpgrade " + e.getMessage());
                }
            }
        }
    }

    public synchronized Cursor queryLaunchRecords(String pkg) {
        GameLaunchRecordTable table = (GameLaunchRecordTable)tables.get("GameLaunchRecord");
        if (table != null) {
            // Returns the table's cursor unchanged; the caller owns it and must close it.
            return table.queryRecords(this, pkg);
        }
        return null;
    }

    public synchronized void insertLaunchRecord(String pkg, String mode, String from) {
        GameLaunchRecordTable table = (GameLaunchRecordTable)tables.get("GameLaunchRecord");
        if (table != null) {
            // The create call is expected to fill record.start, which becomes the timestamp of the
            // first fg event below.
            GameLaunchRecordTable.LaunchRecord record =
                    GameLaunchRecordTable.LaunchRecord.create(pkg, mode, from);
            try {
                // Seeds extra as {"fgbg":[{"type":"fg","ts":start}]} so every newly inserted
                // launch opens with a foreground event.
                JSONObject record2Json = new JSONObject();
                JSONArray fgBgJsonArray = new JSONArray();
                JSONObject fgBgStartJson = new JSONObject();
                fgBgStartJson.put("type", "fg");
                fgBgStartJson.put("ts", record.start);
                fgBgJsonArray.put(fgBgStartJson);
                record2Json.put("fgbg", fgBgJsonArray);
                record.extra = record2Json.toString();
            } catch (Exception e) {
                // If building the JSON fails, the record is still inserted with whatever extra the
                // create call left.
                e.printStackTrace();
            }
            table.insertRecord(this, record);
        }
    }

    public synchronized void addTimeTotal(String pkg, Long time) {
        GameLaunchRecordTable table = (GameLaunchRecordTable)tables.get("GameLaunchRecord");
        if (table != null) {
            try {
                // Only the first row returned for the package is used.
                Cursor cursor = table.queryRecords(this, pkg);
                GameLaunchRecordTable.LaunchRecord record = null;
                if (cursor != null && cursor.moveToFirst()) {
                    record = GameLaunchRecordTable.LaunchRecord.fromCursor(cursor);
                }
                if (cursor != null) {
                    cursor.close();
                }
                // When no record exists yet, one is inserted with mode "0" and an empty from, then
                // updated below with the added time.
                if (record == null) {
                    record = GameLaunchRecordTable.LaunchRecord.create(pkg, "0", "");
                    table.insertRecord(this, record);
                }
                // A null time adds nothing; for example record.time 500 plus time 120 stores 620.
                record.time += time == null ? 0 : time;
                record.last = System.currentTimeMillis();
                table.updateRecord(this, record);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These two entry points are not synchronized themselves; the lock is taken in recordFgBg.
     */
    public void recordBackground(String pkg, Long time) {
        recordFgBg(pkg, time, "bg");
    }

    public void recordForeground(String pkg, Long time) {
       recordFgBg(pkg, time, "fg");
    }

    private synchronized void recordFgBg(String pkg, Long time, String type) {
        GameLaunchRecordTable table = (GameLaunchRecordTable) tables.get("GameLaunchRecord");
        if (table != null) {
            try {
                Cursor cursor = table.queryRecords(this, pkg);
                GameLaunchRecordTable.LaunchRecord record = null;
                if (cursor != null && cursor.moveToFirst()) {
                    record = GameLaunchRecordTable.LaunchRecord.fromCursor(cursor);
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Same lookup-or-create step as addTimeTotal, so an event for an unknown package
                // still produces a row.
                if (record == null) {
                    record = GameLaunchRecordTable.LaunchRecord.create(pkg, "0", "");
                    table.insertRecord(this, record);
                }

                record.last = System.currentTimeMillis();
                String json = record.extra;
                JSONObject record2Json;
                // A null extra is treated as an empty object so the array can be started fresh.
                if (json == null) {
                    json = "{}";
                }
                try {
                    record2Json = new JSONObject(json);
                    JSONArray fgBgJsonArray = record2Json.optJSONArray("fgbg");
                    if (fgBgJsonArray == null) {
                        fgBgJsonArray = new JSONArray();
                    }
                    Long fgbgTime = time;
                    // A null time falls back to the current clock, so each event always carries a
                    // timestamp.
                    if (fgbgTime == null) {
                        fgbgTime = System.currentTimeMillis();
                    }
                    JSONObject fgBgJson = new JSONObject();
                    fgBgJson.put("type", type);
                    fgBgJson.put("ts", fgbgTime);
                    // Appends rather than replaces, so extra keeps the full ordered history of
                    // events, e.g. fg at 1000, bg at 5000, fg at 9000.
                    fgBgJsonArray.put(fgBgJson);
                    record2Json.put("fgbg", fgBgJsonArray);
                    record.extra = record2Json.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                table.updateRecord(this, record);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public synchronized Cursor queryLaunchTime(String pkg) {
        // Empty or null package returns null without touching the table.
        if(TextUtils.isEmpty(pkg)) {
            return null;
        }
        GameLaunchRecordTable table = (GameLaunchRecordTable)tables.get("GameLaunchRecord");
        if (table != null) {
            Cursor cursor = table.queryRecords(this, pkg);
            if (cursor != null && cursor.moveToFirst()) {
                GameLaunchRecordTable.LaunchRecord record = GameLaunchRecordTable.LaunchRecord.fromCursor(cursor);
                cursor.close();
                // Wraps the record's JSON form in a one-row cursor with a single "result" column.
                MatrixCursor matrixCursor = new MatrixCursor(new String[]{"result"}, 1);
                matrixCursor.addRow(new Object[]{record.toJson()});
                return matrixCursor;
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public synchronized Cursor queryTimeTotal(String pkg, String duration) {
        GameLaunchRecordTable table = (GameLaunchRecordTable)tables.get("GameLaunchRecord");
        if (table != null) {
            // The table computes one number from the package and the raw duration string; it is
            // returned as a single "result" column.
            long result = table.queryTimeTotal(this, pkg, duration);
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{"result"}, 1);
            matrixCursor.addRow(new Object[]{result});
            return matrixCursor;
        }
        return null;

    }

    public synchronized void deleteOldRecord(String duration) {
        GameLaunchRecordTable table = (GameLaunchRecordTable)tables.get("GameLaunchRecord");
        if (table != null) {
            table.deleteOldRecord(this, duration);
        }
    }

    public synchronized Cursor queryPlayStats(String pkg, long passMills) {
        GamePlayStatTable table = (GamePlayStatTable)tables.get("GamePlayStat");
        if (table != null) {
            // Passes the table's cursor straight through; callers must close it.
            return table.queryStats(this, pkg, passMills);
        }
        return null;
    }

    public synchronized void increaseDuration(String pkg, long duration) {
        GamePlayStatTable table = (GamePlayStatTable)tables.get("GamePlayStat");
        if (table != null) {
            table.increaseDuration(this, pkg, duration);
        }
    }
}
