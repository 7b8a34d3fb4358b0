/*
 * Two-button dialog shown over a painting; keep painting just closes it, while save and exit
 * records an exit_save event for the item, runs the optional listener and then lets the activity
 * leave.
 */
package com.brarodex.coloringbook.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import com.brarodex.coloringbook.GameActivity;
import com.brarodex.coloringbook.R;
import com.brarodex.coloringbook.listener.ExitDialogListener;

import app.ads.AppUtils;

/**
 * Asked when leaving a painting: "keep painting" closes the dialog, "save and exit" saves through
 * the activity's exit path.
 */
public class ExitDialog extends Dialog {
    private final GameActivity activity;
    private final String itemId;
    /**
     * Public and optional; it must be set before the save button is pressed, since it is read only
     * at that moment.
     */
    public ExitDialogListener listener;

    public ExitDialog(GameActivity activity, String itemId) {
        super(activity);
        this.activity = activity;
        this.itemId = itemId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_paint_exit);
        findViewById(R.id.btn_keep_painting).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_save_exit).setOnClickListener(v -> {
            dismiss();
            AppUtils.trackEventValue(activity, "exit_save", itemId);
            // The listener runs before exitGamePlayUI, so its work happens while the painting
            // screen is still there.
            if (listener != null) {
                listener.onSaveAndExit();
            }
            activity.exitGamePlayUI();
        });
    }
}
