/*
 * Congratulation dialog that can only be left through its continue button, which closes it and
 * starts the completed screen with the item's id, flag and category.
 */
package com.brarodex.coloringbook.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.brarodex.coloringbook.CompletedActivity;
import com.brarodex.coloringbook.R;

/**
 * "Well done" after the last colour; continue opens the completed screen for request code 1.
 */
public class CompleteDialog extends Dialog {
    private final Activity activity;
    private final String itemId;
    private final String category;
    private final String flagId;

    public CompleteDialog(Activity activity, String itemId, String category, String flagId) {
        super(activity);
        this.activity = activity;
        this.itemId = itemId;
        this.category = category;
        this.flagId = flagId;
        // Back presses and outside touches cannot dismiss it, so continue is the only way on.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_paint_complete);
        findViewById(R.id.btn_complete_continue).setOnClickListener(v -> {
            // The dialog closes before the new screen starts, so it is no longer showing when the
            // player comes back.
            dismiss();
            Intent intent = new Intent(activity, CompletedActivity.class);
            intent.putExtra("itemId", itemId);
            intent.putExtra("g_flag", flagId);
            intent.putExtra("K_CATEGORY", category);
            // Request code 1 is what the calling activity sees in onActivityResult when the
            // completed screen returns.
            activity.startActivityForResult(intent, 1);
        });
    }
}
