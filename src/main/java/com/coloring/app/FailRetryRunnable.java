/*
 * Picks the loader for the failed target and runs it again; a target that matches none of the
 * three classes does nothing.
 */
package com.coloring.app;

import com.brarodex.coloringbook.item.AppConfig;
import com.brarodex.coloringbook.item.BannerData;
import com.brarodex.coloringbook.item.CategoryData;
import com.brarodex.coloringbook.item.DataResponseEvent;

/**
 * Repeats the content-server request that a "com.receive.data.fail" event names by its target;
 * other targets are left alone.
 */
public class FailRetryRunnable implements Runnable {
    private final DataResponseEvent event;

    public FailRetryRunnable(DataResponseEvent event) {
        this.event = event;
    }

    @Override
    public void run() {
        String target = event.getTarget();
        // Compared case-insensitively with canonical names, the same form LocalDataLoader puts in
        // its fail events. A retry that fails again posts a new fail event.
        if (AppConfig.class.getCanonicalName().equalsIgnoreCase(target)) {
            LocalDataLoader.loadConfig();
        } else if (BannerData.class.getCanonicalName().equalsIgnoreCase(target)) {
            LocalDataLoader.loadBanner();
        } else if (CategoryData.class.getCanonicalName().equalsIgnoreCase(target)) {
            LocalDataLoader.loadCategories();
        }
    }
}
