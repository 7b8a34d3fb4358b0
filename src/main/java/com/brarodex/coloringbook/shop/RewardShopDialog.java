/*
 * Shows the user's diamond count and three buttons: two spend PRICE diamonds from UserAssetsBox
 * for a hint or a bucket, and the third plays a reward video and adds FREE_DIAMONDS. Both paths
 * end in purchased, which rereads the count from UserAssetsBox and then tells purchaseListener.
 * onCreate must run before any purchase, because it binds the tvDiamonds view that showDiamonds
 * writes.
 */
package com.brarodex.coloringbook.shop;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brarodex.coloringbook.GameActivity;
import com.brarodex.coloringbook.R;
import com.brarodex.coloringbook.orm.UserAssetsBox;

import app.ads.AdManager;

/**
 * In-game shop: a hint or a bucket for diamonds, and free diamonds for a reward video. Each
 * purchase is reported as onPurchase(1, item) with item "hint", "bucket" or "free_diamond".
 */
public class RewardShopDialog extends Dialog {
    public static final int PRICE = 10;
    public static final int FREE_DIAMONDS = 5;

    /**
     * Optional; when it is null, purchases still change the assets but nobody is told.
     */
    public PurchaseListener purchaseListener;
    private final GameActivity activity;
    private TextView tvDiamonds;

    public interface PurchaseListener {
        void onPurchase(int buyType, String s);
    }

    public RewardShopDialog(GameActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reward_shop);
        tvDiamonds = findViewById(R.id.dlg_shop_diamonds);
        Button hint = findViewById(R.id.dlg_shop_hint);
        Button bucket = findViewById(R.id.dlg_shop_bucket);
        Button free = findViewById(R.id.dlg_shop_free_diamond);
        // Labels are formatted from the constants, so changing PRICE or FREE_DIAMONDS also changes
        // the button text.
        hint.setText(activity.getString(R.string.dlg_shop_hint, PRICE));
        bucket.setText(activity.getString(R.string.dlg_shop_bucket, PRICE));
        free.setText(activity.getString(R.string.dlg_shop_free_diamond, FREE_DIAMONDS));
        hint.setOnClickListener(v -> buy("hint"));
        bucket.setOnClickListener(v -> buy("bucket"));
        free.setOnClickListener(v -> {
            // Without a ready video the user only sees a toast, and no video is requested.
            if (!AdManager.hasRewardVideoReady("free_diamond")) {
                Toast.makeText(activity, R.string.no_ad_notice, Toast.LENGTH_SHORT).show();
                return;
            }
            AdManager.showRewardVideo2(activity, "free_diamond", (key, status, reward) -> {
                // Diamonds are added only for status 1 with a positive reward; any other report
                // adds nothing. The item reported is the key the callback passes back.
                if (status == 1 && reward > 0) {
                    UserAssetsBox.updateDiamond(FREE_DIAMONDS);
                    purchased(key);
                }
            });
        });
        showDiamonds();
    }

    private void buy(String item) {
        // Checked before anything is spent: with 9 diamonds the toast shows and nothing changes;
        // with 25 the balance becomes 15 and one hint or bucket is added.
        if (UserAssetsBox.getUserAssets().getDiamond() < PRICE) {
            Toast.makeText(activity, R.string.dlg_not_enough_diamonds, Toast.LENGTH_SHORT).show();
            return;
        }
        UserAssetsBox.updateDiamond(-PRICE);
        if ("hint".equals(item)) {
            UserAssetsBox.updateHint(1);
        } else {
            UserAssetsBox.updateBucket(1);
        }
        purchased(item);
    }

    private void purchased(String item) {
        showDiamonds();
        if (purchaseListener != null) {
            // buyType is always 1 here, whichever of the three items was bought.
            purchaseListener.onPurchase(1, item);
        }
    }

    private void showDiamonds() {
        tvDiamonds.setText(activity.getString(R.string.dlg_shop_diamonds, UserAssetsBox.getUserAssets().getDiamond()));
    }
}
