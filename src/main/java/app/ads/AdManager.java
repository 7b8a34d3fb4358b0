/*
 * Keeps ad unit IDs and lookup tables, asks the shared AdConfig singleton to load interstitial and
 * reward ads, and shows ads taken from its ready queues. initAdUnits must run first, because every
 * load and show turns a scene or placement name into a unit ID through placementToUnitMap. Loads
 * store their activity, unit and IAdCaller listener in AdConfig fields and post an empty message
 * to its handler: 1000 for interstitials, 1001 for rewards. Results go to callers as codes: -1 for
 * an error, 0 for loaded, 1 for completed, and 2 for a reward ad that succeeded.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.brarodex.coloringbook.item.AppConfig;
import com.lemon.is.ad.IAdCaller;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.dialog.AdProgressDialog;
import com.adsdk.core.AdConfig;

public class AdManager {

	public static String primaryAdUnit = "ca-app-pub-3940256099942544/5224354917";
	public static String testAdUnit = "ca-app-pub-3940256099942544/1033173712";
	/**
	 * Set by showInterstitial2 and fired once by a loader's onAdCompleted, which then clears it
	 * and stamps lastInterstitialTime.
	 */
	public static InterstitialCallback interstitialCallback;
	/**
	 * Epoch milliseconds of the last completed interstitial that had a pending
	 * interstitialCallback; canShowInterstitial uses it as a 5-second cooldown.
	 */
	public static long lastInterstitialTime;
	public static String interstitialUnitId = "ca-app-pub-0000000000000000/0000000001";
	public static String benchUnitId = "ca-app-pub-0000000000000000/0000000001";
	public static String rewardUnitId = "ca-app-pub-0000000000000000/0000000002";
	public static String listRewardUnitId = "ca-app-pub-0000000000000000/0000000003";
	public static String claimUnitId = "ca-app-pub-0000000000000000/0000000003";
	public static String diamondUnitId = "ca-app-pub-0000000000000000/0000000004";
	public static int interstitialRetryCount;
	/**
	 * Shared by every reward preload in the same way as interstitialRetryCount, but when retries
	 * run out the error is only logged.
	 */
	public static int rewardRetryCount;
	/**
	 * Maps unit IDs and scene names to the unit whose queue they preload, and is copied into
	 * AdConfig.adKeyMap.
	 */
	public static final Map<String, String> preloadKeyMap = new HashMap<>();
	public static final Map<String, String> placementToUnitMap = new HashMap<>();
	/**
	 * Maps scenes to an interstitial group key; a scene missing here looks up as null.
	 */
	public static final Map<String, String> placementToAdTypeMap = new HashMap<>();

	// 检查是否可以显示插屏
	public static boolean canShowInterstitial(String scene, Context ctx) {
		// Integer division truncates, so 4.9 seconds after the last show gives 4 and the method
		// returns false.
		long diff = (System.currentTimeMillis() - lastInterstitialTime) / 1000;
		if (diff < 5) return false;
		String key = placementToAdTypeMap.get(scene);

		// The key is passed on, but isInterstitialLoaded only checks whether the shared
		// interstitial queue is non-empty.
		return isInterstitialLoaded(key)
				&& !AdUtils.isVip(ctx) &&
				!AdUtils.hasRemovedAds(ctx);
	}


	public static boolean isInterstitialAvailable(String type, Context context) {
		String adKey = placementToAdTypeMap.get(type);
		return isInterstitialLoaded(adKey) &&
				!AdUtils.isVip(context) &&
				!AdUtils.hasRemovedAds(context);
	}

	// 预加载 Claim 奖励
	public static void preloadDoubleClaimReward(Activity act) {
		preloadRewardVideo(act, 0, true, "double_claim");
	}

	public interface InterstitialCallback {
		void onResult(int result);
	}

	public static void preloadListUnlockReward(Activity act) {
		preloadRewardVideo(act, 0, true, "list_unlock_1");
	}

	// Bench场景插屏广告
	public static void loadBenchInterstitial(Activity act, InterstitialCallback callback) {
		// Insertion order of the four entries is kept by LinkedHashMap; loadInterstitial passes
		// this map on only to its own retries.
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("1", "PLACEMENT_ID_1");
		params.put("5", benchUnitId);
		params.put("2", "videofill");
		params.put("6", "VIDEOFILL-PLACEMENT_ID");
		loadInterstitial(act, params, "ad_inter_bench", true, callback);
	}

	public static LinkedHashMap<String, String> createInterstitialParams() {
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("1", "PLACEMENT_ID_2");
		params.put("5", interstitialUnitId);
		params.put("2", "inters");
		params.put("6", "INTERS-PLACEMENT_ID");
		return params;
	}

	// 检查激励广告就绪
	public static boolean hasRewardVideoReady(String placement) {
		AdConfig adConfig = AdConfig.getInstance();
		// True when any reward ad is queued, whatever the placement.
		return !adConfig.rewardVideoQueue.isEmpty();
	}

	public static void initAdUnits(int mode) {
		// Mode 2 replaces every unit ID before the maps are built, so in that mode the maps hold
		// the new IDs.
		if (mode == 2) {
			primaryAdUnit = "AD_UNIT_ID_1";
			testAdUnit = "AD_UNIT_ID_2";
			interstitialUnitId = testAdUnit;
			benchUnitId = testAdUnit;
			rewardUnitId = primaryAdUnit;
			listRewardUnitId = primaryAdUnit;
			claimUnitId = primaryAdUnit;
			diamondUnitId = "AD_UNIT_ID_3";
		}
		// 初始化建立Key映射
		preloadKeyMap.put(interstitialUnitId, interstitialUnitId);
		// In mode 2 testAdUnit equals interstitialUnitId, so this put overwrites the previous
		// entry with the same value.
		preloadKeyMap.put(testAdUnit, interstitialUnitId);
		preloadKeyMap.put(rewardUnitId, rewardUnitId);
		preloadKeyMap.put(primaryAdUnit, rewardUnitId);
		preloadKeyMap.put("hint1", rewardUnitId);
		preloadKeyMap.put("hint3", rewardUnitId);
		preloadKeyMap.put("bucket", rewardUnitId);
		preloadKeyMap.put(listRewardUnitId, listRewardUnitId);
		preloadKeyMap.put(claimUnitId, claimUnitId);
		// 配置广告元素
		AdConfig adConfig = AdConfig.getInstance();
		// Cleared before copying so repeated calls leave no entries from an earlier mode.
		adConfig.adKeyMap.clear();
		adConfig.adKeyMap.putAll(preloadKeyMap);
		// 放置ID 映射表
		placementToUnitMap.put("enter", interstitialUnitId);
		placementToUnitMap.put("exit", interstitialUnitId);
		placementToUnitMap.put("finish", interstitialUnitId);
		placementToUnitMap.put("ad_inter_others", interstitialUnitId);
		placementToUnitMap.put("ad_inter_bench", benchUnitId);
		placementToUnitMap.put("hint1", rewardUnitId);
		placementToUnitMap.put("hint3", rewardUnitId);
		placementToUnitMap.put("bucket", rewardUnitId);
		placementToUnitMap.put("list_unlock_1", listRewardUnitId);
		placementToUnitMap.put("list_unlock_daily_1", listRewardUnitId);
		placementToUnitMap.put("no_water", listRewardUnitId);
		placementToUnitMap.put("double_claim", claimUnitId);
		placementToUnitMap.put("free_diamond", diamondUnitId);

		// 场景到插屏类型的映射
		placementToAdTypeMap.put("enter", "ad_inter_others");
		placementToAdTypeMap.put("exit", "ad_inter_others");
		placementToAdTypeMap.put("finish", "ad_inter_others");
		placementToAdTypeMap.put("ad_inter_bench", "ad_inter_bench");
	}

	// 检查插屏加载
	public static boolean isInterstitialLoaded(String key) {
		AdConfig adConfig = AdConfig.getInstance();
		return !adConfig.interstitialQueue.isEmpty();
	}

	// 加载插屏广告主方法
	public static void loadInterstitial(Activity activity, LinkedHashMap<String, String> adMap,
										 String adKey, boolean autoRetry, InterstitialCallback callback) {
		// Returns without calling the callback, so callers get no result for VIP or ad-free users.
		if (AdUtils.isVip(activity) || AdUtils.hasRemovedAds(activity)) {
			return;
		}
		AdConfig adConfig = AdConfig.getInstance();
		// Null if initAdUnits has not run or adKey is not a known placement.
		String unitId = placementToUnitMap.get(adKey);
		IAdCaller listener = new IAdCaller() {
			@Override
			public void onAdError(int code, String msg) {
				DisplayUtil.log("loadInterstitial  onAdError:" + placementToUnitMap.get(adKey));
				// The counter is shared by all interstitial loads. Retries run while it is 0
				// through 10, so 11 in total, and after that errors go to the callback as -1.
				// Each success resets the counter to 0.
				if (autoRetry && interstitialRetryCount <= 10) {
					interstitialRetryCount++;
					loadInterstitial(activity, adMap, adKey, true, callback);
				} else if (callback != null) {
					callback.onResult(-1);
				}
			}

			@Override
			public void onAdCompleted(int reward) {
				DisplayUtil.log("loadInterstitial  onAdCompleted:" + placementToUnitMap.get(adKey));
				if (callback != null) {
					callback.onResult(1);
				}
				if (AdManager.interstitialCallback != null) {
					AdManager.interstitialCallback.onResult(1);
					// The cooldown is stamped only when a pending show callback exists, which
					// happens when the ad came through showInterstitial2.
					lastInterstitialTime = System.currentTimeMillis();
					AdManager.interstitialCallback = null;
				}
				// Starts the next load right after a completed show, so the queue refills for the
				// same placement.
				if (autoRetry) {
					loadInterstitial(activity, adMap, adKey, autoRetry, callback);
				}
			}

			@Override
			public void onAdSuccess() {
				DisplayUtil.log("loadInterstitial  onAdSuccess:" + placementToUnitMap.get(adKey));
				// Resets the retry counter shared by all interstitial loads, so one success
				// restores 11 retries for every placement.
				interstitialRetryCount = 0;
				if (callback != null) {
					callback.onResult(0);
				}
			}
		};
		// 交给SDK的Handler异步加载插屏
		if (activity != null) {
			// The empty message carries no data, so the handler works from these fields, and each
			// call replaces the request set by the previous one.
			adConfig.interstitialActivity = activity;
			adConfig.interstitialUnitId = unitId;
			adConfig.interstitialCaller = listener;
			adConfig.handler.sendEmptyMessageDelayed(1000, 0);
		}
	}

	// 预加载激励广告
	public static void preloadRewardVideo(Activity act, int delay,
										  boolean retry, String scene) {
		// Only VIP status is checked here, so users who removed ads still preload reward videos.
		if (AdUtils.isVip(act)) {
			return;
		}
		AdConfig adConfig = AdConfig.getInstance();
		String unitId = placementToUnitMap.get(scene);
		IAdCaller listener = new IAdCaller() {
			@Override
			public void onAdCompleted(int reward) {
				DisplayUtil.log("doPreloadingVideoReward  onAdCompleted:" + placementToUnitMap.get(scene));
			}

			@Override
			public void onAdError(int err, String desc) {
				DisplayUtil.log("doPreloadingVideoReward  onAdError:" + placementToUnitMap.get(scene));
				// Counter values 0 through 10 allow a retry, so 11 retries at most, each with the
				// same delay.
				if (retry && rewardRetryCount <= 10) {
					rewardRetryCount++;
					preloadRewardVideo(act, delay, retry, scene);
				}
			}

			@Override
			public void onAdSuccess() {
				DisplayUtil.log("doPreloadingVideoReward  onAdSuccess:" + placementToUnitMap.get(scene));
				rewardRetryCount = 0;
			}
		};
		// 交给SDK的Handler延迟加载激励广告
		if (act != null) {
			adConfig.rewardActivity = act;
			adConfig.rewardCaller = listener;
			adConfig.rewardUnitId = unitId;
			// delay is in milliseconds; message 1001 asks the handler for a reward load.
			adConfig.handler.sendEmptyMessageDelayed(1001, delay);
		}
	}

	// 显示带进度条插屏
	public static void showInterstitial2(Activity act, boolean hasBar, String type,
										 InterstitialCallback cb) {
		// Stored before anything is shown; it fires only when a later interstitial load reports
		// completion.
		interstitialCallback = cb;
		DisplayUtil.log(AppConfig.getIns().toString());
		// The progress dialog is used only when the config enables it and the caller asks for a
		// bar.
		if (AppConfig.getIns().isAdProgress() && hasBar) {
			AdProgressDialog adp = new AdProgressDialog(act);
			adp.duration = AppConfig.getIns().getAdProgressDuration();
			adp.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					AdConfig adConfig = AdConfig.getInstance();
					String unitId = placementToUnitMap.get(type);
					if (!adConfig.interstitialQueue.isEmpty()) {
						// poll removes the ad from the queue, so it is shown once; with an empty
						// queue nothing is shown and cb stays pending.
						adConfig.interstitialQueue.poll().showInterstitial(act, unitId);
					}
				}
			});
			adp.show();
		} else {
			AdConfig adConfig = AdConfig.getInstance();
			String unitId = placementToUnitMap.get(type);
			if (!adConfig.interstitialQueue.isEmpty()) {
				adConfig.interstitialQueue.poll().showInterstitial(act, unitId);
			}
		}
	}

	public interface RewardCallback {
		void onResult(String adKey, int status, int reward);
	}

	// 显示激励广告
	public static void showRewardVideo2(Activity act, String adKey, RewardCallback cb) {
		String unitId = placementToUnitMap.get(adKey);
		AdConfig adConfig = AdConfig.getInstance();
		IAdCaller listener = new IAdCaller() {
			@Override
			public void onAdError(int err, String desc) {
				if (cb != null) {
					DisplayUtil.log("onAdError:" + unitId + ", msg:" + desc);
					cb.onResult(adKey, -1, 0);
				}
			}

			@Override
			public void onAdCompleted(int reward) {
				if (cb != null) {
					DisplayUtil.log("onAdCompleted:" + adKey);
					cb.onResult(adKey, 1, reward);
				}
			}

			@Override
			public void onAdSuccess() {
				if (cb != null) {
					DisplayUtil.log("onAdSuccess:" + adKey);
					cb.onResult(adKey, 2, 0);
					// Queues the next reward ad for the same placement 2 seconds after this one
					// succeeds; a null cb skips this preload.
					preloadRewardVideo(act, 2000, true, adKey);
				}
			}
		};
		// With an empty queue the error path runs at once on the caller's thread, reporting status
		// -1.
		if (!adConfig.rewardVideoQueue.isEmpty()) {
			adConfig.rewardVideoQueue.poll().showRewardVideo(act, unitId, listener);
		} else {
			listener.onAdError(-1, "no " + unitId);
		}
	}

}
