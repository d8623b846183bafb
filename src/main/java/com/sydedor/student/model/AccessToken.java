/*
 * Caches a login token in preferences through SPUTil, together with a lifetime. setTokenTime
 * stores the lifetime in milliseconds. saveToken writes the token's string form and the save time
 * on a background thread. getWXToken returns the token parsed with Gson only while the saved copy
 * is younger than that lifetime. A negative lifetime turns off both saving and reading.
 */
package com.sydedor.student.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sydedor.student.util.SPUTil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the token fields that Gson writes and reads by name. getWXToken can parse the stored JSON
 * into any class passed in.
 */
public abstract class AccessToken {

    private String openid;
    private String unionid;
    private String access_token;
    private long expires_in;


    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    @Override
    public String toString() {
        // The JSON that getWXToken reads back after the prefix; a null field is left out, so it
        // reads back as null.
        return "BaseAccessToken" + new Gson().toJson(this);
    }

    private static ExecutorService sService;

    /**
     * Converts days to milliseconds; day is a long, so the product does not overflow int. For
     * example, 7 days stores 604800000.
     */
    public static void setTokenTime(Context context, long day) {
        SPUTil.putAsyncLong(context, "WX_INIT_TOKEN_TIME", day * 24 * 60 * 60 * 1000);
    }

    private static long getTokenTime(Context context) {
        return SPUTil.getLong(context, "WX_INIT_TOKEN_TIME");
    }

    public static void saveToken(Context context, Object object) {
        // A negative lifetime disables caching, so nothing is written.
        if (getTokenTime(context) < 0) {
            return;
        }
        // Created on the first save. Its single thread runs writes one at a time, in the order
        // they were submitted.
        if (sService == null) {
            sService = Executors.newSingleThreadExecutor();
        }
        sService.execute(() -> {
            try {
                if (object != null) {
                    // object + "" calls toString; for an AccessToken this gives "BaseAccessToken"
                    // followed by the JSON.
                    SPUTil.putAsyncString(context, "STUDENT_WX_TOKEN", object + "");
                    SPUTil.putAsyncLong(context, "WX_SAVE_TOKEN_TIME", System.currentTimeMillis());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static <T> T getWXToken(Context context, Class<T> clazz) {
        long tokenTime2 = getTokenTime(context);
        if (tokenTime2 < 0) {
            return null;
        }
        long tokenTime = SPUTil.getLong(context, "WX_SAVE_TOKEN_TIME");
        T t = null;
        // Example: with a 7-day lifetime, a token saved 8 days ago fails this test, and null is
        // returned.
        if (System.currentTimeMillis() - tokenTime < getTokenTime(context)) {
            // The 15 in the substring below is the length of "BaseAccessToken". A stored string
            // without that prefix would lose its first 15 characters instead.
            if (!TextUtils.isEmpty(SPUTil.getString(context, "STUDENT_WX_TOKEN"))) {
                // Strip the "BaseAccessToken" prefix written by toString()
                String accessToken = SPUTil.getString(context, "STUDENT_WX_TOKEN").substring(15, SPUTil.getString(context, "STUDENT_WX_TOKEN").length());
                Gson gson = new Gson();
                // JSON keys with no matching field in clazz are skipped, and fields with no key
                // keep their defaults.
                t = gson.fromJson(accessToken, clazz);
            }
        }
        return t;
    }

}
