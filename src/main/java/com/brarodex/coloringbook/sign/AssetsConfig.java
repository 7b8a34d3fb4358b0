package com.brarodex.coloringbook.sign;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * The reward table read by the daily gift and claim dialogs. Each getter returns new items, so
 * a caller may change their quantities (e.g. double a claim).
 */
public class AssetsConfig {
    private static AssetsConfig config;

    public static synchronized void initConfig(Context context) {
        if (config == null) {
            config = new AssetsConfig();
        }
    }

    public static AssetsConfig getConfig(Context context) {
        initConfig(context);
        return config;
    }

    /** Daily free gift: one hint and one bucket. */
    public List<AssetsItem> getDailyFreeGift() {
        return Arrays.asList(new AssetsItem(1, 1), new AssetsItem(2, 1));
    }

    /** Daily diamond gift: two diamonds. */
    public List<AssetsItem> getDailyDiamondGift() {
        return Arrays.asList(new AssetsItem(3, 2));
    }

    /** Reward claimed on the completed screen: one hint and one bucket. */
    public List<AssetsItem> getClaimReward() {
        return Arrays.asList(new AssetsItem(1, 1), new AssetsItem(2, 1));
    }
}
