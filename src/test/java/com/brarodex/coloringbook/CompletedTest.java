/*
 * Robolectric tests of CompletedActivity, opened on item c4ca41 as if its painting had just been
 * finished. finishAndOpen unpacks the item's data, writes two image files, stores a completed
 * database row and starts the activity; each test then drives the preview and replay, the
 * watermark and claim rewards, download and share, or the tap that closes the screen. A
 * pass-through H.264 encoder registered in setUp lets the video render, and tests that clear it or
 * drop the network check what happens without it. Rewards come from preloading a reward video
 * under the placement the button uses.
 */
package com.brarodex.coloringbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brarodex.coloringbook.Views.OPImageViewS;
import com.brarodex.coloringbook.item.UIRefreshContainer;
import com.brarodex.coloringbook.orm.OilPaintDBHelper;
import com.brarodex.coloringbook.orm.UserAssetsBox;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.ads.AdManager;
import app.ads.AdUtils;
import app.ads.PrefsUtils;
import kit.paint.core.util.ImageFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

/** The completed screen after a finished picture. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CompletedTest {
    private static final String ID = "c4ca41";
    /** The fill order of the painting (path ids) and the colour of each fill. */
    private static final String IDS = "1,2,4,9,3,5,6,8,7,10,11";
    /**
     * Both lists hold eleven entries, matching the 11 painted paths the replay test waits for.
     */
    private static final String COLORS = "#87ceeb,#87ceeb,#87ceeb,#87ceeb,#d9534f,#f0ad4e,#f0ad4e,#f0ad4e,"
            + "#8b5a2b,#5cb85c,#5cb85c";

    private Application app;

    @Before
    public void setUp() throws Exception {
        Apps.reset();
        app = RuntimeEnvironment.getApplication();
        // The device's H.264 encoder (Robolectric's codec shadow): hands each frame on as it is.
        int frame = 480 * 480 * 3 / 2;
        // Input and output buffers each hold one 480 by 480 frame at 1.5 bytes per pixel, 480 *
        // 480 * 3 / 2 = 345600 bytes.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(frame, frame,
                (in, out) -> out.put(in)));
    }

    /** The item as the painting leaves it when finished: the completed row, 2.data, preview and picture. */
    private CompletedActivity finishAndOpen() throws Exception {
        File dir = new File(app.getFilesDir(), ID);
        dir.mkdirs();
        // The asset zip's entries are unpacked flat into files/c4ca41; Files.copy reads only the
        // current entry from the zip stream.
        try (ZipInputStream zip = new ZipInputStream(app.getAssets().open("items/" + ID + "/data.zip"))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Files.copy(zip, new File(dir, e.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // A plain 300 by 300 bitmap of one colour is written as both 3.png and 5.jpg beside the
        // unpacked data.
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(0x87, 0xce, 0xeb));
        try (FileOutputStream png = new FileOutputStream(new File(dir, "3.png"));
             FileOutputStream jpg = new FileOutputStream(new File(dir, "5.jpg"))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, png);
            picture.compress(Bitmap.CompressFormat.JPEG, 100, jpg);
        }
        // Stores the item as completed with IDS, the last colour and COLORS, which the replay
        // later paints back.
        OilPaintDBHelper.updatePaintingItem("completed", ID, IDS, "#5cb85c", COLORS, 100);
        Intent intent = new Intent(app, CompletedActivity.class).putExtra("itemId", ID)
                .putExtra("g_flag", "0").putExtra("K_CATEGORY", "Daily");
        CompletedActivity activity = Robolectric.buildActivity(CompletedActivity.class, intent).setup().get();
        Apps.idle(100);
        return activity;
    }

    @Test
    public void previewShowsAtOnceThenReplayRunsToItsListenerAndReplaysOnTap() throws Exception {
        CompletedActivity activity = finishAndOpen();
        ImageView preview = activity.findViewById(R.id.iv_preview);
        OPImageViewS svg = activity.findViewById(R.id.svg_view);
        View replay = activity.findViewById(R.id.iv_replay);
        // The still image appears first; then svg_view takes over, repaints all 11 fills in IDS
        // order with COLORS, and only then shows the replay button.
        Apps.waitFor(() -> preview.getDrawable() != null);
        assertNotNull(preview.getDrawable());

        Apps.waitFor(() -> svg.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, preview.getVisibility());
        Apps.waitFor(() -> svg.getPaintedPathCount() == 11);
        assertEquals(IDS, svg.getFilledIds());
        assertEquals(COLORS, svg.getAllSortColor());
        assertEquals(View.VISIBLE, replay.getVisibility());

        // Replay clears the painted count to 0 and hides its button until the run ends, after
        // which the same order has been painted again.
        replay.performClick();
        assertEquals(View.GONE, replay.getVisibility());
        assertEquals(0, svg.getPaintedPathCount());
        Apps.waitFor(() -> replay.getVisibility() == View.VISIBLE);
        assertEquals(IDS, svg.getFilledIds());
    }

    @Test
    public void watermarkRewardClearsTheFlagHidesTheButtonAndTheNextSaveRebuilds() throws Exception {
        CompletedActivity activity = finishAndOpen();
        View watermark = activity.findViewById(R.id.tv_unlock_watermark);
        // With no reward video loaded the tap only shows the no-ad toast, and the download after
        // it is the watermarked baseline.
        watermark.performClick();
        assertEquals(app.getString(R.string.no_ad_notice), ShadowToast.getTextOfLatestToast());
        Apps.idle(2000);
        byte[] marked = download(activity);

        // A video loaded under no_water makes the next tap play it; the reward stores false under
        // c4ca41_watermark, hides the button, and changes the bytes of the next download.
        AdManager.preloadRewardVideo(activity, 0, false, "no_water");
        Apps.idle(100);
        watermark.performClick();
        Apps.idle(1500);
        assertFalse(PrefsUtils.getBoolean(app, ID + "_watermark", true));
        assertEquals(View.GONE, watermark.getVisibility());
        assertFalse(Arrays.equals(marked, download(activity)));
    }

    @Test
    public void vipHasNoWatermarkAndNoClaimDialog() throws Exception {
        AdUtils.grantVip(app);
        CompletedActivity activity = finishAndOpen();
        // With VIP the watermark button is hidden from the start and no dialog opens with the
        // screen.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_unlock_watermark).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void claimAddsTheRewardAndDoubleClaimTwiceThatThenTheShareHint() throws Exception {
        // Counts are read before opening because the claim dialog appears on its own when the
        // screen opens.
        int hints = UserAssetsBox.getUserAssets().getHint();
        int buckets = UserAssetsBox.getUserAssets().getBucket();
        finishAndOpen();
        // A plain claim adds one hint and one bucket, and within 600 ms the share tip is stored as
        // "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_reward_receive).performClick();
        assertEquals(hints + 1, UserAssetsBox.getUserAssets().getHint());
        assertEquals(buckets + 1, UserAssetsBox.getUserAssets().getBucket());
        Apps.idle(600);
        assertEquals("1", PrefsUtils.getString(app, "sp:share:tip"));

        // Opening the screen again shows the dialog again; the double claim, paid by the
        // double_claim video, adds two of each, for three over the starting counts.
        CompletedActivity again = finishAndOpen();
        AdManager.preloadRewardVideo(again, 0, false, "double_claim");
        Apps.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_reward_double).performClick();
        Apps.idle(1500);
        assertEquals(hints + 3, UserAssetsBox.getUserAssets().getHint());
        assertEquals(buckets + 3, UserAssetsBox.getUserAssets().getBucket());
    }

    /** Taps download and waits for its toast; returns the saved picture. */
    private byte[] download(CompletedActivity activity) throws Exception {
        // The toast is reset first so the wait ends on this download's toast and not an earlier
        // one.
        ShadowToast.reset();
        activity.findViewById(R.id.tv_down_share).performClick();
        Apps.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
        // The picture is read back from the public path ImageFileUtils gives, so the tests compare
        // the bytes actually saved.
        return Files.readAllBytes(new File(ImageFileUtils.getPicPath(ID)).toPath());
    }

    @Test
    public void downloadWritesThePictureAndRendersTheVideo() throws Exception {
        CompletedActivity activity = finishAndOpen();
        Apps.idle(2000);
        assertTrue(download(activity).length > 0);
        // The same tap also writes the mp4 to the Movies path, which must not be empty.
        assertTrue(new File(ImageFileUtils.getOutputVideoPath(ID)).length() > 0);
    }

    @Test
    public void aVideoThatCannotBeRenderedIsNotReportedAsSavedNorShared() throws Exception {
        // With no encoder registered the video cannot be encoded; share then shows the fail toast
        // and never opens the share dialog.
        ShadowMediaCodec.clearCodecs();
        CompletedActivity activity = finishAndOpen();
        Apps.idle(2000);
        ShadowToast.reset();
        activity.findViewById(R.id.tv_share).performClick();
        Apps.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void offlineShowsOnlyThePreviewAndSavesOnlyThePicture() throws Exception {
        // A null active network makes svg_view stay INVISIBLE, and download then writes the
        // picture but no video file.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CompletedActivity activity = finishAndOpen();
        Apps.idle(2000);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.svg_view).getVisibility());
        assertTrue(download(activity).length > 0);
        assertFalse(new File(ImageFileUtils.getOutputVideoPath(ID)).exists());
    }

    @Test
    public void shareSendsThePictureWithAnIntent() throws Exception {
        CompletedActivity activity = finishAndOpen();
        Apps.idle(2000);
        activity.findViewById(R.id.tv_share).performClick();
        Apps.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The last item of the share list is picked; it must start a chooser that wraps an
        // ACTION_SEND intent.
        shadowOf(dialog).clickOnItem(dialog.getListView().getCount() - 1);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // EXTRA_STREAM must point at the same file the download writes.
        assertEquals(new File(ImageFileUtils.getPicPath(ID)).getPath(),
                ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    /** A tap anywhere on the screen. */
    private static void tap(CompletedActivity activity) throws Exception {
        View root = activity.findViewById(R.id.rl_root);
        // DOWN and UP at the same point 50 ms apart form one tap on rl_root.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        Apps.idle(200);
    }

    @Test
    public void tapToContinueReturnsOkRefreshesTheListsAndTheRatePromptFollowsOnceADay() throws Exception {
        // startMain runs first so the main page exists behind the completed screen.
        Apps.startMain();
        CompletedActivity activity = finishAndOpen();
        tap(activity);
        // The tap finishes the activity with RESULT_OK and leaves UIRefreshContainer holding
        // entries 5 and 3.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(UIRefreshContainer.get().hasUI(5));
        assertTrue(UIRefreshContainer.get().hasUI(3));
        // About 2.5 s later the rate prompt shows; after a second finish straight away no alert
        // dialog appears.
        Apps.idle(2500);
        assertEquals(app.getString(R.string.rate_guide_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ShadowAlertDialog.reset();
        tap(finishAndOpen());
        Apps.idle(2500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
