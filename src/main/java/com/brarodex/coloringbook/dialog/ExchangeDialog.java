/*
 * Three-button dialog that sells one more hint or bucket: diamonds are checked and spent here,
 * while the video path hands a reward callback to the ad manager; as with any AlertDialog button,
 * each one also closes the dialog.
 */
package com.brarodex.coloringbook.dialog;

import android.app.AlertDialog;
import android.widget.Toast;

import com.brarodex.coloringbook.GameActivity;
import com.brarodex.coloringbook.R;
import com.brarodex.coloringbook.orm.UserAssetsBox;

import app.ads.AdManager;

/**
 * Offered when hints (or buckets) run out: one more for diamonds, or for a reward video whose
 * reward GameActivity.AdRewardCallback turns into the +1 animation.
 */
public class ExchangeDialog extends AlertDialog {
    public static final int PRICE = 10;

    public ExchangeDialog(GameActivity activity, boolean isHint, GameActivity.AdRewardCallback callback) {
        super(activity);
        setTitle(isHint ? R.string.dlg_exchange_hint : R.string.dlg_exchange_bucket);
        // The balance is read once when the dialog is built, so the message does not follow later
        // changes.
        setMessage(activity.getString(R.string.dlg_exchange_message, PRICE,
                UserAssetsBox.getUserAssets().getDiamond()));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.dlg_use_diamonds), (d, w) -> {
            // With 9 diamonds this only shows a toast; with 25 it spends 10, leaving 15.
            if (UserAssetsBox.getUserAssets().getDiamond() < PRICE) {
                Toast.makeText(activity, R.string.dlg_not_enough_diamonds, Toast.LENGTH_SHORT).show();
                return;
            }
            UserAssetsBox.updateDiamond(-PRICE);
            // Prop type 1 is a hint and 2 a bucket; one unit is added.
            activity.addPropsAnimation(isHint ? 1 : 2, 1);
        });
        setButton(BUTTON_NEUTRAL, activity.getString(R.string.dlg_watch_video), (d, w) -> {
            String adKey = isHint ? "hint1" : "bucket";
            if (!AdManager.hasRewardVideoReady(adKey)) {
                Toast.makeText(activity, R.string.no_ad_notice, Toast.LENGTH_SHORT).show();
                return;
            }
            // Without a callback from the caller, a new inner AdRewardCallback of the activity
            // takes the reward.
            AdManager.showRewardVideo2(activity, adKey, callback != null ? callback : activity.new AdRewardCallback());
        });
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (d, w) -> { });
    }
}
