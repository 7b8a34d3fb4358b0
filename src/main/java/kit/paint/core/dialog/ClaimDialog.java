package kit.paint.core.dialog;

import android.app.Activity;

import com.brarodex.coloringbook.dialog.ReceiveRewardDialog;
import com.brarodex.coloringbook.sign.AssetsConfig;

import kit.paint.core.listener.DailyGiftListener;

/**
 * Finish reward of a picture (AssetsConfig's claim reward): "claim" adds it to the user's assets,
 * "double" adds twice as much after the double_claim reward video; then the listener hears of it.
 */
public class ClaimDialog {
    public DailyGiftListener listener;
    private final Activity activity;

    public ClaimDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        ReceiveRewardDialog dialog = new ReceiveRewardDialog(activity,
                AssetsConfig.getConfig(activity).getClaimReward(), true);
        dialog.listener = (type, list) -> {
            if (listener != null) {
                listener.onGiftClaimed(type, list);
            }
        };
        dialog.show();
    }
}
