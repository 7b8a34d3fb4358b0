/*
 * Robolectric tests of the ad flow as MainActivity drives it: splash timing, reward-video
 * callbacks, when tapping a free tile puts an interstitial before the painting screen, and how
 * many failed loads are retried. Each test starts from Apps.reset with the content server
 * unreachable, and time is advanced with Apps.idle in 50 ms slices of the main looper.
 */
package com.brarodex.coloringbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.adsdk.core.AdConfig;
import com.brarodex.coloringbook.item.AppConfig;
import com.brarodex.coloringbook.item.CommonData;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdManager;
import app.ads.AdUtils;
import app.ads.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ads: interstitials and reward videos through AdManager, and the splash ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Apps.reset();
        // Written before any activity is built, so MainActivity finds it set when it starts in
        // every test.
        PrefsUtils.putInt(app, "sp:privacy:show", 1);
    }

    @Test
    public void splashLeavesAsSoonAsTheBenchInterstitialLoads() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Per Apps.startMain, splash_page turning VISIBLE marks the main page; here it must do so
        // within one second.
        Apps.idle(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_page).getVisibility());
    }

    @Test
    public void withoutTheSplashAdTheSplashWaitsOnlyTwoSeconds() throws Exception {
        // With the launcher ad status closed, splash_page is still GONE at 1.5 s and VISIBLE by
        // 2.5 s.
        AppConfig.getIns().setLauncher(AppConfig.AD_STATUS_CLOSE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Apps.idle(1500);
        assertEquals(View.GONE, activity.findViewById(R.id.splash_page).getVisibility());
        Apps.idle(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_page).getVisibility());
    }

    @Test
    public void rewardVideoReportsShownThenCompletedWithRewardOne() throws Exception {
        MainActivity activity = Apps.startMain();
        List<String> results = new ArrayList<>();
        // Each callback is flattened to key:status:reward so the whole sequence of calls is
        // compared in one assertion.
        AdManager.showRewardVideo2(activity, "list_unlock_1", (key, status, reward) -> results.add(key + ":" + status + ":" + reward));
        Apps.idle(1500);
        // Two callbacks in order: status 2 with reward 0, then status 1 with reward 1.
        assertEquals(List.of("list_unlock_1:2:0", "list_unlock_1:1:1"), results);
    }

    @Test
    public void rewardVideoReportsMinusOneWhenNoneIsLoaded() throws Exception {
        // No startMain and no idling, so no reward video is loaded yet; the single -1 callback
        // arrives before the call returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        AdManager.showRewardVideo2(activity, "hint1", (key, status, reward) -> results.add(key + ":" + status + ":" + reward));
        assertEquals(List.of("hint1:-1:0"), results);
    }

    @Test
    public void tileInterstitialNotWithinFiveSecondsOfTheLastNorForAdFreeOrVip() throws Exception {
        MainActivity activity = Apps.startMain();
        // The splash interstitial has been shown and closed.
        assertTrue(AdManager.lastInterstitialTime > 0);
        // The boundary lies between 4000 and 5000 ms since the last interstitial: 4000 gives a
        // direct open, 5000 gives an interstitial first.
        assertFalse(tapOpensInterstitial(activity, 4000));
        assertTrue(tapOpensInterstitial(activity, 5000));

        // Ad removal and VIP each suppress the interstitial even a minute after the last one; the
        // flag is reset to 0 before granting VIP so the two cases are checked apart.
        PrefsUtils.putInt(app, "sp:remove:ads", 1);
        assertFalse(tapOpensInterstitial(activity, 60000));
        PrefsUtils.putInt(app, "sp:remove:ads", 0);
        AdUtils.grantVip(app);
        assertFalse(tapOpensInterstitial(activity, 60000));
    }

    /**
     * Taps the free picture c4ca41 as long after the last interstitial as given; true when an
     * interstitial stands between the tap and the painting screen.
     */
    private boolean tapOpensInterstitial(MainActivity activity, long sinceLast) throws Exception {
        Apps.idle(1500);
        shadowOf(app).clearNextStartedActivities();
        int queued = AdConfig.getInstance().interstitialQueue.size();
        assertTrue(queued > 0);
        // Backdating the timestamp replaces waiting in real time.
        AdManager.lastInterstitialTime = System.currentTimeMillis() - sinceLast;
        RecyclerView grid = activity.findViewById(R.id.category_list);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i).findViewById(R.id.oil_gallery_img);
            if ("c4ca41".equals(((CommonData) tile.getTag()).getItemId())) {
                tile.performClick();
            }
        }
        // A started activity right after the tap means the painting screen opened directly; none
        // means an interstitial came first, which must also have taken one entry off the queue.
        boolean shown = shadowOf(app).getNextStartedActivity() == null;
        assertEquals(shown ? queued - 1 : queued, AdConfig.getInstance().interstitialQueue.size());
        if (shown) {
            Apps.idle(1200);
            assertEquals(GameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        return shown;
    }

    @Test
    public void loadErrorsAreRetriedWithinTheirBudgets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdConfig config = AdConfig.getInstance();
        List<Integer> results = new ArrayList<>();
        AdManager.loadInterstitial(activity, AdManager.createInterstitialParams(), "ad_inter_others", true, results::add);
        // Eleven errors in a row each queue a retry; the message is removed before each error, so
        // its presence proves that very error scheduled it.
        for (int i = 0; i < 11; i++) {
            config.handler.removeMessages(1000);
            config.interstitialCaller.onAdError(3, "no fill");
            assertTrue(config.handler.hasMessages(1000));
        }
        config.handler.removeMessages(1000);
        // The twelfth error exhausts the budget: no retry is queued and the load callback has
        // received -1 exactly once.
        config.interstitialCaller.onAdError(3, "no fill");
        assertFalse(config.handler.hasMessages(1000));
        assertEquals(List.of(-1), results);
        // A loaded interstitial restores the interstitial budget.
        config.interstitialCaller.onAdSuccess();
        config.interstitialCaller.onAdError(3, "no fill");
        assertTrue(config.handler.hasMessages(1000));

        // A loaded reward video restores the reward budget.
        AdManager.preloadRewardVideo(activity, 0, true, "hint1");
        // Messages are not removed inside this loop, so only the twelfth error is checked, after
        // removeMessages clears what the first eleven queued.
        for (int i = 0; i < 11; i++) {
            config.rewardCaller.onAdError(3, "no fill");
        }
        config.handler.removeMessages(1001);
        config.rewardCaller.onAdError(3, "no fill");
        assertFalse(config.handler.hasMessages(1001));
        config.rewardCaller.onAdSuccess();
        config.rewardCaller.onAdError(3, "no fill");
        assertTrue(config.handler.hasMessages(1001));
    }
}
