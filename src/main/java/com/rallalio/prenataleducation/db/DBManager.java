/*
 * Opens the History.db SQLite file at schema version 1 and, on first open, creates its single
 * history table with an autoincrement id, the pid DBHelper groups and matches on, text columns for
 * name, value, time, image and banner, and integer type and count.
 */
package com.rallalio.prenataleducation.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBManager extends SQLiteOpenHelper {

    public DBManager(Context context) {
        super(context,"History.db",null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table history (" +
                "id integer primary key autoincrement," +
                "pid integer," +
                "name varchar(100)," +
                "value varchar(2000)," +
                "time varchar(20)," +
                "image varchar(100)," +
                "banner varchar(100)," +
                "type integer," +
                "count integer)");
    }

    /**
     * Empty, so raising the version passed to super would leave the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
