/*
 * Shows the items of today's free gift and diamond gift, with a claim button for each. A button is
 * disabled when AdUtils reports that gift already claimed today. A claim stores today's key in
 * preferences, grants the items through ReceiveRewardDialog and disables the button. The dialog
 * stays open until AdUtils reports no pending gift; then it tells giftListener, if one is set, and
 * dismisses.
 */
package com.coloring.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brarodex.coloringbook.R;
import com.brarodex.coloringbook.dialog.ReceiveRewardDialog;
import com.brarodex.coloringbook.sign.AssetsConfig;
import com.brarodex.coloringbook.sign.AssetsItem;
import com.coloring.app.listener.DailyGiftListener;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdUtils;
import app.ads.PrefsUtils;

/**
 * Today's free gift and diamond gift, each claimable once a day (sp:daily:gift:f / :d hold the day
 * it was claimed). Once both are claimed the listener hears onClaimed(1, all items).
 */
public class DailyGiftDialog extends Dialog {
    /**
     * Static, so every instance shares them; prepare runs in each constructor and replaces them
     * with fresh lists from AssetsConfig before onCreate reads them.
     */
    private static List<AssetsItem> freeGift;
    private static List<AssetsItem> diamondGift;

    public DailyGiftListener giftListener;
    private final Activity activity;

    public DailyGiftDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        prepare(activity);
    }

    /** Reads today's two gifts from AssetsConfig. */
    public static void prepare(Context context) {
        AssetsConfig config = AssetsConfig.getConfig(context);
        freeGift = config.getDailyFreeGift();
        diamondGift = config.getDailyDiamondGift();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_daily_gift);
        ((TextView) findViewById(R.id.dlg_daily_free_items)).setText(ReceiveRewardDialog.describe(activity, freeGift));
        ((TextView) findViewById(R.id.dlg_daily_diamond_items)).setText(ReceiveRewardDialog.describe(activity, diamondGift));
        // Each button carries its own preference key and item list, so the two claims are
        // independent.
        bind(R.id.dlg_daily_free_claim, "sp:daily:gift:f", AdUtils.isDailyFreeGiftClaimed(activity), freeGift);
        bind(R.id.dlg_daily_diamond_claim, "sp:daily:gift:d", AdUtils.isDailyDiamondGiftClaimed(activity), diamondGift);
    }

    private void bind(int buttonId, String key, boolean claimed, List<AssetsItem> gift) {
        Button button = findViewById(buttonId);
        button.setEnabled(!claimed);
        if (claimed) {
            button.setText(R.string.dlg_claimed);
        }
        button.setOnClickListener(v -> {
            // The day is stored before the items are granted, and the button is disabled right
            // after, so a second tap in this dialog cannot claim the same gift again.
            PrefsUtils.putString(activity, key, AdUtils.getTodayKey());
            ReceiveRewardDialog.grant(gift);
            button.setEnabled(false);
            button.setText(R.string.dlg_claimed);
            // Checked after each claim, so the first claim leaves the dialog open and the second
            // closes it.
            if (!AdUtils.hasPendingDailyGift(activity)) {
                if (giftListener != null) {
                    // A new list with the free items first; with the current AssetsConfig it holds
                    // hint 1, bucket 1, diamond 2.
                    List<AssetsItem> all = new ArrayList<>(freeGift);
                    all.addAll(diamondGift);
                    giftListener.onClaimed(1, all);
                }
                // Dismissed whether or not a listener is set.
                dismiss();
            }
        });
    }
}
