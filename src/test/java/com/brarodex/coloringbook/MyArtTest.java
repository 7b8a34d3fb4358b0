/*
 * Robolectric tests that drive MainActivity through its bottom tabs: the My Art list of saved
 * paintings with its continue and delete dialog, the settings screen, and the list_inner screen
 * that fills from ContentServer. The save helper writes a preview PNG and a database row, so a
 * test calls it before Apps.startMain to have the painting listed. tab switches the bottom bar and
 * press answers the latest AlertDialog, and each then idles 300 ms so the lists and dialogs settle
 * before the next lookup. In these tests a tile's positive button continues the painting and its
 * negative button deletes it.
 */
package com.brarodex.coloringbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdUtils;
import app.ads.PrefsUtils;

import com.brarodex.coloringbook.orm.OilPaintDBHelper;
import com.brarodex.coloringbook.orm.PaintingStatusItem;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My Art, settings, more apps. */
@RunWith(RobolectricTestRunner.class)
public class MyArtTest {
    /**
     * One Application for the whole test; save, getNextStartedActivity and the file checks all go
     * through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test writes its own rows and files only after this call.
        Apps.reset();
    }

    /** Leaves a painting as GameActivity does on exit: its row and its preview image. */
    private void save(String itemId, String status, int percent) throws Exception {
        // Creates the item's directory under the files dir; the first test checks that deleting
        // the painting removes it again.
        new File(app.getFilesDir(), itemId).mkdirs();
        // Any small valid PNG will do as the preview; the tests never read its pixels.
        try (FileOutputStream out = new FileOutputStream(AdUtils.getPreviewPath(app, itemId))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The last argument is the percent that the My Art tile shows, e.g. 30 gives the label
        // "30%".
        OilPaintDBHelper.updatePaintingItem(status, itemId, "1", "1", "1", percent);
    }

    /**
     * Clicks the bottom bar child at index: the tests use 1 for My Art (work_list), 0 for the
     * Library and 2 for the list_inner screen.
     */
    private static void tab(MainActivity activity, int index) throws InterruptedException {
        ((ViewGroup) activity.findViewById(R.id.main_bottom)).getChildAt(index).performClick();
        Apps.idle(300);
    }

    /**
     * Reads ShadowDialog.getLatestDialog, so call it right after the click that opens the dialog.
     */
    private static void press(int button) throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Apps.idle(300);
    }

    @Test
    public void savedInProgressItemShowsInMyArtAndDeletingItEmptiesTheTab() throws Exception {
        save("c4ca41", "inprogress", 30);
        MainActivity activity = Apps.startMain();
        tab(activity, 1);
        RecyclerView list = activity.findViewById(R.id.work_list);
        View tile = list.getChildAt(0).findViewById(R.id.oil_gallery_img);
        assertEquals("30%", ((TextView) list.getChildAt(0).findViewById(R.id.percent_label)).getText().toString());

        tile.performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // getNextStartedActivity takes the recorded intent off the queue, so a later check sees
        // only newer starts.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c4ca41", intent.getStringExtra("itemId"));

        tile.performClick();
        press(AlertDialog.BUTTON_NEGATIVE);
        // Deleting removes the row, the item's directory and the adapter entry; with no paintings
        // left the placeholder panel shows.
        assertNull(OilPaintDBHelper.queryPaintingItem("c4ca41"));
        assertFalse(new File(app.getFilesDir(), "c4ca41").exists());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.placeholder_panel).getVisibility());
    }

    /** Deleting the first tile binds its view to a painting at 0 %, which shows no percent. */
    @Test
    public void tileReboundToAPaintingAtZeroShowsNoPercent() throws Exception {
        // Saved first, so it lists second; its 0 % is what the reused tile must show after the
        // deletion.
        save("eccbc3", "inprogress", 0);
        // Later rows list first; the clock the database stamps rows with moves on.
        Apps.idle(100);
        save("c4ca41", "inprogress", 30);
        MainActivity activity = Apps.startMain();
        tab(activity, 1);
        RecyclerView list = activity.findViewById(R.id.work_list);
        // Child 0 is c4ca41, the later save, with its 30 %.
        assertEquals("30%", ((TextView) list.getChildAt(0).findViewById(R.id.percent_label)).getText().toString());

        list.getChildAt(0).findViewById(R.id.oil_gallery_img).performClick();
        press(AlertDialog.BUTTON_NEGATIVE);
        // After the deletion child 0 shows eccbc3; its tile carries the bound PaintingStatusItem
        // as its tag.
        View tile = list.getChildAt(0);
        assertEquals("eccbc3", ((PaintingStatusItem) tile.findViewById(R.id.oil_gallery_img).getTag()).getItemId());
        // The label is empty rather than the old "30%", so binding at 0 % must clear the text and
        // not just skip setting it.
        assertEquals("", ((TextView) tile.findViewById(R.id.percent_label)).getText().toString());
    }

    /** A completed painting continues on the completed screen. */
    @Test
    public void completedTileContinuesOnTheCompletedScreen() throws Exception {
        save("eccbc3", "completed", 100);
        MainActivity activity = Apps.startMain();
        tab(activity, 1);
        // Switches My Art from its in-progress list to the finished list, which holds the
        // completed painting.
        activity.findViewById(R.id.tab_finished).performClick();
        Apps.idle(300);
        RecyclerView list = activity.findViewById(R.id.work_list);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.img_completed).getVisibility());

        list.getChildAt(0).findViewById(R.id.oil_gallery_img).performClick();
        // For a completed painting the positive button starts CompletedActivity instead of
        // GameActivity, still passing the itemId.
        press(AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CompletedActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("eccbc3", intent.getStringExtra("itemId"));
    }

    /** A painting deleted from the Library's painting dialog leaves My Art when it shows again. */
    @Test
    public void myArtListsAnewOnReturn() throws Exception {
        save("c4ca41", "inprogress", 30);
        MainActivity activity = Apps.startMain();
        tab(activity, 1);
        // One saved painting gives one tile in My Art.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.work_list)).getChildCount());

        tab(activity, 0);
        // Deletes through the Library's tile dialog while My Art is not shown.
        LibraryTest.tile(activity, "c4ca41").findViewById(R.id.oil_gallery_img).performClick();
        press(AlertDialog.BUTTON_NEGATIVE);
        tab(activity, 1);
        // Only a reload of the list on showing the tab again makes the placeholder appear here.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.placeholder_panel).getVisibility());
    }

    @Test
    public void hideColouredSwitchHidesCompletedTileInLibrary() throws Exception {
        // Only a completed row is written, with no preview file; that is enough for the Library to
        // show a tile for it.
        OilPaintDBHelper.updatePaintingItem("completed", "eccbc3", "1", "1", "1", 100);
        MainActivity activity = Apps.startMain();
        assertNotNull(LibraryTest.tile(activity, "eccbc3"));
        tab(activity, 1);
        activity.findViewById(R.id.open_setting).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());

        // The settings screen is built from the recorded intent, since Robolectric does not launch
        // it by itself.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        Switch autoColor = settings.findViewById(R.id.switch_auto_color);
        Switch hideColored = settings.findViewById(R.id.switch_hide_colored);
        // Defaults: auto colour switching on, hiding coloured paintings off.
        assertTrue(autoColor.isChecked());
        assertFalse(hideColored.isChecked());
        autoColor.performClick();
        // Each click writes the switch state to preferences at once; p_auto_switch_color defaults
        // to true when unset.
        assertFalse(PrefsUtils.getBoolean(app, "p_auto_switch_color", true));
        hideColored.performClick();
        Apps.idle(300);
        // The still-running MainActivity drops the completed tile from its Library after the
        // switch changes.
        assertNull(LibraryTest.tile(activity, "eccbc3"));
    }

    @Test
    public void moreListDropsAnInstalledPackageAndATapLoadsTheLink() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.sudoku";
        // Registers the package as installed in Robolectric's package manager before the activity
        // starts.
        shadowOf(app.getPackageManager()).installPackage(installed);
        // Shut down in the finally block, so a failed assertion does not leave the mock server
        // running.
        MockWebServer server = ContentServer.start();
        try {
            MainActivity activity = Apps.startMain();
            ((ViewGroup) activity.findViewById(R.id.main_bottom)).getChildAt(2).performClick();
            RecyclerView list = activity.findViewById(R.id.list_inner);
            // Checked with no idle after the tab click: before the server answers, the list holds
            // 2 entries.
            assertEquals(2, list.getAdapter().getItemCount());
            // waitFor lets the server's reply arrive until the list holds 3 entries.
            Apps.waitFor(() -> list.getAdapter().getItemCount() == 3);
            assertEquals(3, list.getAdapter().getItemCount());

            // Tapping the first entry loads its link, with a gaid query parameter, into the
            // web_tracker WebView.
            list.getChildAt(0).performClick();
            WebView web = activity.findViewById(R.id.web_tracker);
            assertEquals("https://www.example.com/apps/puzzle?gaid=00000000-0000-0000-0000-000000000000",
                    shadowOf(web).getLastLoadedUrl());
        } finally {
            server.shutdown();
        }
    }
}
