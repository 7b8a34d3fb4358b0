/*
 * Robolectric tests of MainActivity's Library page: server content replacing the bundled grid and
 * banners, unlocking a locked tile by diamond, reward video or the unlock prompt, favourites
 * mirrored between Library and My Art, and banner taps. Helpers find a tile by the item id tagged
 * on its cover image, tap covers and dialog buttons, and check the intent that opens GameActivity.
 * A server is started only in the tests that need one and is shut down after each.
 */
package com.brarodex.coloringbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.ads.PrefsUtils;
import app.coloring.core.dialog.PaintUnlockDialog;
import app.coloring.core.dialog.UrlDialog;

import com.adsdk.core.AdConfig;
import com.brarodex.coloringbook.item.CommonData;
import com.brarodex.coloringbook.orm.UserAssetsBox;
import com.brarodex.coloringbook.orm.UserFavoritesBox;
import com.youth.banner.Banner;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Library: server data, tiles, favourites, opening and unlocking pictures, banner taps. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        Apps.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Only tests that started a server set this field, so it can still be null here.
        if (server != null) {
            server.shutdown();
        }
    }

    /** The tile showing itemId in the Library grid, or null. */
    static View tile(MainActivity activity, String itemId) {
        RecyclerView grid = activity.findViewById(R.id.category_list);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            // Tiles are matched by the CommonData tag on the cover view; only children currently
            // laid out in the grid are searched, so an item not laid out gives null.
            CommonData data = (CommonData) tile.findViewById(R.id.oil_gallery_img).getTag();
            if (data != null && itemId.equals(data.getItemId())) {
                return tile;
            }
        }
        return null;
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Clicks a button of the latest dialog, which must be an AlertDialog, then idles 100 ms so the
     * click's work can run.
     */
    private static void press(int button) throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Apps.idle(100);
    }

    private static void tapCover(MainActivity activity, String itemId) throws InterruptedException {
        tile(activity, itemId).findViewById(R.id.oil_gallery_img).performClick();
        Apps.idle(100);
    }

    private void assertOpens(String itemId, String src) {
        Intent intent = started();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(itemId, intent.getStringExtra("itemId"));
        // Every unlock path in these tests expects src_ad_video here.
        assertEquals(src, intent.getStringExtra("src"));
    }

    @Test
    public void serverDataReplacesAssetGridAndBanners() throws Exception {
        server = ContentServer.start();
        MainActivity activity = Apps.startMain();
        Banner banner = activity.findViewById(R.id.lib_banner);
        // Before the server's data arrives the banner holds 4 pages; afterwards it holds 5 and the
        // grid holds 4 items, f1e2d99 among them.
        assertEquals(4, banner.getRealCount());

        Apps.waitFor(() -> tile(activity, "f1e2d99") != null && banner.getRealCount() == 5);
        RecyclerView grid = activity.findViewById(R.id.category_list);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(5, banner.getRealCount());
    }

    @Test
    public void failedRequestIsRetriedUntilTheServerAnswers() throws Exception {
        MainActivity activity = Apps.startMain();
        // Four seconds against the unreachable address leave the grid without server items; once a
        // server is up, the app's own retries bring f1e2d99 in with no further action.
        Apps.idle(4000);
        assertNull(tile(activity, "f1e2d99"));

        server = ContentServer.start();
        Apps.waitFor(() -> tile(activity, "f1e2d99") != null);
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.category_list)).getAdapter().getItemCount());
    }

    @Test
    public void lockedTileWithDiamondUnlocksAndOpens() throws Exception {
        MainActivity activity = Apps.startMain();
        // The item_ad badge shows that c81e72 starts locked.
        assertEquals(View.VISIBLE, tile(activity, "c81e72").findViewById(R.id.item_ad).getVisibility());
        // One diamond makes the tap open the unlock dialog; confirming spends it back to 0, opens
        // the picture and adds the id to sp:watch:video.
        UserAssetsBox.updateDiamond(1);

        tapCover(activity, "c81e72");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PaintUnlockDialog);
        press(AlertDialog.BUTTON_POSITIVE);
        assertOpens("c81e72", "src_ad_video");
        assertEquals(0, UserAssetsBox.getUserAssets().getDiamond());
        assertTrue(PrefsUtils.getString(app, "sp:watch:video").contains("c81e72"));
    }

    @Test
    public void lockedTileWithoutDiamondShowsRewardVideoAndOpensAfterReward() throws Exception {
        MainActivity activity = Apps.startMain();
        // With a list_unlock_1 video ready the tap starts nothing at once; the video plays and its
        // reward opens the picture within 1.5 s.
        Apps.waitFor(() -> AdManager.hasRewardVideoReady("list_unlock_1"));
        shadowOf(app).clearNextStartedActivities();

        tapCover(activity, "c81e72");
        assertNull(started());
        Apps.idle(1500);
        assertOpens("c81e72", "src_ad_video");
        assertTrue(PrefsUtils.getString(app, "sp:watch:video").contains("c81e72"));
    }

    /** With no video and no interstitial ready, the unlock prompt loads a video and unlocks by it. */
    @Test
    public void lockedTileWithNothingReadyOffersThePromptWhichUnlocks() throws Exception {
        MainActivity activity = Apps.startMain();
        // Emptying both SDK queues after start makes the tap fall through to the prompt.
        AdConfig.getInstance().rewardVideoQueue.clear();
        AdConfig.getInstance().interstitialQueue.clear();
        shadowOf(app).clearNextStartedActivities();

        tapCover(activity, "c81e72");
        press(AlertDialog.BUTTON_POSITIVE);
        Apps.idle(1500);
        assertOpens("c81e72", "src_ad_video");
    }

    @Test
    public void favouriteTogglesIsKeptAndShowsInMyArt() throws Exception {
        MainActivity activity = Apps.startMain();
        ViewGroup bar = activity.findViewById(R.id.main_bottom);
        // Child 1 of the bottom bar opens My Art, whose favourites tab shows the placeholder while
        // nothing is favourited; child 0 returns to the Library.
        bar.getChildAt(1).performClick();
        activity.findViewById(R.id.tab_favorites).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.placeholder_panel).getVisibility());
        bar.getChildAt(0).performClick();

        View heart = tile(activity, "c4ca41").findViewById(R.id.img_fav);
        // Two taps toggle on and off, leaving no stored favourite; a third leaves it on, and
        // reloading the box from storage shows it was kept.
        heart.performClick();
        heart.performClick();
        assertNull(UserFavoritesBox.getUserFavorite("c4ca41"));
        heart.performClick();
        UserFavoritesBox.init(app);
        assertEquals("c4ca41", UserFavoritesBox.getUserFavorites().get(0).getItemId());

        bar.getChildAt(1).performClick();
        Apps.idle(300);
        RecyclerView list = activity.findViewById(R.id.work_list);
        assertEquals(View.GONE, activity.findViewById(R.id.placeholder_panel).getVisibility());
        // My Art lists exactly the one favourite and hides the placeholder.
        assertEquals(1, list.getChildCount());

        // Un-favouriting it in My Art turns the Library's heart back too.
        list.getChildAt(0).findViewById(R.id.img_fav).performClick();
        bar.getChildAt(0).performClick();
        Apps.idle(300);
        ImageView libraryHeart = tile(activity, "c4ca41").findViewById(R.id.img_fav);
        // The heart is checked by the resource its drawable was created from; ico_heart is
        // expected after un-favouriting.
        assertEquals(R.drawable.ico_heart, shadowOf(libraryHeart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bannerType3OpensThePaintingAndType2TheUrlDialog() throws Exception {
        MainActivity activity = Apps.startMain();
        shadowOf(app).clearNextStartedActivities();

        // Banner 0 opens GameActivity for c4ca41, and banner 1 shows a showing UrlDialog.
        tapBanner(activity, 0);
        Intent intent = started();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c4ca41", intent.getStringExtra("itemId"));
        tapBanner(activity, 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UrlDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void tapBanner(MainActivity activity, int index) throws InterruptedException {
        Banner banner = activity.findViewById(R.id.lib_banner);
        // The code treats pager position index + 1 as banner index, and sets it without animation
        // so the page is laid out after a short idle.
        banner.setCurrentItem(index + 1, false);
        Apps.idle(100);
        // ViewPager2's first child is its internal RecyclerView, whose holder at that position is
        // clicked as a user tap would.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        pages.findViewHolderForAdapterPosition(index + 1).itemView.performClick();
    }
}
