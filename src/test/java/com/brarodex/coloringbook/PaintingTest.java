/*
 * Robolectric tests of GameActivity loading a painting, filling regions by tap, saving on home key
 * and on exit, resuming, downloading from the content server, and finishing. The static helpers
 * open, tap, pixel, palette and progress are shared with PaintHelpersTest, which imports open and
 * tap. tap and pixel turn a point in the 300x300 SVG into view coordinates with the same
 * fit-centre scaling. Item c4ca41 opens locally with 11 regions in 5 colours, while f1e2d99 needs
 * ContentServer or data kept in its directory.
 */
package com.brarodex.coloringbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdUtils;

import com.brarodex.coloringbook.Views.OPImageViewS;
import com.brarodex.coloringbook.orm.OilPaintDBHelper;
import com.brarodex.coloringbook.orm.PaintingStatusItem;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Load, paint, leave and resume, finish an item in GameActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PaintingTest {
    /** SVG points of c4ca41: its colour 1 regions, then the other colours' regions in palette order. */
    static final float[][] COLOUR_1 = {{10, 10}, {260, 60}, {30, 200}, {270, 200}};
    /**
     * 7 regions of the other colours; with the 4 of colour 1 they make all 11, so tapping both
     * lists completes the painting.
     */
    static final float[][] OTHERS = {{150, 100}, {100, 200}, {150, 150}, {200, 200}, {150, 210}, {75, 270}, {225, 270}};

    @Before
    public void setUp() throws Exception {
        Apps.reset();
    }

    /** Opens the item as the library does and waits until it is shown or the screen closes. */
    static ActivityController<GameActivity> open(String itemId) throws InterruptedException {
        // Carries the same extras as a start from the library: src, g_flag and itemId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("src", "src_normal").putExtra("g_flag", "home").putExtra("itemId", itemId);
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        GameActivity a = controller.get();
        // Stops on either outcome: a finishing activity means loading failed, a gone loading
        // overlay means the picture is shown.
        Apps.waitFor(() -> a.isFinishing() || a.findViewById(R.id.include_paint_loading).getVisibility() == View.GONE);
        return controller;
    }

    /** A finger tap on the picture at an SVG point (the view fits the 300x300 picture centred). */
    static void tap(GameActivity a, float x, float y) throws InterruptedException {
        OPImageViewS v = a.mOPImageView;
        // Fit-centre scale: for a 600x900 px view, s = min(2, 3) = 2, so SVG (10, 10) maps to (0 +
        // 20, 150 + 20) = (20, 170).
        float s = Math.min(v.getWidth() / 300f, v.getHeight() / 300f);
        float vx = (v.getWidth() - 300 * s) / 2 + x * s;
        float vy = (v.getHeight() - 300 * s) / 2 + y * s;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vx, vy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, vx, vy, 0));
        // Lets the fill, progress and palette updates run before the caller checks them.
        Apps.idle(600);
    }

    static int pixel(GameActivity a, float x, float y) {
        OPImageViewS v = a.mOPImageView;
        // Renders the view into a bitmap and reads one pixel at the point the tap mapping gives,
        // truncated to whole pixels.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        float s = Math.min(v.getWidth() / 300f, v.getHeight() / 300f);
        return bitmap.getPixel((int) ((v.getWidth() - 300 * s) / 2 + x * s), (int) ((v.getHeight() - 300 * s) / 2 + y * s));
    }

    static int palette(GameActivity a) {
        // One palette entry per colour still left to paint.
        return ((RecyclerView) a.findViewById(R.id.rv_color_pick)).getAdapter().getItemCount();
    }

    static ProgressBar progress(GameActivity a) {
        return a.findViewById(R.id.progress_finish_progress);
    }

    @Test
    public void bundledItemOpensAndRendersWithItsPalette() throws Exception {
        GameActivity a = open("c4ca41").get();

        // 11 regions and 5 colours; the first swatch is numbered 1 and its colour is the picked
        // one.
        assertEquals(11, a.mOPImageView.getAllPathCount());
        assertEquals(5, palette(a));
        RecyclerView rv = a.findViewById(R.id.rv_color_pick);
        assertEquals("1", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_color_number)).getText().toString());
        assertEquals("#87ceeb", a.mOPImageView.getPickColor());
        assertEquals(11, progress(a).getMax());
        assertEquals(0, progress(a).getProgress());
        // The picked colour's regions are highlighted, the others plain.
        assertEquals(0xFFBDBDBD, pixel(a, 10, 10));
        assertEquals(0xFFF4F4F4, pixel(a, 150, 235));
    }

    @Test
    public void tapFillsARegionOfThePickedColourOnly() throws Exception {
        GameActivity a = open("c4ca41").get();

        tap(a, 10, 10);
        // (10, 10) is a colour-1 region, so it fills region 1 and draws in the picked colour.
        assertEquals("1", a.mOPImageView.getFilledIds());
        assertEquals(1, progress(a).getProgress());
        assertEquals(0xFF87CEEB, pixel(a, 10, 10));

        // (150, 210) is in OTHERS, a region of another colour, so the tap changes nothing.
        tap(a, 150, 210);
        assertEquals("1", a.mOPImageView.getFilledIds());
        assertEquals(1, progress(a).getProgress());
    }

    @Test
    public void finishingAColourRemovesItFromThePalette() throws Exception {
        GameActivity a = open("c4ca41").get();

        for (float[] p : COLOUR_1) {
            tap(a, p[0], p[1]);
        }
        // Finishing colour 1 drops its swatch, 5 to 4, and picks the next colour.
        assertEquals(4, palette(a));
        assertEquals("#d9534f", a.mOPImageView.getPickColor());
    }

    @Test
    public void homeKeyAndExitSaveAndReopeningResumes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<GameActivity> controller = open("c4ca41");
        GameActivity a = controller.get();
        tap(a, 10, 10);

        // The broadcast that the home key sends; the activity saves the progress so far and keeps
        // running.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        Apps.idle(500);
        assertEquals("1", OilPaintDBHelper.queryPaintingItem("c4ca41").getFilledIds());
        assertFalse(a.isFinishing());

        tap(a, 260, 60);
        a.onBackPressed();
        // Back opens the exit dialog; its save-and-exit button saves and finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save_exit).performClick();
        Apps.waitFor(a::isFinishing);
        PaintingStatusItem row = OilPaintDBHelper.queryPaintingItem("c4ca41");
        assertEquals("inprogress", row.getStatus());
        assertEquals("1,2", row.getFilledIds());
        // 2 of 11 regions filled is 18.18 %, stored as 18.
        assertEquals(18, row.getPercent());
        assertTrue(new File(AdUtils.getPreviewPath(app, "c4ca41")).length() > 0);
        // The old activity is torn down before the painting is opened again.
        controller.pause().stop().destroy();

        GameActivity again = open("c4ca41").get();
        assertEquals("1,2", again.mOPImageView.getFilledIds());
        assertEquals(2, progress(again).getProgress());
        // The reopened painting restores both fills and draws region 1 in its colour again.
        assertEquals(0xFF87CEEB, pixel(again, 10, 10));
    }

    @Test
    public void itemFromTheContentServerIsDownloadedAndRendered() throws Exception {
        MockWebServer server = ContentServer.start();
        try {
            GameActivity a = open("f1e2d99").get();

            assertFalse(a.isFinishing());
            assertTrue(a.mOPImageView.getAllPathCount() > 0);
            assertTrue(palette(a) > 1);
            // The download is stored under the item's directory, e.g. its 2.data file.
            assertTrue(new File(a.getFilesDir(), "f1e2d99/2.data").exists());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void failedDownloadToastsAndCloses() throws Exception {
        // No server runs, so the download fails and the screen closes with the oops_alert toast.
        GameActivity a = open("f1e2d99").get();

        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.oops_alert), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lastFillSavesCompletedAndOpensTheCompletedScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameActivity a = open("c4ca41").get();
        for (float[] p : COLOUR_1) {
            tap(a, p[0], p[1]);
        }
        for (float[] p : OTHERS) {
            tap(a, p[0], p[1]);
        }
        // Lets the completion saving and the completion dialog finish after the last fill.
        Apps.idle(1000);

        assertEquals("completed", OilPaintDBHelper.queryPaintingItem("c4ca41").getStatus());
        assertEquals(100, OilPaintDBHelper.queryPaintingItem("c4ca41").getPercent());
        assertTrue(new File(AdUtils.getThumbnailPath(app, "c4ca41")).length() > 0);
        assertTrue(new File(AdUtils.getPreviewPath(app, "c4ca41")).length() > 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_complete_continue).performClick();
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        // The completed screen is started for a result with request code 1, passing itemId, g_flag
        // and a K_CATEGORY extra.
        assertEquals(1, next.requestCode);
        assertEquals(CompletedActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("c4ca41", next.intent.getStringExtra("itemId"));
        assertEquals("home", next.intent.getStringExtra("g_flag"));
        assertTrue(next.intent.hasExtra("K_CATEGORY"));
    }

    @Test
    public void corruptKeptDataEndsInTheFailureToast() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "f1e2d99");
        dir.mkdirs();
        // Kept data for f1e2d99: a readable 1.data and a 2.data that is not a picture, with no
        // server running.
        Files.write(new File(dir, "1.data").toPath(), "[\"ff0000\"]".getBytes());
        Files.write(new File(dir, "2.data").toPath(), "not the picture".getBytes());

        GameActivity a = open("f1e2d99").get();

        assertTrue(a.isFinishing());
        // Unreadable kept data gives the oops_alert_drawable toast, not the download failure
        // toast.
        assertEquals(a.getString(R.string.oops_alert_drawable), ShadowToast.getTextOfLatestToast());
    }
}
