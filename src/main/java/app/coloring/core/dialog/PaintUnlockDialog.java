/*
 * An AlertDialog that spends one diamond to unlock a video-locked picture. The message shows the
 * balance when the dialog is built; the unlock button checks it again, takes one diamond, records
 * the unlock through AdUtils, then hands the item to the list's listener or opens GameActivity
 * itself. Cancel only closes it.
 */
package app.coloring.core.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Toast;

import com.brarodex.coloringbook.GameActivity;
import com.brarodex.coloringbook.R;
import com.brarodex.coloringbook.adapter.PaintCategoryListAdapter;
import com.brarodex.coloringbook.orm.UserAssetsBox;

import app.ads.AdUtils;

/**
 * Unlocks a video-locked picture for one diamond, remembers it (sp:watch:video) and opens it.
 */
public class PaintUnlockDialog extends AlertDialog {

    public PaintUnlockDialog(Activity activity, PaintCategoryListAdapter.OnItemClickListener onItemClick,
                             String flag, String itemId) {
        super(activity);
        setTitle(R.string.dlg_unlock_title);
        setMessage(activity.getString(R.string.dlg_unlock_message, UserAssetsBox.getUserAssets().getDiamond()));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.dlg_unlock), (d, w) -> {
            // The balance is read again at tap time, since it may have changed while the dialog
            // was open; with 0 diamonds a toast shows, nothing is spent and the dialog still
            // closes.
            if (UserAssetsBox.getUserAssets().getDiamond() < 1) {
                Toast.makeText(activity, R.string.dlg_not_enough_diamonds, Toast.LENGTH_SHORT).show();
                return;
            }
            UserAssetsBox.updateDiamond(-1);
            AdUtils.recordWatchedVideo(activity, itemId);
            // Without a listener, GameActivity starts with source src_ad_video and request code
            // 1111.
            if (onItemClick != null) {
                onItemClick.onPaintChosen(itemId, flag);
            } else {
                Intent i = new Intent(activity, GameActivity.class);
                i.putExtra("src", "src_ad_video");
                i.putExtra("g_flag", flag);
                i.putExtra("itemId", itemId);
                activity.startActivityForResult(i, 1111);
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (d, w) -> { });
    }
}
