/*
 * Opens the instant_client_sdk.db SQLite file through one shared helper and creates its apps table
 * on first use. getInstance returns the cached helper but rebuilds it if its open database does
 * not point to that file name. Schema version is 1, and upgrades run one version step at a time
 * through a hook that applies no changes.
 */
package com.nearme.instant.game.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "a";
    private static volatile DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, "instant_client_sdk.db", null, 1);
    }

    /**
     * Double-checked locking on the volatile field creates at most one helper. The context
     * argument is used only when an instance is created.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        } else {
            // This check opens the database if it is not already open. A path ending in another
            // file name closes the helper, clears it, and rebuilds it through a recursive call.
            if (!instance.getReadableDatabase().getPath().endsWith("instant_client_sdk.db")) {
                instance.close();
                instance = null;
                return getInstance(context);
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
          Log.d(TAG, "onCreate(db)");
          // play_at_time defaults to the current Unix time in seconds, via SQLite
          // strftime('%s','now').
          db.execSQL("CREATE TABLE IF NOT EXISTS apps(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id VARCHAR NOT NULL,app_id VARCHAR NOT NULL,removed INTEGER DEFAULT 0,played INTEGER DEFAULT 0,extend VARCHAR ,auth_location INTEGER DEFAULT 0,auth_user_info INTEGER DEFAULT 0,auth_record INTEGER DEFAULT 0,auth_write_photos_album INTEGER DEFAULT 0,auth_camera INTEGER DEFAULT 0,reserve VARCHAR ,play_at_time INTEGER DEFAULT (strftime('%s','now')) );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Going from version 1 to 3 would call applyUpgrade(db, 2) and then applyUpgrade(db, 3).
        for (int ver = oldVersion + 1; ver <= newVersion; ver++) {
            applyUpgrade(db, ver);
        }
    }

    private void applyUpgrade(SQLiteDatabase db, int version) {
        // No migrations are defined.
    }
}
