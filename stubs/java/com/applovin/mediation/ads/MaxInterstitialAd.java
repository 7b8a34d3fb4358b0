// Stand-in for the AppLovin SDK (MAX), which can't be had here: only the members the app uses.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

/** Loads at once (posted on the main looper); a shown ad is hidden one second later. */
public class MaxInterstitialAd {
    private final MaxAd ad = new MaxAd() {
    };
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(ad));
    }

    public void showAd() {
        listener.onAdDisplayed(ad);
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onAdHidden(ad), 1000);
    }
}
