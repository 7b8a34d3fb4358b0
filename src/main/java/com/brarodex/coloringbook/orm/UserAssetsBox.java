package com.brarodex.coloringbook.orm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's hint, bucket and diamond counts, kept in SharedPreferences. A fresh install starts
 * with 3 hints, 3 buckets and no diamonds.
 */
public class UserAssetsBox {
    private static final UserAssetsBox box = new UserAssetsBox();
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("user_assets", Context.MODE_PRIVATE);
    }

    public static UserAssetsBox getUserAssets() {
        return box;
    }

    public int getHint() {
        return prefs.getInt("hint", 3);
    }

    public int getBucket() {
        return prefs.getInt("bucket", 3);
    }

    public int getDiamond() {
        return prefs.getInt("diamond", 0);
    }

    /** Adds delta (negative to spend) and returns the new count. */
    public static synchronized int updateHint(int delta) {
        return put("hint", box.getHint() + delta);
    }

    public static synchronized int updateBucket(int delta) {
        return put("bucket", box.getBucket() + delta);
    }

    public static synchronized int updateDiamond(int delta) {
        return put("diamond", box.getDiamond() + delta);
    }

    private static int put(String key, int count) {
        prefs.edit().putInt(key, count).apply();
        return count;
    }
}
