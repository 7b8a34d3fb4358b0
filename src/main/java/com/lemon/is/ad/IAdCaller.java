package com.lemon.is.ad;

/**
 * Reports of one ad load or show: onAdSuccess when loaded or shown, onAdCompleted with the reward
 * amount (0 for an interstitial) when it closes, onAdError when it fails.
 */
public interface IAdCaller {
    void onAdError(int code, String msg);

    void onAdCompleted(int reward);

    void onAdSuccess();
}
