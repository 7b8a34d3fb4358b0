package com.coloring.app;

import app.ads.AdManager;

public class AdPlacements {

    /**
     * For an interstitial whose result nobody waits for.
     */
    public static final AdManager.InterstitialCallback NO_CALLBACK = result -> {
    };
}
