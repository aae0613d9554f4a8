/*
 * Contract each table object implements so the database helper can create, upgrade and name it.
 */
package com.nearme.instant.quickgame.provider.game;

import android.database.sqlite.SQLiteDatabase;

public interface GameTable {

    void onCreate(SQLiteDatabase db);
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    String getTableName();
}
