/*
 * Opens the app-wide database file and creates its single user table, with an integer pid key and
 * a text data column, the first time it is opened; UniversalDao reads and writes that table.
 */
package com.norrovel.dating.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UniversalHelper extends SQLiteOpenHelper {
    private static final String DBNAME = "positivesingles.db";
    private static final int VERSION = 1;

    public UniversalHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String userSql = "create table user (pid integer primary key,data text)";
        db.execSQL(userSql);
    }

    /**
     * Left empty, so raising VERSION would keep the existing table and rows unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
