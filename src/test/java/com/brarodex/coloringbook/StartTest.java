/*
 * Robolectric tests of the app's start: after Apps.reset, each test launches MainActivity and
 * checks its views. One test follows the started-Intent queue into PrivacyActivity. There, back is
 * ignored, the terms link fires a VIEW Intent, and agreeing stores a flag and finishes, so the
 * next start does not queue the privacy screen again. Another test destroys MainActivity before
 * its splash ad reports success, and the last maps tab-bar clicks to pager pages.
 */
package com.brarodex.coloringbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.ads.PrefsUtils;

import com.adsdk.core.AdConfig;
import com.lemon.is.ad.IAdCaller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Start and splash, the privacy agreement, the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        Apps.reset();
    }

    @Test
    public void startReachesMainPageWithThreeTabsAndLibraryGridFromAssets() throws Exception {
        MainActivity activity = Apps.startMain();

        assertEquals(View.GONE, activity.findViewById(R.id.splash_loading).getVisibility());
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.main_bottom)).getChildCount());
        RecyclerView grid = activity.findViewById(R.id.category_list);
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void firstStartOpensPrivacyWhoseAgreeIsStoredAndWhoseTermsOpen() throws Exception {
        MainActivity main = Apps.startMain();
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes and returns the oldest Intent Robolectric recorded from
        // the application, so Apps.startMain must have led MainActivity to start PrivacyActivity
        // first.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());

        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
        privacy.onBackPressed();
        // Back must leave the privacy screen open; agreeing is the only way out that this test
        // checks.
        assertFalse(privacy.isFinishing());
        privacy.findViewById(R.id.tos).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        privacy.findViewById(R.id.btn_agree_continue).performClick();
        // Agreeing must store 1 under sp:privacy:show; the default 0 is what a missing key reads
        // as, so the assertion fails if nothing was written.
        assertEquals(1, PrefsUtils.getInt(app, "sp:privacy:show", 0));
        assertTrue(privacy.isFinishing());

        main.finish();
        Apps.startMain();
        Intent again = shadowOf(app).getNextStartedActivity();
        // A second start must not queue PrivacyActivity again; an empty queue, read as null, also
        // passes.
        assertTrue(again == null || !PrivacyActivity.class.getName().equals(again.getComponent().getClassName()));
    }

    @Test
    public void splashClosedBeforeItEndsLeavesNothingToRun() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        AdConfig config = AdConfig.getInstance();
        // Message what=1000 is taken off AdConfig's handler, so it cannot fire during the
        // lifecycle steps or the idle below.
        config.handler.removeMessages(1000);
        IAdCaller splashAd = config.interstitialCaller;
        // The lifecycle is run all the way to destroy, so the ad success below arrives for a
        // destroyed activity and must still leave the splash page GONE.
        controller.start().postCreate(null).resume().visible().pause().stop().destroy();
        // The splash ad loads only now.
        splashAd.onAdSuccess();
        Apps.idle(21000);
        assertEquals(View.GONE, controller.get().findViewById(R.id.splash_page).getVisibility());
    }

    @Test
    public void tabBarSwitchesPages() throws Exception {
        MainActivity activity = Apps.startMain();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        ViewGroup bar = activity.findViewById(R.id.main_bottom);

        // The bar's children map to pages by index: child 2 gives page 2 and child 1 gives page 1,
        // and going from 2 back to 1 shows that a click also moves the pager backwards.
        bar.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        bar.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
    }
}
