/*
 * Opens or creates, under the given file name, a SQLite database at schema version 1 with one
 * jpush_users table; onUpgrade has an empty body, so raising VERSION changes no existing table.
 */
package com.sydedor.student.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local chat database of one user: the users met in chat.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;

    public DBHelper(Context context, String dbName) {
        super(context, dbName, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The "if not exists" clause keeps a repeated create from failing; id fills itself through
        // autoincrement.
        db.execSQL("create table if not exists jpush_users (id integer primary key autoincrement, "
                + "username text, app_key text, nickname text, avatar text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
