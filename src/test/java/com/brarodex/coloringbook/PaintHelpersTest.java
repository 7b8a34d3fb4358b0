/*
 * Robolectric tests of GameActivity's helpers on item c4ca41: hint, bucket, the exchange dialog
 * when a count runs out, the timed gift box, the reward for passing half the regions, and the
 * in-game shop. Each test opens the painting with PaintingTest.open, taps it with
 * PaintingTest.tap, and reads counts both from UserAssetsBox and from the labels beside the helper
 * buttons. Time-based steps such as animations, videos and the gift schedule only move forward
 * through Apps.idle, so the idle lengths in the tests decide what each check sees. From these
 * tests hint and bucket both start at 3 after Apps.reset.
 */
package com.brarodex.coloringbook;

import static com.brarodex.coloringbook.PaintingTest.open;
import static com.brarodex.coloringbook.PaintingTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.ads.PrefsUtils;

import com.brarodex.coloringbook.dialog.ExchangeDialog;
import com.brarodex.coloringbook.dialog.ReceiveRewardDialog;
import com.brarodex.coloringbook.orm.UserAssetsBox;
import com.brarodex.coloringbook.shop.RewardShopDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** Hint, bucket and exchange, the gift box, the 50 % reward and the in-game shop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PaintHelpersTest {
    @Before
    public void setUp() throws Exception {
        // Gives every test the starting counts the assertions rely on, e.g. 3 hints.
        Apps.reset();
        // Animation frames follow the looper's clock, so a Lottie animation lasts its real length.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Reads the text of a TextView by id, e.g. the count beside a helper button.
     */
    static String label(GameActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void hintMarksARegionAndLowersTheCountAndWithNoneLeftOpensTheExchange() throws Exception {
        GameActivity a = open("c4ca41").get();
        a.findViewById(R.id.fl_help_1).performClick();
        // Using a hint lowers the count from 3 to 2.
        assertEquals("2", label(a, R.id.tv_help_hint));

        // The hint centres a region of the picked colour: a tap in the middle of the picture fills it.
        View v = a.mOPImageView;
        // The picture is drawn centred, so the middle of the view is the middle of the picture;
        // both events share one down time, 40 ms apart.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        // The hinted region is region 1, which belongs to the picked colour.
        assertEquals("1", a.mOPImageView.getFilledIds());

        // A delta, not a total: 2 minus 2 leaves 0 hints.
        UserAssetsBox.updateHint(-2);
        a.findViewById(R.id.fl_help_1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExchangeDialog);
        // With no hints the click opens the exchange dialog and uses nothing, so the count stays
        // at 0.
        assertEquals(0, UserAssetsBox.getUserAssets().getHint());
    }

    @Test
    public void bucketFillsThePickedColour() throws Exception {
        GameActivity a = open("c4ca41").get();
        a.findViewById(R.id.fl_help_2).performClick();

        // The bucket fills every region of the picked colour, here 4 of the 11, so progress
        // becomes 4.
        assertEquals("1,2,4,9", a.mOPImageView.getFilledIds());
        assertEquals("2", label(a, R.id.tv_help_bucket));
        assertEquals(4, PaintingTest.progress(a).getProgress());
    }

    @Test
    public void exchangeRaisesTheCountWhenThePropsAnimationEnds() throws Exception {
        // Brings hint and bucket from 3 to 0 and adds 15 diamonds.
        UserAssetsBox.updateHint(-3);
        UserAssetsBox.updateBucket(-3);
        UserAssetsBox.updateDiamond(15);
        GameActivity a = open("c4ca41").get();
        // With no hints left the label reads "AD" instead of a number.
        assertEquals("AD", label(a, R.id.tv_help_hint));

        a.findViewById(R.id.fl_help_1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Apps.idle(500);
        // 500 ms after the exchange the diamonds are already taken, down to 5, while the hint is
        // not added until the props animation ends.
        assertEquals(5, UserAssetsBox.getUserAssets().getDiamond());
        assertEquals(View.VISIBLE, a.findViewById(R.id.props_help_iv2_ll).getVisibility());
        assertEquals(0, UserAssetsBox.getUserAssets().getHint());
        Apps.idle(1000);
        // Another 1000 ms lets the animation end; only then does the hint count become 1.
        assertEquals(View.GONE, a.findViewById(R.id.props_help_iv2_ll).getVisibility());
        assertEquals(1, UserAssetsBox.getUserAssets().getHint());
        assertEquals("1", label(a, R.id.tv_help_hint));

        // Too few diamonds for a bucket: the bucket reward video gives it instead.
        a.findViewById(R.id.fl_help_2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The neutral button plays the reward video; 3000 ms lets it finish and grant one bucket.
        Apps.idle(3000);
        assertEquals(1, UserAssetsBox.getUserAssets().getBucket());
        assertEquals("1", label(a, R.id.tv_help_bucket));
    }

    @Test
    public void giftBoxVideoGivesThreeHintsAndTheScheduleWaitsForTheForeground() throws Exception {
        // The controller is kept so the test can pause and resume the activity.
        ActivityController<GameActivity> controller = open("c4ca41");
        GameActivity a = controller.get();
        View gift = a.findViewById(R.id.lav_add_reward);
        // At 19 s the gift box is still hidden.
        Apps.idle(19000);
        assertEquals(View.GONE, gift.getVisibility());
        // Shown about 20 s after the ad jobs start, for 8 s.
        Apps.idle(6500);
        // At 25.5 s it shows.
        assertEquals(View.VISIBLE, gift.getVisibility());

        gift.performClick();
        Apps.idle(3000);
        // The gift video adds 3 hints to the starting 3, giving 6.
        assertEquals(6, UserAssetsBox.getUserAssets().getHint());
        assertEquals("6", label(a, R.id.tv_help_hint));

        // The next box is due 20 s after the video; in the background it waits for the return.
        controller.pause();
        // Paused for 21 s, past the 20 s due time; the box stays hidden.
        Apps.idle(21000);
        assertEquals(View.GONE, gift.getVisibility());
        controller.resume();
        Apps.idle(2500);
        // After resume it shows within 2.5 s, so the delayed show waits for the foreground.
        assertEquals(View.VISIBLE, gift.getVisibility());
    }

    @Test
    public void crossingHalfTheRegionsGivesOneHintOnce() throws Exception {
        GameActivity a = open("c4ca41").get();
        for (float[] p : PaintingTest.COLOUR_1) {
            tap(a, p[0], p[1]);
        }
        // Fifth fill of 11 regions, still below half: no reward dialog yet.
        tap(a, 150, 100);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ReceiveRewardDialog);
        // Sixth fill, 6 of 11, passes half and opens the reward dialog.
        tap(a, 100, 200);

        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward instanceof ReceiveRewardDialog);
        // The progress bar's reward icon hides once the reward is offered.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.progress_reward_iv).getVisibility());
        reward.findViewById(R.id.dlg_reward_receive).performClick();
        Apps.idle(1500);
        // Claiming adds one hint: 3 + 1 = 4.
        assertEquals(4, UserAssetsBox.getUserAssets().getHint());
        assertEquals("4", label(a, R.id.tv_help_hint));

        tap(a, 150, 150);
        // A seventh fill opens no new dialog, so the reward is given once per painting.
        assertSame(reward, ShadowDialog.getLatestDialog());
    }

    @Test
    public void shopSellsHintsAndBucketsForDiamondsAndGivesFreeDiamondsForAVideo() throws Exception {
        GameActivity a = open("c4ca41").get();
        Apps.idle(2500);
        UserAssetsBox.updateDiamond(20);
        a.findViewById(R.id.shop_btn).performClick();
        Dialog shop = ShadowDialog.getLatestDialog();
        assertTrue(shop instanceof RewardShopDialog);

        shop.findViewById(R.id.dlg_shop_hint).performClick();
        shop.findViewById(R.id.dlg_shop_bucket).performClick();
        assertEquals("4", label(a, R.id.tv_help_hint));
        assertEquals("4", label(a, R.id.tv_help_bucket));
        assertEquals(0, UserAssetsBox.getUserAssets().getDiamond());

        shop.findViewById(R.id.dlg_shop_free_diamond).performClick();
        Apps.idle(2000);
        // The balance was 0, so after the video it equals exactly FREE_DIAMONDS.
        assertEquals(RewardShopDialog.FREE_DIAMONDS, UserAssetsBox.getUserAssets().getDiamond());
    }

    @Test
    public void withoutAutoSwitchAFinishedColourLeavesTheHintAskingForAColour() throws Exception {
        // Turns off automatic switching to the next colour before the painting opens.
        PrefsUtils.putBoolean(RuntimeEnvironment.getApplication(), "p_auto_switch_color", false);
        GameActivity a = open("c4ca41").get();
        for (float[] p : PaintingTest.COLOUR_1) {
            tap(a, p[0], p[1]);
        }
        // Once colour 1 is done, no colour is picked in its place.
        assertFalse(a.mOPImageView.hasPickColor());

        a.findViewById(R.id.fl_help_1).performClick();
        PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(bubble != null && bubble.isShowing());
        // With no colour picked, the hint shows a popup bubble and the count stays at 3.
        assertEquals("3", label(a, R.id.tv_help_hint));
    }
}
