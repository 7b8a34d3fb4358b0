/*
 * A caller fills in the activity, unit id and IAdCaller fields for one ad type on the shared
 * instance, then sends message 1000 or 1001 to its main-thread handler. The handler wraps that
 * caller in a new LoadedInterstitial or LoadedReward and starts a load with the SDK chosen by the
 * static mediation value. On success the wrapper appends itself to the matching queue of the
 * single instance and tells its caller; a failure goes straight to the caller. A queued wrapper is
 * later shown through showInterstitial or showRewardVideo, and its display and close events are
 * passed on to an IAdCaller.
 */
package com.adsdk.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.lemon.is.ad.IAdCaller;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

/**
 * Loads ads through the SDK chosen by {@link #mediation} (1 Google Mobile Ads, 2 AppLovin MAX) and
 * queues the loaded ones. Message 1000 on {@link #handler} loads an interstitial with the
 * interstitial fields, 1001 a reward video with the reward fields; both are read when the message
 * is handled.
 */
public class AdConfig {

    /**
     * Read on every load, so a change affects only later loads; 2 selects AppLovin MAX and any
     * other value takes the Google Mobile Ads path.
     */
    public static int mediation = 1;
    /**
     * Created by getInstance on first use; the nested loaders add themselves to this instance's
     * queues.
     */
    private static AdConfig instance;

    /**
     * Loaded interstitials wait here in load order, each holding its own SDK ad object and caller.
     */
    public final Queue<LoadedInterstitial> interstitialQueue = new ArrayDeque<>();
    public final Queue<LoadedReward> rewardVideoQueue = new ArrayDeque<>();
    public final Map<String, String> adKeyMap = new HashMap<>();
    /**
     * These three are read only when message 1000 is handled, so they must be set before the
     * message is sent; a change made before it is handled wins.
     */
    public Activity interstitialActivity;
    public String interstitialUnitId;
    public IAdCaller interstitialCaller;
    /**
     * The reward counterparts, read when message 1001 is handled.
     */
    public Activity rewardActivity;
    public String rewardUnitId;
    public IAdCaller rewardCaller;

    /**
     * Bound to the main looper, so each load starts on the main thread whichever thread sent the
     * message; other message codes are consumed and ignored.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 1000) {
            // The caller is captured now, so a later change of interstitialCaller does not
            // redirect this ad's callbacks.
            new LoadedInterstitial(interstitialCaller).load(interstitialActivity, interstitialUnitId);
        } else if (msg.what == 1001) {
            new LoadedReward(rewardCaller).load(rewardActivity, rewardUnitId);
        }
        return true;
    });

    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    /**
     * An interstitial that joins interstitialQueue once loaded. The caller given at load time hears
     * onAdSuccess when it is queued and onAdCompleted(0) when it is closed after showing.
     */
    public static class LoadedInterstitial implements MaxAdListener {
        private final IAdCaller caller;
        private InterstitialAd googleAd;
        private MaxInterstitialAd maxAd;

        LoadedInterstitial(IAdCaller caller) {
            this.caller = caller;
        }

        void load(Activity activity, String unitId) {
            // MAX path: this object is the listener, so its onAd* methods below report the load
            // and display events.
            if (mediation == 2) {
                maxAd = new MaxInterstitialAd(unitId, activity);
                maxAd.setListener(this);
                maxAd.loadAd();
                return;
            }
            // Google path: the callback stores the ad and attaches the full-screen callback before
            // queueing, so a queued Google ad always has its close and show-failure handlers.
            InterstitialAd.load(activity, unitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    googleAd = ad;
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            caller.onAdCompleted(0);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError error) {
                            caller.onAdError(error.getCode(), error.getMessage());
                        }
                    });
                    queued();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    caller.onAdError(error.getCode(), error.getMessage());
                }
            });
        }

        public void showInterstitial(Activity activity, String unitId) {
            // A non-null maxAd means the load went through MAX; otherwise the Google ad stored in
            // onAdLoaded is shown.
            if (maxAd != null) {
                maxAd.showAd();
            } else {
                googleAd.show(activity);
            }
        }

        private void queued() {
            // Queued before onAdSuccess, so a caller that reacts by taking from the queue finds
            // this ad there.
            getInstance().interstitialQueue.add(this);
            caller.onAdSuccess();
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            queued();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            caller.onAdError(error.getCode(), error.getMessage());
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            // Closing a shown MAX interstitial reports onAdCompleted(0), the same as the Google
            // dismissal.
            caller.onAdCompleted(0);
        }

        @Override
        public void onAdClicked(MaxAd ad) {
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            caller.onAdError(error.getCode(), error.getMessage());
        }
    }

    /**
     * A reward video that joins rewardVideoQueue once loaded (the load caller hears onAdSuccess or
     * onAdError). When shown, the show caller hears onAdSuccess, then on closing onAdCompleted with
     * the reward earned (0 if none).
     */
    public static class LoadedReward implements MaxRewardedAdListener {
        /**
         * loadCaller hears load results; showCaller, set by showRewardVideo, hears display, close
         * and show failure, so one ad can report to two different callers.
         */
        private final IAdCaller loadCaller;
        private IAdCaller showCaller;
        /**
         * Starts at 0 and is set by the SDK's reward callback during a show; closing without a
         * reward reports 0.
         */
        private int reward;
        private RewardedAd googleAd;
        private MaxRewardedAd maxAd;

        LoadedReward(IAdCaller loadCaller) {
            this.loadCaller = loadCaller;
        }

        void load(Activity activity, String unitId) {
            if (mediation == 2) {
                maxAd = MaxRewardedAd.getInstance(unitId, activity);
                maxAd.setListener(this);
                maxAd.loadAd();
                return;
            }
            RewardedAd.load(activity, unitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd ad) {
                    googleAd = ad;
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // showCaller is only set in showRewardVideo, so these callbacks rely
                            // on the ad being shown through that method.
                            showCaller.onAdSuccess();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            showCaller.onAdCompleted(reward);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError error) {
                            showCaller.onAdError(error.getCode(), error.getMessage());
                        }
                    });
                    queued();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    loadCaller.onAdError(error.getCode(), error.getMessage());
                }
            });
        }

        public void showRewardVideo(Activity activity, String unitId, IAdCaller caller) {
            // Set before the SDK show call so the displayed and closed callbacks, which fire
            // later, reach this caller.
            showCaller = caller;
            if (maxAd != null) {
                maxAd.showAd();
            } else {
                // The Google reward listener stores the amount; onAdDismissedFullScreenContent
                // then passes it to onAdCompleted.
                googleAd.show(activity, item -> reward = item.getAmount());
            }
        }

        private void queued() {
            getInstance().rewardVideoQueue.add(this);
            loadCaller.onAdSuccess();
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            queued();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            loadCaller.onAdError(error.getCode(), error.getMessage());
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            showCaller.onAdSuccess();
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward maxReward) {
            // For MAX the amount is stored here and reported from onAdHidden.
            reward = maxReward.getAmount();
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            showCaller.onAdCompleted(reward);
        }

        @Override
        public void onAdClicked(MaxAd ad) {
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            showCaller.onAdError(error.getCode(), error.getMessage());
        }
    }
}
