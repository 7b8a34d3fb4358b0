/*
 * Keeps favourites in a memory list loaded by init and written back in full after every change;
 * all access is synchronized on the class, and init must run before any other call.
 */
package com.brarodex.coloringbook.orm;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.brarodex.coloringbook.item.CommonData;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourite pictures, newest first, kept as a JSON array in SharedPreferences.
 */
public class UserFavoritesBox {
    private static SharedPreferences prefs;
    private static List<CommonData> favorites;

    public static synchronized void init(Context context) {
        prefs = context.getSharedPreferences("user_favorites", Context.MODE_PRIVATE);
        favorites = JSON.parseArray(prefs.getString("items", "[]"), CommonData.class);
    }

    public static synchronized CommonData getUserFavorite(String itemId) {
        for (CommonData data : favorites) {
            if (itemId.equals(data.getItemId())) {
                return data;
            }
        }
        return null;
    }

    public static synchronized void addFavorites(CommonData data) {
        // There is no duplicate check, so adding an item twice stores two entries.
        favorites.add(0, data);
        save();
    }

    public static synchronized void removeFavorites(String itemId) {
        // Only the first match is removed; an unknown id removes nothing but still rewrites the
        // stored array.
        favorites.remove(getUserFavorite(itemId));
        save();
    }

    public static synchronized List<CommonData> getUserFavorites() {
        // A copy, so callers cannot change the stored list.
        return new ArrayList<>(favorites);
    }

    private static void save() {
        prefs.edit().putString("items", JSON.toJSONString(favorites)).apply();
    }
}
