package com.brarodex.coloringbook.config;

import android.content.Context;

import com.brarodex.coloringbook.item.CategoryData;
import com.brarodex.coloringbook.item.CommonData;

import app.ads.AppUtils;

/**
 * Process-wide settings filled at start-up (GameApplication, StartupTask) and flags shared
 * between screens.
 */
public class AppConstants {
    /** Application context, set by StartupTask. */
    public static Context appContext;
    public static int versionCode;
    public static int sdkVersion;
    public static String channel;
    public static int iconSize;
    /** Corner radius in pixels of the library tiles. */
    public static int libraryCornerRadius;
    /** Corner radius in pixels of the My Art and more-apps tiles. */
    public static int cornerRadius;
    /** True when the screen is taller than 18:9. */
    public static boolean tallScreen;
    /** Shuffle the "All" category's groups when it is built. */
    public static boolean shuffle;
    public static boolean ADS_BLOCKED;
    public static int playCount;
    public static boolean hasLaunchedBefore;
    public static boolean isFromBanner;
    public static boolean fromAppShare;

    public static boolean isOnline() {
        return !"none".equals(AppUtils.getNetworkState(appContext));
    }

    /** Name of the first category other than "All" holding the item, or "". */
    public static String getCategory(String itemId) {
        for (CategoryData.Category category : CategoryData.Instance().getCategories()) {
            if (!"All".equals(category.getName()) && find(category, itemId) != null) {
                return category.getName();
            }
        }
        return "";
    }

    /** Flag of the item in the loaded categories, or "". */
    public static String getFlag(String itemId) {
        for (CategoryData.Category category : CategoryData.Instance().getCategories()) {
            CommonData data = find(category, itemId);
            if (data != null) {
                return data.getFlag();
            }
        }
        return "";
    }

    private static CommonData find(CategoryData.Category category, String itemId) {
        for (CommonData data : category.getDatas()) {
            if (itemId.equals(data.getItemId())) {
                return data;
            }
        }
        return null;
    }
}
