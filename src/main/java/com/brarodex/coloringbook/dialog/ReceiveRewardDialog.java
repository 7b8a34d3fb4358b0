/*
 * Reward dialog whose buttons both lead to receive, which grants the list unless directReward is
 * set, tells the listener which kind of claim it was and closes. The plain button claims the items
 * as given, as type 1; the double button, shown only when asked for and when there is a list,
 * plays a reward video and claims a doubled copy as type 2. The static helpers grant, describe and
 * times work on any item list without a dialog.
 */
package com.brarodex.coloringbook.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.brarodex.coloringbook.R;
import com.brarodex.coloringbook.listener.DailyGiftListener;
import com.brarodex.coloringbook.orm.UserAssetsBox;
import com.brarodex.coloringbook.sign.AssetsItem;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdManager;

/**
 * Shows a reward (item type 1 hints, 2 buckets, 3 diamonds; a null list is the VIP reward).
 * "Receive" adds it to UserAssetsBox, unless directReward says the caller adds it itself, then
 * tells the listener. The double button (showDoubleButton) does the same with twice the items
 * after the double_claim reward video.
 */
public class ReceiveRewardDialog extends Dialog {
    public DailyGiftListener listener;
    /**
     * Read in onCreate, so changing it after the dialog is first shown does not affect the button.
     */
    public boolean showDoubleButton;
    /**
     * Read at claim time; when true, nothing is added here and only the listener sees the list.
     */
    public boolean directReward;
    private final Context context;
    private final List<AssetsItem> items;

    public ReceiveRewardDialog(Context context, List<AssetsItem> items, boolean showDoubleButton) {
        super(context);
        this.context = context;
        this.items = items;
        this.showDoubleButton = showDoubleButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reward);
        TextView text = findViewById(R.id.dlg_reward_items);
        text.setText(items == null ? context.getString(R.string.dlg_reward_vip) : describe(context, items));
        findViewById(R.id.dlg_reward_receive).setOnClickListener(v -> receive(1, items));
        View doubleButton = findViewById(R.id.dlg_reward_double);
        // A null list is the VIP reward, which has no quantities to double, so the button stays
        // hidden.
        doubleButton.setVisibility(showDoubleButton && items != null ? View.VISIBLE : View.GONE);
        doubleButton.setOnClickListener(v -> {
            if (!AdManager.hasRewardVideoReady("double_claim")) {
                Toast.makeText(context, R.string.no_ad_notice, Toast.LENGTH_SHORT).show();
                return;
            }
            // The cast needs the dialog to have been built with an Activity.
            AdManager.showRewardVideo2((Activity) context, "double_claim", (key, status, reward) -> {
                // Only a finished video with a positive reward claims; any other outcome leaves
                // the dialog open.
                if (status == 1 && reward > 0) {
                    receive(2, times(items, 2));
                }
            });
        });
    }

    private void receive(int type, List<AssetsItem> list) {
        // A null list skips granting, but the listener is still told, with null.
        if (!directReward && list != null) {
            grant(list);
        }
        if (listener != null) {
            listener.onReceive(type, list);
        }
        dismiss();
    }

    /** Adds each item to the user's hints, buckets or diamonds. */
    public static void grant(List<AssetsItem> list) {
        for (AssetsItem item : list) {
            // Types other than 1, 2 and 3 are skipped.
            if (item.getType() == 1) {
                UserAssetsBox.updateHint(item.getQuantity());
            } else if (item.getType() == 2) {
                UserAssetsBox.updateBucket(item.getQuantity());
            } else if (item.getType() == 3) {
                UserAssetsBox.updateDiamond(item.getQuantity());
            }
        }
    }

    /** One line per item, e.g. "Hint × 1". */
    public static String describe(Context context, List<AssetsItem> list) {
        StringBuilder sb = new StringBuilder();
        for (AssetsItem item : list) {
            // Any type other than 1 or 2 is labelled as diamonds.
            int text = item.getType() == 1 ? R.string.dlg_item_hint
                    : item.getType() == 2 ? R.string.dlg_item_bucket : R.string.dlg_item_diamond;
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(context.getString(text, item.getQuantity()));
        }
        return sb.toString();
    }

    /** A new list with each quantity multiplied by factor. */
    public static List<AssetsItem> times(List<AssetsItem> list, int factor) {
        List<AssetsItem> result = new ArrayList<>();
        for (AssetsItem item : list) {
            // Builds new items so the input list is unchanged: hint 1 and diamond 5 with factor 2
            // give hint 2 and diamond 10.
            result.add(new AssetsItem(item.getType(), item.getQuantity() * factor));
        }
        return result;
    }
}
