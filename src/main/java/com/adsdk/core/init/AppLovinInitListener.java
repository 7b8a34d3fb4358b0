package com.adsdk.core.init;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import app.ads.DisplayUtil;

/**
 * Told when the AppLovin SDK has started (mediation 2).
 */
public class AppLovinInitListener implements AppLovinSdk.SdkInitializationListener {
    @Override
    public void onSdkInitialized(AppLovinSdkConfiguration config) {
        DisplayUtil.log("AppLovin initialized");
    }
}
