/*
 * Static helpers shared by the app's screens. Every analytics method goes through one private
 * send, which writes to the debug log and then to Facebook's AppEventsLogger. UI events go out on
 * the default EventBus, and small device, preference and file helpers wrap DisplayUtil, PrefsUtils
 * and Android APIs. The dialog helpers build AlertDialogs whose buttons either open a painting
 * screen for a result, or wipe a picture's saved state with resetPaint and mark the Library and My
 * Art lists for refresh before calling back. Nothing is held here: what persists goes to
 * SharedPreferences, the paint database or the files directory.
 */
package app.ads;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brarodex.coloringbook.CompletedActivity;
import com.brarodex.coloringbook.GameActivity;
import com.brarodex.coloringbook.R;
import com.brarodex.coloringbook.config.AppConstants;
import com.brarodex.coloringbook.item.UIMainEvent;
import com.brarodex.coloringbook.item.UIRefreshContainer;
import com.brarodex.coloringbook.orm.OilPaintDBHelper;
import com.facebook.appevents.AppEventsLogger;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.coloring.core.listener.DeleteCallback;
import app.coloring.core.unlock.UnlockCallback;
import app.dialog.ArtDialogListener;

public class AppUtils {

    // ---- analytics: the log and Facebook's AppEventsLogger ----

    private static void send(Context context, String event, String value) {
        // The log line comes first, so the event shows in logcat even when the Facebook call
        // throws; for example event "share" with value "x" logs "share: x", and with a null value
        // just "share".
        Log.d("analytics", event + (value != null ? ": " + value : ""));
        try {
            Bundle params = new Bundle();
            // A null value sends an empty Bundle with no "value" key, so Facebook receives the
            // bare event name.
            if (value != null) {
                params.putString("value", value);
            }
            // A new logger is created for each call; only RuntimeException is caught, so other
            // throwables from the SDK still propagate to the caller.
            AppEventsLogger.newLogger(context).logEvent(event, params);
        } catch (RuntimeException e) {
            // The Facebook SDK throws when it has not been initialised.
            Log.w("analytics", "not sent to Facebook: " + e);
        }
    }

    public static void logEvent(Context context, String event) {
        send(context, event, null);
    }

    public static void logEvent(Context context, String event, String value) {
        send(context, event, value);
    }

    public static void logEventWithValue(Context context, String event, String value) {
        send(context, event, value);
    }

    public static void logEventWithParam(Context context, String event, String param) {
        send(context, event, param);
    }

    public static void logError(Context context, String event, String message) {
        send(context, event, message);
    }

    public static void trackEvent(Context context, String event) {
        send(context, event, null);
    }

    public static void trackEventValue(Context context, String event, String value) {
        send(context, event, value);
    }

    public static void trackEventValues(Context context, String event, String value1, String value2) {
        // Both values travel as one comma-joined string, for example "a" and "b" become "a,b"; a
        // null value becomes the text "null" by string concatenation.
        send(context, event, value1 + "," + value2);
    }

    /** Posts the action to the main screen. */
    public static void sendBroadcast(String action) {
        EventBus.getDefault().post(new UIMainEvent(action));
    }

    public static void logBroadcast(String action) {
        // The action is written to the debug log with a "broadcast:" prefix before it is posted,
        // so the log shows it even if no subscriber handles it.
        DisplayUtil.log("broadcast:" + action);
        sendBroadcast(action);
    }

    public static String stackTraceOf(Exception e) {
        // Gives the full stack trace as text; formatException below gives only the exception's
        // class and message.
        return Log.getStackTraceString(e);
    }

    public static String formatException(Exception e) {
        return e.toString();
    }

    // ---- device and app ----

    public static int dpToPx(Context context, float dp) {
        // Both dp helpers delegate to DisplayUtil, which rounds by adding 0.5 before truncating:
        // 10 dp at density 2.75 is 27.5 + 0.5 = 28 px.
        return DisplayUtil.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtil.dpToPx(context, dp);
    }

    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp does not change with rotation, so a device counts as a tablet in
        // both orientations; a 411 dp wide phone gives false, a 600 dp tablet true.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPad(Context context) {
        return isTablet(context);
    }

    /** "none" when offline, else the type of the active network, e.g. "WIFI". */
    public static String getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null with no network; a network that exists but is still
        // connecting also gives "none", otherwise the type name such as "WIFI" or "MOBILE".
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getTypeName() : "none";
    }

    public static String getChannel(Context context) {
        // The same value is returned for any context.
        return "google";
    }

    public static String getAppVersion(Context context) {
        try {
            // If the package lookup fails, an empty string is returned rather than an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static Bitmap loadAssetBitmap(Context context, String path) throws IOException {
        // try-with-resources closes the stream even when decoding fails; BitmapFactory returns
        // null for data it can't decode, while an IOException from open reaches the caller.
        try (InputStream is = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(is);
        }
    }

    /**
     * True when writing to shared storage is allowed (always from API 29); otherwise asks for
     * the permission, whose answer comes to the activity's onRequestPermissionsResult with
     * requestCode, and returns false.
     */
    public static boolean hasPermission(Activity activity, int requestCode) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= 29
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous, so false means "not yet"; the caller should retry its
        // action from onRequestPermissionsResult when the matching requestCode is granted.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    // ---- preference marks ----

    public static void setRatePrompted(Context context, boolean prompted) {
        PrefsUtils.putBoolean(context, "sp:rate:prompted", prompted);
    }

    /** Marks that a finished picture was shared. The numbers and the flag are not used. */
    public static void recordShare(Context context, int a, int b, boolean c) {
        // Only today's date from AdUtils is stored, so repeated shares on one day leave the same
        // value.
        PrefsUtils.putString(context, "sp:pic:share", AdUtils.getTodayDateString());
    }

    /** Deletes the item's saved progress and files, so it loads afresh. */
    public static void resetPaint(Context context, String itemId) {
        // Database rows are removed first, then the files under filesDir/itemId.
        OilPaintDBHelper.deletePaintItemLike(itemId);
        File dir = new File(context.getFilesDir(), itemId);
        File[] files = dir.listFiles();
        // listFiles returns null when the directory doesn't exist, so an item that was never saved
        // is skipped without error.
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        // The directory can only be removed once it is empty, which is why its files are deleted
        // first; the boolean results of both deletes are not checked.
        dir.delete();
    }

    // ---- dialogs ----

    /** Continue or delete an in-progress or completed picture from the library. */
    public static void showPaintingDialog(Activity activity, String itemId, boolean completed,
                                          DeleteCallback callback) {
        // The method reference adapts the callback to a Runnable so both dialogs share
        // showItemDialog; it is bound here, so a null callback throws NullPointerException before
        // any dialog appears.
        showItemDialog(activity, itemId, completed, callback::onDelete);
    }

    /** Continue or delete a picture from My Art. */
    public static void showArtDialog(Activity activity, String itemId, boolean completed,
                                     ArtDialogListener listener) {
        showItemDialog(activity, itemId, completed, listener::onDelete);
    }

    private static void showItemDialog(Activity activity, String itemId, boolean completed,
                                       Runnable onDelete) {
        new AlertDialog.Builder(activity)
                .setMessage(completed ? R.string.painting_dialog_completed : R.string.painting_dialog_progress)
                .setPositiveButton(R.string.painting_continue, (d, w) -> {
                    if (completed) {
                        // A completed picture opens CompletedActivity with request code 1 and the
                        // category looked up for the item; an unfinished one opens GameActivity
                        // with request code 1111, so onActivityResult can tell the two apart.
                        Intent intent = new Intent(activity, CompletedActivity.class);
                        intent.putExtra("itemId", itemId);
                        intent.putExtra("K_CATEGORY", AppConstants.getCategory(itemId));
                        activity.startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent(activity, GameActivity.class);
                        intent.putExtra("src", "src_normal");
                        intent.putExtra("itemId", itemId);
                        activity.startActivityForResult(intent, 1111);
                    }
                })
                .setNegativeButton(R.string.painting_delete, (d, w) -> {
                    // The item is wiped before the refresh marks and the caller's onDelete, so any
                    // list reloaded in response no longer finds saved progress.
                    resetPaint(activity, itemId);
                    // The Library and My Art list it anew when they show again.
                    UIRefreshContainer.get().addUI(1);
                    UIRefreshContainer.get().addUI(3);
                    onDelete.run();
                })
                .show();
    }

    /**
     * Offers a reward video that unlocks a picture, loading one meanwhile (none is ready when this
     * is offered); the video's result goes to callback.
     */
    public static void showUnlockReward(Activity activity, String placement, UnlockCallback callback) {
        // Loading starts before the prompt is shown so the ad can arrive while the user reads it;
        // the 0 and true arguments are passed to AdManager unchanged.
        AdManager.preloadRewardVideo(activity, 0, true, placement);
        new AlertDialog.Builder(activity)
                .setMessage(R.string.unlock_reward_message)
                .setPositiveButton(R.string.unlock_reward_watch,
                        (d, w) -> AdManager.showRewardVideo2(activity, placement, callback))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Asks for a rating; rating stores "sp:rate:us" and opens the store page. The numbers and the
     * flag are not used.
     */
    public static void showRateGuide(Activity activity, int a, int b, boolean c) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.rate_guide_message)
                .setPositiveButton(R.string.rate_guide_rate, (d, w) -> {
                    // The rated mark is written before the store page is started, so it is set
                    // even if starting the store activity throws.
                    PrefsUtils.putString(activity, "sp:rate:us", "1");
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                })
                .setNegativeButton(R.string.rate_guide_later, null)
                .show();
    }
}
