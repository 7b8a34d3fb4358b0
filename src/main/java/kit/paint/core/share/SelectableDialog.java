/*
 * Builds one ACTION_SEND intent, either plain text with the app's store link or the picture file
 * of itemId. It then asks PackageManager which activities accept that intent. The user picks from
 * their labels plus a final "More…" entry, and the chosen intent goes to the listener. The
 * no-argument form needs activity, itemId and handler set before show, because its default
 * listener reports to handler.
 */
package kit.paint.core.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.brarodex.coloringbook.R;

import java.io.File;
import java.util.List;

import coloring.game.app.reward.SelectionListener;
import kit.paint.core.util.ImageFileUtils;

/**
 * Lists the apps that take a share (and "More…", the system chooser) and sends to the one picked.
 * Built with a listener it shares a link to the app (shareApp) and lets the listener send it;
 * built without arguments it shares the saved picture of itemId and reports 1002 (sent) or -1002
 * (failed, obj says what) to handler.
 */
public class SelectableDialog {
    public Activity activity;
    public String itemId;
    public Handler handler;
    public boolean needWaterMark;
    private boolean shareApp;
    private SelectionListener listener;

    public SelectableDialog() {
    }

    public SelectableDialog(Activity activity, boolean shareApp, SelectionListener listener) {
        this.activity = activity;
        this.shareApp = shareApp;
        this.listener = listener;
    }

    public void show() {
        Intent send = new Intent(Intent.ACTION_SEND);
        if (shareApp) {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.dlg_share_app_text,
                    "https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        } else {
            // ImageFileUtils.addWatermark is called, with needWaterMark passed along, only when no
            // file exists at the picture path; an existing file is shared as it is.
            String path = ImageFileUtils.getPicPath(itemId);
            if (!new File(path).exists()) {
                ImageFileUtils.addWatermark(activity, path, itemId, needWaterMark);
            }
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            // Lets the receiving app read the file URI.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The default listener is created on the first show and kept in the field, so later shows
        // reuse it; a listener passed to the constructor is used as it is.
        if (listener == null) {
            listener = new SelectionListener(activity, success -> {
                if (success) {
                    handler.sendEmptyMessage(1002);
                } else {
                    handler.sendMessage(Message.obtain(handler, -1002, "no app took the share of " + itemId));
                }
            });
        }
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> targets = pm.queryIntentActivities(send, 0);
        // One extra slot for "More…": with 3 matching apps the labels hold 4 entries, and with
        // none only "More…" is offered.
        String[] labels = new String[targets.size() + 1];
        for (int i = 0; i < targets.size(); i++) {
            labels[i] = targets.get(i).loadLabel(pm).toString();
        }
        labels[targets.size()] = activity.getString(R.string.dlg_share_more);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dlg_share_title)
                .setItems(labels, (dialog, which) -> {
                    Intent intent;
                    // In that example, which 0 to 2 targets one app by package and class name,
                    // using a copy of send that keeps its type, extras and flags; which 3 wraps
                    // send in the system chooser.
                    if (which < targets.size()) {
                        ActivityInfo info = targets.get(which).activityInfo;
                        intent = new Intent(send).setClassName(info.packageName, info.name);
                    } else {
                        intent = Intent.createChooser(send, activity.getString(R.string.dlg_share_title));
                    }
                    // Starting the intent is left to the listener.
                    listener.onSelected(intent);
                })
                .show();
    }
}
