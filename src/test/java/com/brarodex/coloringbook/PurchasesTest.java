/*
 * Robolectric tests of MainActivity's shop and purchase results, the daily gift, the back key, and
 * the UIMainEvent actions posted on EventBus at start-up. Purchases are reported by calling
 * BillingManager.onPurchasesUpdated directly with the result codes and purchases Play Billing
 * would send, after a shop button has started the purchase. Outcomes are read from the latest
 * toast, from AdUtils' VIP and ad-removal state, and from whether the shop dialog still shows. The
 * EventBus test starts MainActivity twice without a reset in between, so the second start sees
 * state left by the first.
 */
package com.brarodex.coloringbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.brarodex.coloringbook.Views.floatingview.weight.FloatingView;
import com.brarodex.coloringbook.item.UIMainEvent;
import com.brarodex.coloringbook.orm.UserAssetsBox;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdManager;
import app.ads.AdUtils;
import app.ads.PrefsUtils;
import billing.google.play.helper.BillingManager;
import coloring.game.app.shop.ShopDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop and purchases, the daily gift, start-up bookkeeping. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Apps.reset();
        // Stored before any test starts MainActivity.
        PrefsUtils.putInt(app, "sp:privacy:show", 1);
    }

    @Test
    public void dailyGiftClaimsOnceADayAndHidesTheButton() throws Exception {
        MainActivity activity = Apps.startMain();
        // Idles 3 s after start before looking for the gift button.
        Apps.idle(3000);
        int hints = UserAssetsBox.getUserAssets().getHint();
        int diamonds = UserAssetsBox.getUserAssets().getDiamond();
        giftButton(activity).performClick();
        Dialog gift = ShadowDialog.getLatestDialog();
        gift.findViewById(R.id.dlg_daily_free_claim).performClick();
        // Both claims together add 1 hint and 2 diamonds to the counts read before.
        gift.findViewById(R.id.dlg_daily_diamond_claim).performClick();

        assertEquals(hints + 1, UserAssetsBox.getUserAssets().getHint());
        assertEquals(diamonds + 2, UserAssetsBox.getUserAssets().getDiamond());
        assertFalse(gift.isShowing());
        // After claiming, the floating gift button is gone from the content view.
        assertNull(giftButton(activity));
        activity.finish();
        MainActivity again = Apps.startMain();
        Apps.idle(3000);
        // A second start shortly after still has no gift button, since that day's gift was already
        // claimed.
        assertNull(giftButton(again));
    }

    /**
     * Returns the first direct child of the content view that is a FloatingView, or null when
     * there is none.
     */
    private static FloatingView giftButton(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatingView) {
                return (FloatingView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void shopPurchaseWhenBillingIsUnavailableShowsPayNotSupport() throws Exception {
        openShop().findViewById(R.id.dlg_shop_vip).performClick();
        // Lets the billing attempt end before the toast is read.
        Apps.idle(1000);
        assertEquals(app.getString(R.string.pay_not_support), ShadowToast.getTextOfLatestToast());
        assertFalse(AdUtils.isVip(app));
    }

    @Test
    public void purchaseReportedOkMakesTheUserVip() throws Exception {
        Dialog shop = openShop();
        shop.findViewById(R.id.dlg_shop_vip).performClick();
        Apps.idle(1000);
        // Play Billing's answer, as the test reports it.
        BillingManager.getInstance().onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                List.of(new Purchase("{\"productId\":\"vip\",\"purchaseState\":0,\"purchaseToken\":\"t\",\"acknowledged\":true}", "")));

        assertEquals(app.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        assertFalse(shop.isShowing());
        assertTrue(AdUtils.isVip(app));
        assertEquals("∞", AdUtils.getHintLabel(app));
        assertEquals("∞", AdUtils.getBucketLabel(app));
        // VIP shows ∞ for the hint and bucket counts and shows no interstitial for "enter".
        assertFalse(AdManager.canShowInterstitial("enter", app));
    }

    @Test
    public void cancelEndsInPayFailedAndAnOwnedAdRemovalIsRestored() throws Exception {
        openShop().findViewById(R.id.dlg_shop_remove_ads).performClick();
        Apps.idle(1000);
        // A cancel with a null purchase list ends in pay_failed and changes no ownership.
        BillingManager.getInstance().onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
        assertEquals(app.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(AdUtils.hasRemovedAds(app));

        // ITEM_ALREADY_OWNED after the ad-removal button counts as success: ads are removed but
        // the user does not become VIP.
        BillingManager.getInstance().onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED).build(), null);
        assertEquals(app.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        assertTrue(AdUtils.hasRemovedAds(app));
        assertFalse(AdUtils.isVip(app));
    }

    /**
     * Starts a fresh MainActivity on each call and returns its shop dialog.
     */
    private Dialog openShop() throws Exception {
        MainActivity activity = Apps.startMain();
        activity.findViewById(R.id.open_shop).performClick();
        Dialog shop = ShadowDialog.getLatestDialog();
        assertTrue(shop instanceof ShopDialog);
        return shop;
    }

    /** Collects the actions the app broadcasts. */
    public static class Broadcasts {
        /**
         * Actions in the order their events arrive.
         */
        final List<String> actions = new ArrayList<>();

        @Subscribe
        public void on(UIMainEvent event) {
            actions.add(event.getAction());
        }
    }

    @Test
    public void registryBroadcastsOnlyActionsWhoseConditionHolds() throws Exception {
        Broadcasts first = new Broadcasts();
        // Registered before startMain so that events posted during start-up are caught.
        EventBus.getDefault().register(first);
        MainActivity activity = Apps.startMain();
        Apps.idle(2000);
        // The first start posts both the library-select action and the My Art refresh action.
        assertTrue(first.actions.contains("com.receive.select.lib.fragment"));
        assertTrue(first.actions.contains("com.receive.refreash.myart.fragment"));
        // Unregistered so the second start's events go only to the second collector.
        EventBus.getDefault().unregister(first);
        activity.finish();

        Broadcasts second = new Broadcasts();
        EventBus.getDefault().register(second);
        Apps.startMain();
        Apps.idle(2000);
        // With no reset between the starts, the second start leaves out the library-select action
        // but still refreshes My Art.
        assertFalse(second.actions.contains("com.receive.select.lib.fragment"));
        assertTrue(second.actions.contains("com.receive.refreash.myart.fragment"));
    }

    @Test
    public void oneBackPressShowsDoubleExit() throws Exception {
        MainActivity activity = Apps.startMain();
        activity.onBackPressed();
        assertEquals(app.getString(R.string.double_exit), ShadowToast.getTextOfLatestToast());
        // A single back press only shows the double_exit toast and leaves the activity running.
        assertFalse(activity.isFinishing());
    }
}
