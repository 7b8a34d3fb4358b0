package com.adsdk.core.init;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.ads.DisplayUtil;

/**
 * Told when the Google Mobile Ads SDK has started (mediation 1).
 */
public class MobileAdsInitListener implements OnInitializationCompleteListener {
    @Override
    public void onInitializationComplete(InitializationStatus status) {
        DisplayUtil.log("MobileAds initialized");
    }
}
