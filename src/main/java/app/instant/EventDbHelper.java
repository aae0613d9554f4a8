/*
 * Creates and upgrades the SQLite table t_statistic_event, which has an autoincrement id plus one
 * column for each other field of StatisticsEventBean, so a new bean field needs a matching column
 * here and in onUpgrade.
 */
package app.instant;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 事件存储
 */

public class EventDbHelper extends SQLiteOpenHelper {
    public EventDbHelper(Context context, String name,
                         SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // clttime is declared long, which gives the column numeric affinity, so millisecond
        // timestamps are stored as integers; column names are lower case, so countryCode is stored
        // as countrycode.
        db.execSQL("create table t_statistic_event (id integer primary key autoincrement, ssid text, bssid text, lat text, lng text, lbs text, chan text, schan text, ctype text, cver text, appver text, sysid text, eventid text, clttime long, uid text, ssoid text, detail text, region text,countrycode text,label text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        StatLog.log("oldVersion:" + oldVersion + "---newVersion:" + newVersion);
        // An upgrade drops the whole table and recreates it, so all stored events are discarded.
        if (newVersion != oldVersion) {
            db.execSQL("drop table t_statistic_event");
            db.execSQL("create table t_statistic_event (id integer primary key autoincrement, ssid text, bssid text, lat text, lng text, lbs text, chan text, schan text, ctype text, cver text, appver text, sysid text, eventid text, clttime long, uid text, ssoid text, detail text, region text,countrycode text,label text)");
        }
    }
}
