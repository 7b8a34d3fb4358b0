/*
 * Shows a finished painting. It loads a static preview image first; when online, it then replays
 * the painting in the vector view from the data file and the saved fill state. It also offers
 * saving, sharing, watermark removal through a rewarded ad, and a continue gesture. Most follow-up
 * work runs through MessageHandler: delayed messages start the load and the reward dialog, and
 * save and share outcomes arrive as WHAT_ codes that dismiss progress, toast, log and may open the
 * share dialog. isWaterStatusChanged links the watermark ad to saving, so the image and video are
 * rebuilt once after removal, and leaving goes through nextStep.
 */
package com.brarodex.coloringbook;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.brarodex.coloringbook.Views.OPImageViewS;
import com.brarodex.coloringbook.item.UIGOToPaint;
import com.brarodex.coloringbook.item.UIGameFinish;
import com.brarodex.coloringbook.item.UIRefreshContainer;
import com.brarodex.coloringbook.orm.OilPaintDBHelper;
import com.brarodex.coloringbook.orm.PaintingStatusItem;
import com.brarodex.coloringbook.sign.AssetsItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import kit.paint.core.gesture.StepTouchHelper;
import kit.paint.core.listener.DailyGiftListener;
import kit.paint.core.share.SelectableDialog;
import kit.paint.core.dialog.ClaimDialog;
import com.brarodex.coloringbook.dialog.ProgressDialog;
import com.brarodex.coloringbook.config.AppConstants;
import app.ads.AdManager;
import app.ads.AdUtils;
import app.ads.DisplayUtil;
import kit.paint.core.util.ImageFileUtils;
import app.ads.PrefsUtils;
import app.ads.AppUtils;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class CompletedActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Message codes for mHandler; each must differ from every other, including
     * WHAT_SHOW_SHARE_BUBBLE declared further down, because handleMessage dispatches on all of
     * them in one switch.
     */
    private static final int WHAT_LOAD_SVG = 1;
    private static final int WHAT_COMPLETED = 1003;
    private static final int WHAT_BUTTON_CONTINUE = 1005;
    private static final int WHAT_SAVE_SUCCESS = 1001;
    /**
     * Each failure code is the negative of its success code, for example 1001 and -1001.
     */
    private static final int WHAT_SAVE_FAIL = -1001;
    private static final int WHAT_SAVE_VIDEO_FINISH = 10011;
    private static final int WHAT_SAVE_VIDEO_ERROR = -10011;
    private static final int WHAT_SHARE_SUCCESS = 1002;

    private static final int WHAT_SHARE_FAIL = -1002;
    private static final int WHAT_SHARE_REWARD = 10021;
    private static final int WHAT_SHOW_REWARD = 1006;

    private OPImageViewS mPreviewSVG;
    private ImageView mPreView, mReplayImageView;
    private TextView tvWaterMark;
    private TextView tvDownload, tvShare;

    private String mItemId;
    private String mNextItemId;
    private String mItemCategory;
    private String mCurrentFlagId;
    private String mNextFlagId;
    /**
     * Starts true and is cleared for VIP users or when the stored per-item flag says the watermark
     * was removed; it is passed to the image watermarking, the video render and the share dialog.
     */
    private boolean mIsNeedAddWaterMark = true;
    /**
     * Set after a watermark removal so the next save regenerates the image and video instead of
     * reusing them; WHAT_SAVE_SUCCESS and the video finish case clear it again.
     */
    private boolean isWaterStatusChanged = false;
    /**
     * Remembers whether the running save came from the share button, so WHAT_SAVE_SUCCESS knows to
     * open the share dialog afterwards.
     */
    private boolean isDownloadSrcShare = false;
    private boolean isDoubleClaimed = false;
    private boolean isFreeClaimed=false;
    private RelativeLayout btnDoubleHint;
    private RelativeLayout btnDoubleBucket;
    private RelativeLayout btnClaim;
    private ProgressDialog progress;

    /**
     * Built with the no-argument Handler constructor while the activity is constructed on the main
     * thread, so its messages are handled on that thread.
     */
    private final MessageHandler mHandler = new MessageHandler();
    /**
     * Decremented before each attempt, and attempts stop once it reaches zero, so starting from 3
     * at most two loads run: 3→2 runs, 2→1 runs, 1→0 returns. It is never reset.
     */
    private int mLoadSvgDataRetryCount = 3;
    private TextView tvQuestion;
    private ImageView btnBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completed);
        findViews();
        progress = new ProgressDialog(this);
        Intent intent = getIntent();
        if (intent != null) {
            mItemId = intent.getStringExtra("itemId");
            mCurrentFlagId = intent.getStringExtra("g_flag");
            mItemCategory = intent.getStringExtra("K_CATEGORY");
            // Memory and disk caching are both skipped, so the preview is decoded from its file
            // path each time rather than from a cached copy.
            Glide.with(this).load(AdUtils.getPreviewPath(this, mItemId)).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(mPreView);
            // The vector replay is only loaded when online; otherwise the static preview stays on
            // screen.
            if (AppConstants.isOnline()) {
                mHandler.sendEmptyMessageDelayed(WHAT_LOAD_SVG, 1000);
            }
        }


        // VIP users skip the watermark and the reward dialog; everyone else gets the claim dialog
        // through WHAT_SHOW_REWARD 5 ms later.
        if (AdUtils.isVip(this)) {
            mIsNeedAddWaterMark = false;
            tvWaterMark.setVisibility(View.GONE);
            isDoubleClaimed = true;
        } else {
            mHandler.sendEmptyMessageDelayed(WHAT_SHOW_REWARD, 5);
        }
        mHandler.sendEmptyMessage(WHAT_COMPLETED);

        bindListeners();
        // For non-VIP users the stored per-item flag, which defaults to true, decides the
        // watermark state and its visibility.
        if (mIsNeedAddWaterMark && PrefsUtils.getBoolean(this, mItemId + "_watermark", true)) {
            tvWaterMark.setVisibility(View.VISIBLE);
            mIsNeedAddWaterMark = true;
        } else {
            tvWaterMark.setVisibility(View.GONE);
            mIsNeedAddWaterMark = false;
        }


        try {
            initListView();
        } catch (Exception e) {
        }
    }

    private void findViews() {
        mPreviewSVG = findViewById(R.id.svg_view);
        mPreView = findViewById(R.id.iv_preview);
        tvDownload = findViewById(R.id.tv_down_share);
        tvShare = findViewById(R.id.tv_share);
        tvWaterMark = findViewById(R.id.tv_unlock_watermark);
        mReplayImageView = findViewById(R.id.iv_replay);

    }

    private void initListView() {
    }

    private void showTutorial() {
    }


    /**
     * Watermark and replay clicks go to onClick, and the root's step gesture leads to nextStep.
     */
    private void bindListeners() {
        /**移除水印**/
        tvWaterMark.setOnClickListener(this);
        mReplayImageView.setOnClickListener(this);
        LinearLayout root = findViewById(R.id.rl_root);
        StepTouchHelper stepTouchHelper = new StepTouchHelper();
        stepTouchHelper.bindStepListener(root, new StepTouchHelper.OnStepListener() {
            @Override
            public void onStepFinished() {
                nextStep();
            }
        });
        // Request code 0 means download and 1 means share; onRequestPermissionsResult checks the
        // same codes to run the save after a grant.
        tvDownload.setOnClickListener(v -> {
            if (AppUtils.hasPermission(this, 0)) savePicVideo(false);
        });
        tvShare.setOnClickListener((v) -> {
            try {
                // Restores the plain share icon, replacing the highlighted one that
                // showNewFunctionBubble may have set.
                Drawable top = ResourcesCompat.getDrawable(getResources(), R.drawable.share, null);
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                tvShare.setCompoundDrawables(null, top, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (AppUtils.hasPermission(this, 1)) {
                savePicVideo(true);
            }
        });


    }

    /**
     * Reached from the WHAT_LOAD_SVG message; exceptions from loadSvgData are only printed, and
     * the static preview stays visible.
     */
    private void loadPaintPng() {
        // A new one-thread pool is made on each call, so loadSvgData runs off the main thread; it
        // is shut down at once, so its thread ends when the task is done.
        ExecutorService executorService = Executors.newFixedThreadPool(1);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    loadSvgData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        executorService.shutdown();
    }

    /**
     * Runs on the worker thread. It opens the decrypted data stream, calling itself again while
     * the stream is null, then loads it with the fill state stored under the "completed" record;
     * with no record, the three strings stay empty.
     */
    private void loadSvgData() {
        mLoadSvgDataRetryCount--;
        if (mLoadSvgDataRetryCount <= 0) {
            return;
        }
        String path = AdUtils.getDataFilePath(this, mItemId);
        InputStream dataFile = DisplayUtil.openDecryptedStream("pvf", mItemId, this, path);
        if (dataFile == null) {
            loadSvgData();
            return;
        }
        PaintingStatusItem paintItem = OilPaintDBHelper.queryPaintingItem("completed", mItemId);
        String allSortColor = "";
        String filledIds = "";
        String pickIds = "";
        if (paintItem != null) {
            pickIds = paintItem.getPickColor();
            allSortColor = paintItem.getAllSortColor();
            filledIds = paintItem.getFilledIds();
        }
        final String finalFilledIds = filledIds;
        final String finalAllSortColor = allSortColor;
        // In the callback, status -1 starts another attempt, bounded by the retry count; -2 is
        // ignored; any other status shows the replay after 500 ms. mPreviewSVG is checked because
        // onDestroy sets it to null.
        mPreviewSVG.setInputStream(dataFile, true, filledIds, pickIds, (status, msg) -> {
            if (status == -1) {
                if (mPreviewSVG != null) {
                    loadSvgData();
                }
            } else if (status != -2) {
                // Swaps the static preview for the vector view, restores fills and colour order,
                // and starts auto play; the replay button is shown at once and again by the
                // auto-play listener.
                new Handler().postDelayed(() -> {
                    if (mPreviewSVG != null) {
                        mPreviewSVG.setFilledIds(finalFilledIds);
                        mPreviewSVG.setAllSortColors(finalAllSortColor);
                        mPreviewSVG.setAutoPlayListener(() -> mReplayImageView.setVisibility(View.VISIBLE));
                        mReplayImageView.setVisibility(View.VISIBLE);
                        mPreviewSVG.setVisibility(View.VISIBLE);
                        mPreView.setVisibility(View.GONE);
                        mPreviewSVG.autoPlay(false);
                    }
                }, 500L);
            }
        });
    }

    /**
     * Back presses are consumed without calling super, so back does not close this screen; it
     * closes through nextStep and sendSelectLibBroadcast.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Every message first dismisses the progress dialog, before the switch, so even WHAT_LOAD_SVG
     * or WHAT_COMPLETED hide it.
     */
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (progress != null) {
                progress.dismiss();
            }
            switch (msg.what) {
                case WHAT_LOAD_SVG:
                    loadPaintPng();
                    break;
                // A finished video save goes on to the WHAT_SAVE_SUCCESS path, so its toast and
                // optional share dialog match an image-only save.
                case WHAT_SAVE_VIDEO_FINISH:
                    isWaterStatusChanged = false;
                    logEvent("pic_finish_save");
                    mHandler.sendEmptyMessage(WHAT_SAVE_SUCCESS);
                    break;
                case WHAT_SHARE_SUCCESS:
                    logEvent("pic_finish_share");
                    break;
                case WHAT_COMPLETED:
                    logEvent("pic_finish");
                    break;
                case WHAT_SHARE_FAIL:
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    AppUtils.logEvent(CompletedActivity.this, "unexpected",
                            "OilFinishActivity share file error:" + msg.obj);
                    break;
                // Save failures are logged and toasted as failures; no share dialog follows, and
                // isWaterStatusChanged stays as it was, so the next save rebuilds.
                case WHAT_SAVE_FAIL:
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    AppUtils.logEvent(CompletedActivity.this, "pic_finish_save_error",
                            "OilFinish download file error:" + msg.obj);
                    Toast.makeText(CompletedActivity.this, R.string.download_fail, Toast.LENGTH_SHORT).show();
                    break;
                // Success clears isWaterStatusChanged, so later saves reuse the generated files
                // until the watermark changes again.
                case WHAT_SAVE_SUCCESS:
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    isWaterStatusChanged = false;
                    Toast.makeText(CompletedActivity.this, R.string.download_success, Toast.LENGTH_SHORT).show();
                    if (isDownloadSrcShare) {
                        openShareDialog();
                    }
                    break;
                case WHAT_SAVE_VIDEO_ERROR:
                    AppUtils.logEvent(CompletedActivity.this, "pic_finish_save_error",
                            "OilFinish ArtView WHAT_SAVE_VIDEO_ERROR:" + msg.obj);
                    Toast.makeText(CompletedActivity.this, R.string.download_fail, Toast.LENGTH_SHORT).show();
                    break;
                // The share-tip flag is written before the bubble shows; the gift listener in
                // showClaimDialog posts this only while that flag is null, so the bubble appears
                // once.
                case WHAT_SHOW_SHARE_BUBBLE:
                    PrefsUtils.putString(CompletedActivity.this, "sp:share:tip", "1");
                    showNewFunctionBubble(findViewById(R.id.tv_share), R.string.share_bubble_tip);
                    break;
                case WHAT_BUTTON_CONTINUE:
                    sendSelectLibBroadcast();
                    break;
                case WHAT_SHARE_REWARD:
                    AppUtils.showRateGuide(CompletedActivity.this, 3, 5, false);
                    break;
                case WHAT_SHOW_REWARD:
                    showClaimDialog();
                    break;
            }
        }
    }

    /**
     * The dialog gets a copy of the watermark flag as it is at this moment, along with mHandler
     * and the item id.
     */
    private void openShareDialog() {
        SelectableDialog dialog = new SelectableDialog();
        dialog.activity = this;
        dialog.itemId = mItemId;
        dialog.handler = mHandler;
        dialog.needWaterMark = mIsNeedAddWaterMark;
        dialog.show();
    }

    /**
     * Tags analytics with the category and item id joined by a comma, e.g. category Daily and id
     * 42 give "Daily,42"; a null category appears as "null".
     */
    private void logEvent(String eventKey) {
        AppUtils.logEvent(this, eventKey, mItemCategory + "," + mItemId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code is read; a share counts as done only when
        // the result arguments say didComplete is true and hold no completionGesture key.
        if (requestCode == 64207 && resultCode == RESULT_OK) {
            if (data == null || data.getExtras() == null) {
                return;
            }
            Bundle extras = data.getExtras();
            if (extras.containsKey("com.facebook.platform.protocol.RESULT_ARGS")) {
                Bundle result = extras.getBundle("com.facebook.platform.protocol.RESULT_ARGS");
                if (result.containsKey("didComplete") && result.getBoolean("didComplete")
                        && !result.containsKey("completionGesture")) {
                    mHandler.sendEmptyMessage(WHAT_SHARE_SUCCESS);
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the vector view and nulls it, which makes pending load callbacks and savePicVideo
        // skip the view.
        if (mPreviewSVG != null) {
            mPreviewSVG.recycleDrawableLayer();
            mPreviewSVG.clear();
            mPreviewSVG = null;
        }
        progress = null;
        System.gc();
    }

    /**
     * The result is set first; the continue message then runs sendSelectLibBroadcast 100 ms later,
     * and that method finishes the activity.
     */
    private void nextStep() {
        setResult(RESULT_OK, new Intent());
        mHandler.sendEmptyMessageDelayed(WHAT_BUTTON_CONTINUE, 100);
    }

    /**
     * Posts a game-finish event only when no rating is stored, the stored date is missing or not
     * today's, and there is no next item. It then queues UI refreshes: 5 for Daily, 4 for Explorer
     * and 1 otherwise, plus 3 in every case. An exception still finishes the activity.
     */
    private void sendSelectLibBroadcast() {
        try {
            logEvent("pic_finish_continue");
            String rate = PrefsUtils.getString(this, "sp:rate:us");
            if (rate == null) {
                // today ends up true when no date is stored or the stored one is not today's; e.g.
                // a date from yesterday gives true, and today's date gives false.
                boolean today = true;
                String date = PrefsUtils.getString(this, "sp:year:month:day");
                if (date != null) {
                    today = !date.equalsIgnoreCase(AdUtils.getTodayDateString());
                }
                if (today) {
                    if (mNextItemId == null) {
                        UIGameFinish gameFinish = new UIGameFinish(1);
                        EventBus.getDefault().post(gameFinish);
                    }
                }
            }
            if ("Daily".equals(mItemCategory)) {
                UIRefreshContainer.get().addUI(5);
            } else if ("Explorer".equals(mItemCategory)) {
                UIRefreshContainer.get().addUI(4);
            } else {
                UIRefreshContainer.get().addUI(1);
            }
            UIRefreshContainer.get().addUI(3);
            // Drops all pending messages, such as a delayed bubble, so none runs after finish.
            mHandler.removeCallbacksAndMessages(null);
            if (mPreviewSVG != null) {
                mPreviewSVG.clear();
            }
            if (mNextItemId != null) {
                UIGOToPaint goToPaint = new UIGOToPaint(mNextItemId, mNextFlagId);
                EventBus.getDefault().post(goToPaint);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 0) {
                //下载
                savePicVideo(false);
            } else if (requestCode == 1) {
                //分享
                savePicVideo(true);
            }
        }
    }

    /**
     * Regenerates the watermarked image when it is missing or the watermark changed. Offline, it
     * reports success at once with only the image. Online, it reuses the existing video when one
     * is present and the watermark is unchanged, copying it to the output path if it is not there
     * yet. Otherwise the view renders a new video and is handed mHandler, or success is reported
     * when there is no view. Exceptions become WHAT_SAVE_FAIL carrying the exception message.
     */
    private void savePicVideo(boolean isDownSrcShare) {
        // Shown here and dismissed by whatever message the handler takes next.
        progress.show();
        progress.setCancelable(true);
        isDownloadSrcShare = isDownSrcShare;
        String outputPhoto = ImageFileUtils.getPicPath(mItemId);
        File picFile = new File(outputPhoto);
        if (!picFile.exists() || isWaterStatusChanged) {
            DisplayUtil.logMessage("拷贝图片:" + outputPhoto);
            ImageFileUtils.addWatermark(CompletedActivity.this, outputPhoto, mItemId, mIsNeedAddWaterMark);
        }
        if (!AppConstants.isOnline()) {
            mHandler.sendEmptyMessage(WHAT_SAVE_SUCCESS);
            return;
        }
        try {
            String outputPath = ImageFileUtils.getOutputVideoPath(mItemId);
            String scalePath = AdUtils.getVideoPath(CompletedActivity.this, mItemId);
            File videoFile = new File(scalePath);
            if (videoFile.exists() && !isWaterStatusChanged) {
                File toMp4 = new File(outputPath);
                if (!toMp4.exists()) {
                    DisplayUtil.logMessage("拷贝视频:" + outputPath);
                    DisplayUtil.copyVideo(CompletedActivity.this, AdUtils.getVideoPath(CompletedActivity.this, mItemId),
                            mItemId);
                }
                mHandler.sendEmptyMessage(WHAT_SAVE_SUCCESS);
            } else {
                if (mPreviewSVG == null) {
                    mHandler.sendEmptyMessage(WHAT_SAVE_SUCCESS);
                } else {
                    mPreviewSVG.downloadVideo(getApplication(), mHandler, mItemId,
                            AdUtils.getVideoPath(CompletedActivity.this, mItemId), mIsNeedAddWaterMark);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = WHAT_SAVE_FAIL;
            msg.obj = e.getMessage();
            mHandler.sendMessage(msg);
        }
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_replay) {
            // Replays the fill animation; the auto-play listener set in loadSvgData shows the
            // replay button again.
            mPreviewSVG.autoPlay(false);
            mReplayImageView.setVisibility(View.GONE);
        } else if (i == R.id.tv_unlock_watermark) {
            AppUtils.logEvent(this, "video_click", "no_water");
            // With no ready ad, the user gets a toast and nothing else changes.
            if (!AdManager.hasRewardVideoReady("no_water")) {
                Toast.makeText(this, R.string.no_ad_notice, Toast.LENGTH_SHORT).show();
                AppUtils.logEvent(this, "video_fail", "ad load failed:no_water");
                return;
            }
            AdManager.showRewardVideo2(this, "no_water", new AdManager.RewardCallback() {
                @Override
                public void onResult(String placementId, int status, int rewardCount) {
                    // Status 1 with a positive reward count stores the per-item flag as false,
                    // which onCreate reads next time, and marks the watermark changed so the next
                    // save rebuilds the image and video. Status 1 with no reward is logged as a
                    // cancel, 2 as an impression, and anything else as a failure.
                    if (status == 1) {
                        if (rewardCount > 0) {
                            PrefsUtils.putBoolean(CompletedActivity.this, mItemId + "_watermark", false);
                            mIsNeedAddWaterMark = false;
                            isWaterStatusChanged = true;
                            tvWaterMark.setVisibility(View.GONE);
                            AppUtils.logEvent(CompletedActivity.this, "watermark_remove_success", mItemId);
                        } else {
                            AppUtils.logEvent(CompletedActivity.this, "video_cancel", "no_water");
                        }

                    } else if (status == 2) {
                        AppUtils.logEvent(CompletedActivity.this, "video_impression", "no_water");
                    } else {
                        AppUtils.logEvent(CompletedActivity.this, "video_fail", "ad can not be show:no_water");
                    }
                }
            });
        }
    }

    private void showClaimDialog() {
        // Any failure building or showing the dialog is only printed. A claimed gift schedules the
        // share bubble 500 ms later if the share-tip flag has never been written.
        try {
            ClaimDialog dialog = new ClaimDialog(this);
            dialog.listener = new DailyGiftListener() {
                @Override
                public void onGiftClaimed(int type, List<AssetsItem> assetsItems) {
                    String tip = PrefsUtils.getString(CompletedActivity.this, "sp:share:tip");
                    if (tip == null) {
                        mHandler.sendEmptyMessageDelayed(WHAT_SHOW_SHARE_BUBBLE, 500);
                    }
                }
            };
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declared after its use in the switch; being a compile-time constant, it is valid as a case
     * label wherever it is declared.
     */
    private static final int WHAT_SHOW_SHARE_BUBBLE = 1004;

    /**
     * Returns early on a null target; otherwise it swaps tvShare's top icon for the highlighted
     * one, which the share click swaps back.
     */
    private void showNewFunctionBubble(View target, int stringId) {
        if (target == null) return;
        try {
            Drawable top = ResourcesCompat.getDrawable(getResources(), R.drawable.share_highlight, null);
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
            tvShare.setCompoundDrawables(null, top, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
