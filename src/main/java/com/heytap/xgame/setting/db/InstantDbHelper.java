/*
 * Opens the shared instant.db at schema version 5 and passes SQLiteOpenHelper's create and upgrade
 * callbacks to each table handler it holds. InstantProvider gets the singleton and then gives it
 * the handlers. This has to happen before the first getReadableDatabase or getWritableDatabase
 * call, because that first open is what runs onCreate or onUpgrade.
 */
package com.heytap.xgame.setting.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nearme.instant.persistence.TableHandler;

import java.util.ArrayList;
import java.util.List;

public class InstantDbHelper extends SQLiteOpenHelper {
    private static InstantDbHelper instance = null;

    /**
     * Synchronized, so that callers arriving at the same time share one instance.
     */
    public synchronized static InstantDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new InstantDbHelper(context);
        }
        return instance;
    }

    private Context context;
    private List<TableHandler> handlers;

    public InstantDbHelper(Context context) {
        super(context, "instant.db", null, 5);
        this.context = context;
        handlers = new ArrayList<>();
    }

    public Context getContext() {
        return context;
    }

    public void onCreate(SQLiteDatabase db) {
        for (TableHandler handler : handlers) {
            handler.onCreate(db);
        }
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (TableHandler handler : handlers) {
            handler.onUpgrade(db, oldVersion, newVersion);
        }
    }

    public void addHandlers(List<TableHandler> handlers) {
        this.handlers.addAll(handlers);
    }
}
