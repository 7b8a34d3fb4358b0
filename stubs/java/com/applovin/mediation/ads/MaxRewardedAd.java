// Stand-in for the AppLovin SDK (MAX), which can't be had here: only the members the app uses.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxRewardedAdListener;

/** Loads at once (posted on the main looper); a shown ad grants a reward of 1 and is hidden one second later. */
public class MaxRewardedAd {
    private final MaxAd ad = new MaxAd() {
    };
    private MaxRewardedAdListener listener;

    /** A new ad each call (the real SDK keeps one per unit id). */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd();
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(ad));
    }

    public void showAd() {
        listener.onAdDisplayed(ad);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            listener.onUserRewarded(ad, () -> 1);
            listener.onAdHidden(ad);
        }, 1000);
    }
}
