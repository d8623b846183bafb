/*
 * Opens a per-user SQLite database through DBHelper and runs raw SQL on it. getInstance creates a
 * single shared controller, and the database file name is fixed from the user id read at that
 * first call.
 */
package com.sydedor.student.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sydedor.student.util.JPushLoginUtil;

public class DBController {
    private static DBController sInstance;
    private DBHelper mHelper;

    private DBController(Context context) {
        // The user id becomes the first part of the file name, so each signed-in user gets a
        // separate database file.
        Long userId = JPushLoginUtil.INSTANCE.getUserId();
        mHelper = new DBHelper(context, userId + "jpushim.db");
    }

    /**
     * Later calls return the first instance and ignore their context, so the database stays bound
     * to the first user id.
     */
    public static DBController getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DBController.class) {
                if (sInstance == null) {
                    sInstance = new DBController(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs any SQL statement given, not only deletes. It is synchronized so two statements never
     * run at once on this controller, and it returns false when execSQL throws.
     */
    public synchronized boolean delete(String sql) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        try {
            db.execSQL(sql);
            db.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
