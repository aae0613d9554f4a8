/*
 * Creates and upgrades the SQLite table t_statistic_event_count, each row holding an event id, a
 * count and a label.
 */
package app.instant;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 事件数量
 */

public class EventCountDbHelper extends SQLiteOpenHelper {

    public EventCountDbHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, under the name and version given to
        // the constructor.
        db.execSQL("create table t_statistic_event_count (id integer primary key autoincrement, eventid text, count integer, label text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        StatLog.log("oldVersion:" + oldVersion + "---newVersion:" + newVersion);
        // A version increase drops the table and recreates it empty, so stored counts do not
        // survive an upgrade.
        if (newVersion != oldVersion) {
            db.execSQL("drop table t_statistic_event_count");
            db.execSQL("create table t_statistic_event_count (id integer primary key autoincrement, eventid text, count integer, label text)");
        }
    }
}
