/*
 * Reads and writes one private preferences file named "student" through the application context,
 * so an Activity and the application reach the same store. Each call looks up the store again and
 * opens a fresh editor for a single key. The Sync methods block on commit until the write is on
 * disk, while the Async ones change memory at once and write to disk later. Getters return 0, or
 * null for strings, when a key is absent.
 */
package com.sydedor.student.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences. "Sync" writes commit at once, "Async" writes apply in the background.
 */
public class SPUTil {

    private static final String NAME = "student";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        // A missing key reads as 0, so callers cannot tell a stored 0 from an absent key.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        // Android's SharedPreferences throws ClassCastException when the key holds another type,
        // such as a String written by putSyncString.
        return sp(context).getInt(key, defValue);
    }

    /** Null when the key was never stored. */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static long getLong(Context context, String key) {
        return sp(context).getLong(key, 0L);
    }

    public static void putSyncString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    public static void putAsyncString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void putSyncInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    public static void putAsyncInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static void putAsyncLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static void removeSync(Context context, String key) {
        sp(context).edit().remove(key).commit();
    }

    public static void removeAsync(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static void clearSync(Context context) {
        sp(context).edit().clear().commit();
    }
}
