package com.brarodex.coloringbook;

import app.ads.AdManager;

/**
 * Posted 1 s after the painting screen's ad jobs start: preloads a reward video for each of the
 * screen's placements (hint1, hint3, bucket) that has none ready.
 */
public class AdPreloadTask implements Runnable {

    static final String[] PLACEMENTS = {"hint1", "hint3", "bucket"};

    public final GameActivity activity;

    public AdPreloadTask(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        for (String placement : PLACEMENTS) {
            if (!AdManager.hasRewardVideoReady(placement)) {
                AdManager.preloadRewardVideo(activity, 0, true, placement);
            }
        }
    }
}
