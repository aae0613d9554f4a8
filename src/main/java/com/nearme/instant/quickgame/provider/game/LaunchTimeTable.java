/*
 * Defines a LaunchTime table with one row per package name and creates it if it is absent;
 * getTableName returns the same name used in the creation SQL.
 */
package com.nearme.instant.quickgame.provider.game;

import android.database.sqlite.SQLiteDatabase;

public class LaunchTimeTable implements GameTable {

    /**
     * name is the SQL column name and idx matches the column's position in createSql, from pkg at
     * 0 to _from at 5.
     */
    public enum Columns {
        PKG("pkg", 0),
        START("start", 1),
        TIME("time", 2),
        LAST("last",3),
        MODE("mode", 4),
        /**
         * Stored as _from because a bare from is a reserved SQL word.
         */
        FROM("_from", 5);
        public String name;
        public int idx;
        Columns(String name, int idx) {
            this.name = name;
            this.idx = idx;
        }
    }
    /**
     * pkg is the primary key and may not be null, so a second insert for the same package
     * conflicts rather than adding a row.
     */
    private static final String createSql = "CREATE TABLE IF NOT EXISTS LaunchTime(" +
            Columns.PKG.name + " TEXT PRIMARY KEY NOT NULL, " +
            Columns.START.name + " INTEGER, " +
            Columns.TIME.name + " INTEGER, " +
            Columns.LAST.name + " INTEGER, " +
            Columns.MODE.name + " TEXT, " +
            Columns.FROM.name + " TEXT )";


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public String getTableName() {
        return "LaunchTime";
    }
}
