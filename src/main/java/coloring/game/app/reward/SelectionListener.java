package coloring.game.app.reward;

import android.app.Activity;
import android.content.Intent;

/**
 * Called by SelectableDialog with the share Intent for the target the user picked: starts it and
 * reports whether it could.
 */
public class SelectionListener {
    private final Activity activity;
    private final RewardDialog.Callback callback;

    public SelectionListener(Activity activity, RewardDialog.Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onSelected(Intent shareIntent) {
        try {
            activity.startActivity(shareIntent);
        } catch (RuntimeException e) {
            e.printStackTrace();
            callback.onResult(false);
            return;
        }
        callback.onResult(true);
    }
}
