/*
 * Runs one coloring session for a single item. It gets the item's packed data from a bundled
 * asset, an earlier local copy or a download, then unzips and decrypts it. It feeds the result to
 * the painting view and the colour strip, and from then on it tracks progress, rewards, ads and
 * saving. Background work (SafeThread, single-thread executors, network callbacks) hands results
 * to the UI thread as PaintHandler messages keyed by the WHAT_ codes. The usual load order is
 * loadPaintData, writeStreamFile, WHAT_DOWNLOAD_COMPLETED, onFinished, loadPaintDataFile(true),
 * the setInputStream callback, and then the success, loading-completed and ad-job messages.
 * mIsDestroy and null checks on mOPImageView make late callbacks stop after onDestroy.
 */
package com.brarodex.coloringbook;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.brarodex.coloringbook.Views.OPImageViewS;
import com.brarodex.coloringbook.adapter.ColorPickAdapter;
import com.brarodex.coloringbook.animator.FadeItemAnimator;
import com.brarodex.coloringbook.animator.SmoothScrollLayoutManager;
import com.brarodex.coloringbook.click.ClickHelper;
import com.brarodex.coloringbook.config.AppConstants;
import com.brarodex.coloringbook.dialog.CompleteDialog;
import com.brarodex.coloringbook.dialog.ExchangeDialog;
import com.brarodex.coloringbook.dialog.ExitDialog;
import com.brarodex.coloringbook.dialog.ProgressDialog;
import com.brarodex.coloringbook.dialog.ReceiveRewardDialog;
import com.brarodex.coloringbook.http.RequestClientFactory;
import com.brarodex.coloringbook.item.AppConfig;
import com.brarodex.coloringbook.item.BannerData;
import com.brarodex.coloringbook.item.CanvasEvent;
import com.brarodex.coloringbook.item.CategoryLocal;
import com.brarodex.coloringbook.item.UIRefreshContainer;
import com.brarodex.coloringbook.listener.ColorFinishedListener;
import com.brarodex.coloringbook.listener.DailyGiftListener;
import com.brarodex.coloringbook.listener.ExitDialogListener;
import com.brarodex.coloringbook.listener.ImageViewScaleListener;
import com.brarodex.coloringbook.listener.PaintDataCallback;
import com.brarodex.coloringbook.listener.PaintProgressListener;
import com.brarodex.coloringbook.orm.OilPaintDBHelper;
import com.brarodex.coloringbook.orm.PaintingStatusItem;
import com.brarodex.coloringbook.orm.UserAssetsBox;
import com.brarodex.coloringbook.paint.ColorManager;
import com.brarodex.coloringbook.paint.PaintData;
import com.brarodex.coloringbook.shop.RewardShopDialog;
import com.brarodex.coloringbook.sign.AssetsItem;
import app.ads.AdManager;
import app.ads.AdUtils;
import app.ads.AppUtils;
import com.brarodex.coloringbook.util.BitmapUtils;
import app.ads.DisplayUtil;
import app.ads.PrefsUtils;
import com.brarodex.coloringbook.util.SafeThread;
import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Implements PaintDataCallback so the activity itself can be handed to DataDownloadListener and
 * writeStreamFile as the data callback. As the click listener it only handles the gift-box
 * animation view.
 */
public class GameActivity extends AppCompatActivity implements PaintDataCallback, View.OnClickListener {
    /**
     * Colour percent at or above which finishAdLoadTrigger preloads the end-of-picture ads. Both
     * checkIsPaintFinished and startAdTasks compare against it, so a picture reopened at 85%
     * triggers the preload as soon as ads start.
     */
    private static final int AD_LOAD_TRIGGER_PERCENT = 80;
    /**
     * Delay in ms from WHAT_START_AD_JOB until the first WHAT_HINT3_SHOW, so the first gift box
     * appears about 20 seconds after loading finishes.
     */
    private static final int MSG_GIF_BOX_DELAY_INIT = 20000;
    /**
     * Delay in ms before the next gift box: after a hint3 reward video result, after a box hides,
     * or when no video was ready for one.
     */
    private static final int MSG_GIF_BOX_DELAY_PER = 20000;

    public static final int UNUSED_FLAG = 0;
    private static final int WHAT_BUCKET_SHAKE_START = 3003;

    /**
     * These codes pick a case in PaintHandler.handleMessage. For progress messages arg1 carries a
     * percent, for WHAT_EXIT it carries the activity result code, and obj carries a string such as
     * a failure text or an ad unit id.
     */
    private static final int WHAT_DOWNLOAD_COMPLETED = 5003;
    private static final int WHAT_DOWNLOAD_DECRYPT_FAIL = 8005;
    private static final int WHAT_DOWNLOAD_FAIL = 5002;
    private static final int WHAT_DOWNLOAD_FAKE_PROGRESS = 5004;
    private static final int WHAT_DOWNLOAD_PROGRESS = 5001;
    private static final int WHAT_DOWNLOAD_UNZIP_FAIL = 8004;
    private static final int WHAT_EXIT = 8006;
    private static final int WHAT_HINT3_HIDDEN = 3002;
    private static final int WHAT_HINT3_SHOW = 3001;
    private static final int WHAT_LOADING_COMPLETED = 6003;
    private static final int WHAT_PLAY_DOWNLOAD_RES = 7001;
    private static final int WHAT_RELOAD_REWARD = 4001;
    private static final int WHAT_SAVE_PNG_END = 8002;
    private static final int WHAT_SAVE_PNG_START = 8001;
    private static final int WHAT_SELECT_NO_EXISTS_COLOR = 8003;
    private static final int WHAT_START_AD_JOB = 6004;
    private static final int WHAT_SVG_DATA_SUCCESS = 5005;
    /**
     * An empty value means no colour is picked yet, and loadPaintDataFile then chooses the first
     * unfinished palette colour. selectColor overwrites it whenever the user taps a colour.
     */
    private String mCurPickColor = "";
    public ColorPickAdapter mColorPickAdapter;
    public OPImageViewS mOPImageView;
    TextView mFindMskTextView;
    TextView tvBucketLabel;
    private String mFlagId;
    private ImageView btnBack;
    public AdRewardCallback adRewardLogic;
    private LottieAnimationView mAddHelpLAV;
    private String mFilePath;
    private FrameLayout mGameBG;
    private FrameLayout mPaintLoadingFL;
    private ImageView mProgressReward;
    private ExitDialog mExitDialog;
    private ProgressBar mFinishProgress;
    private RecyclerView mColorPickRV;
    private PaintHandler mPaintHandler;
    private String mItemCategory = "";
    private String mItemId;
    private ImageView mResetImageView;
    private ProgressBar mProgressBar;
    private TextView tvLoadingPer;
    private TextView tvLoadingTips;
    /**
     * Set in onCreate; WHAT_SVG_DATA_SUCCESS reports whole seconds elapsed since this moment as
     * the loading time.
     */
    private long mEnterTimeStamp = 0;
    private long mSvgDisplayTimeStamp = 0;
    private SafeThread mSafeThread = null;
    /**
     * One-shot latch so finishAdLoadTrigger preloads the finishing ads at most once per activity.
     */
    private boolean finishAdLoadTrigger = false;
    private ProgressDialog progress;
    /**
     * Counts every call of loadPaintDataFile, including the first and each retry after a null
     * decrypted stream or a parse failure. The sixth call gives up with
     * WHAT_DOWNLOAD_DECRYPT_FAIL.
     */
    private int mReInitPaintDrawableRetryCount = 0;
    /**
     * Counts WHAT_HINT3_SHOW ticks that found no hint3 video ready. On the second miss a preload
     * starts and the count goes back to 0.
     */
    private int noAdHint3Count = 0;
    /**
     * True while the hint3 video opened from the gift box is showing. WHAT_HINT3_HIDDEN then does
     * not reschedule the box, because AdRewardCallback clears this flag and reschedules it itself.
     */
    private boolean mPauseHandMessage = false;
    /**
     * Visible range of the colour strip, refreshed whenever a scroll state changes. Until the
     * first scroll the range is assumed to be 0 to 6, which selectColor uses to decide how to
     * scroll.
     */
    private int mFirstColorViewPos = 0;
    private int mLastColorViewPos = 6;
    /**
     * Set at the start of onDestroy. The copy loop in writeStreamFile, the download callbacks and
     * the render callback read it to drop work that arrives late.
     */
    private boolean mIsDestroy = false;
    /**
     * Becomes true only once the drawing has rendered. WHAT_EXIT saves progress only when it is
     * set and otherwise just closes the activity.
     */
    private boolean mIsSvgRenderSuccess = false;
    /**
     * Both maps are keyed 0 and 1 by the loading-tip index that initUILogic alternates on each
     * launch.
     */
    private Map<Integer, Integer> tipsText = new HashMap<>();
    private Map<Integer, Integer> tipsDrawable = new HashMap<>();
    /**
     * Progress milestone events still to report. checkIsPaintFinished removes each one as it logs
     * it, so every milestone fires at most once per session.
     */
    private final List<String> mPaintingDots = new ArrayList<>();
    private final boolean isFinishAdDisplay = false;
    //显示到前台时,判断是否错过显示gift box, 如果vip不显示
    private boolean isMissShowGiftBox = false;
    /**
     * False between onPause and onResume. WHAT_HINT3_SHOW uses it to defer a gift box through
     * isMissShowGiftBox instead of showing it off screen.
     */
    private boolean isUIDisplay = true;
    private boolean isSrcFromAdVideo = false;
    private FrameLayout flFindMask;
    private FrameLayout flBucket;
    /**
     * Registered in onCreate. It is unregistered either by goToFinishActivity or by onDestroy,
     * whichever runs first; setting the field to null there keeps the second call from
     * unregistering it again.
     */
    private HomeWatcherReceiver mHomeWatcherReceiver = null;

    /**
     * A negative amount spends hints, for example -1 when the hint button is used. The label is
     * then re-read from AdUtils so it shows the stored count.
     */
    private void addHelpCount(final int amount) {
        UserAssetsBox.updateHint(amount);
        mFindMskTextView.setText(AdUtils.getHintLabel(this.getApplicationContext()));
    }

    /**
     * Plays the +3 hint animation. The hints themselves are credited by PropsAnimationListener
     * when the animation ends, or straight away by PropsAnimationTask if the hint row is missing.
     */
    private void addRewardHint3() {
        addPropsAnimation(1, 3);
    }

    private void bindListeners() {
        mAddHelpLAV.setOnClickListener(this);
        new ClickHelper().bindClick(btnBack, () -> showExitDialog());

        //reset position.
        new ClickHelper().bindClick(mResetImageView, () -> resetPosition());

        //disable touch event.
        mProgressBar.setOnTouchListener((v, event) -> true);
    }

    /**
     * Called after each colour is finished through onColorPickFinished. When no unpainted colours
     * remain, it stores the item as completed at 100% and runs savePaintPicture(false, true),
     * which leads to the completion dialog.
     */
    private void checkIsPaintFinished() {
        if (mOPImageView.getColorsNotPaint() <= 0) {
            DisplayUtil.vibrate(this, 400L);
            OilPaintDBHelper.updatePaintingItem("completed",
                    mItemId, mOPImageView.getFilledIds(), mOPImageView.getPickColor(),
                    mOPImageView.getAllSortColor(), 100);
            savePaintPicture(false, true);
        }

        final int colorPercent = mOPImageView.getColorPercent();

        //如果颜色百分比大于80,触发广告
        if (colorPercent >= AD_LOAD_TRIGGER_PERCENT) {
            finishAdLoadTrigger();
        }

        // Only the band that holds the current percent can log. For example, at 45%
        // "pic_painting_40" is logged if it is still listed; if progress jumps from 15% to 45%
        // between two checks, the 20% milestone is skipped.
        if (colorPercent >= 10 && colorPercent < 20) {
            if (mPaintingDots.contains("pic_painting_10")) {
                logEvent("pic_painting_10");
                mPaintingDots.remove("pic_painting_10");
            }
        } else if (colorPercent >= 20 && colorPercent < 40) {
            if (mPaintingDots.contains("pic_painting_20")) {
                logEvent("pic_painting_20");
                mPaintingDots.remove("pic_painting_20");
            }
        } else if (colorPercent >= 40 && colorPercent < 60) {
            if (mPaintingDots.contains("pic_painting_40")) {
                logEvent("pic_painting_40");
                mPaintingDots.remove("pic_painting_40");
            }
        } else if (colorPercent >= 60 && colorPercent < 80) {
            if (mPaintingDots.contains("pic_painting_60")) {
                logEvent("pic_painting_60");
                mPaintingDots.remove("pic_painting_60");
            }
        } else if (colorPercent >= 80 && colorPercent < 100) {
            if (mPaintingDots.contains("pic_painting_80")) {
                logEvent("pic_painting_80");
                mPaintingDots.remove("pic_painting_80");
            }
        }
    }

    /**
     * Used by the home-press receiver (fromHome true, so the activity stays open) and by WHAT_EXIT
     * (fromHome false). Empty filled ids mean nothing was painted, so the activity closes with no
     * database write.
     */
    private void doSaveProgress(boolean fromHome, boolean isFinished) {

        if (mOPImageView.getFilledIds() == null || mOPImageView.getFilledIds().equalsIgnoreCase("")) {
            finishEx();
            return;
        }

        // Records status, filled ids, picked colour, colour order and percent before the picture
        // save starts on the background executor.
        OilPaintDBHelper.updatePaintingItem(isFinished ? "completed" :
                "inprogress", mItemId, mOPImageView.getFilledIds(),
                mOPImageView.getPickColor(), mOPImageView.getAllSortColor(), mOPImageView.getColorPercent());

        savePaintPicture(fromHome, isFinished);
    }

    /**
     * When the exit interstitial is enabled and can show, WHAT_EXIT is posted only after the ad
     * reports result code 1, with arg1 set to 1101. Without the ad it is posted at once with arg1
     * set to 1100. The handler turns arg1 into the activity result code.
     */
    public final void exitGamePlayUI() {
        if ((AppConfig.getIns().getExit() != AppConfig.AD_STATUS_CLOSE) &&
                AdManager.canShowInterstitial("exit", getApplicationContext())) {
            AdManager.showInterstitial2(this, true,
                    "exit",
                    new AdManager.InterstitialCallback() {
                        @Override
                        public void onResult(int resultCode) {
                            if (resultCode == 1) {
                                AppUtils.trackEvent(GameActivity.this, "ad_interstitial_exit");
                                Message message = Message.obtain();
                                message.arg1 = 1101;
                                message.what = WHAT_EXIT;
                                mPaintHandler.sendMessage(message);
                            }
                        }
                    });
        } else {
            Message message = Message.obtain();
            message.arg1 = 1100;
            message.what = WHAT_EXIT;
            mPaintHandler.sendMessage(message);
        }
    }

    private void findMsk() {
        mOPImageView.findMsk();
    }

    /**
     * Looks up the views and places the colour strip at the bottom with an 80 dp bottom margin on
     * tablets and 65 dp on phones. The loading overlay is made visible here, before any data is
     * loaded.
     */
    private void findViews() {
        mPaintLoadingFL = findViewById(R.id.include_paint_loading);
        mPaintLoadingFL.setVisibility(View.VISIBLE);
        mProgressBar = findViewById(R.id.pb_progress);
        mOPImageView = findViewById(R.id.cv_image_view);
        mColorPickRV = findViewById(R.id.rv_color_pick);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;

        if (AppUtils.isTablet(this)) {
            layoutParams.setMargins(0, 0, 0, AppUtils.dpToPx(this, 80f));
        } else {
            layoutParams.setMargins(0, 0, 0, AppUtils.dpToPx(this, 65f));
        }
        mColorPickRV.setLayoutParams(layoutParams);

        flFindMask = findViewById(R.id.fl_help_1);
        mFindMskTextView = findViewById(R.id.tv_help_hint);
        mResetImageView = findViewById(R.id.btn_reset);
        flBucket = findViewById(R.id.fl_help_2);
        tvBucketLabel = findViewById(R.id.tv_help_bucket);
        mAddHelpLAV = findViewById(R.id.lav_add_reward);
        btnBack = findViewById(R.id.img_back);
        tvLoadingPer = findViewById(R.id.percent_loading_tv);
        tvLoadingTips = findViewById(R.id.tips_loading_tv);
        mProgressReward = findViewById(R.id.progress_reward_iv);

        final View shopBtn = findViewById(R.id.shop_btn);
        shopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShopDialog();
            }
        });
    }

    /**
     * After the first call it does nothing. The double_claim reward video is preloaded for every
     * user, while the interstitial and the no_water video are loaded only for non-VIP users and
     * only if they are not already ready.
     */
    private void finishAdLoadTrigger() {
        if (!finishAdLoadTrigger) {
            finishAdLoadTrigger = true;
            if (!AdManager.hasRewardVideoReady("double_claim")) {
                AdManager.preloadDoubleClaimReward(this);
            }
            if (!AdUtils.isVip(this)) {
                AdManager.loadInterstitial(this, AdManager.createInterstitialParams(), "ad_inter_others", true, null);
                if (!AdManager.hasRewardVideoReady("no_water")) {
                    AdManager.preloadRewardVideo(this, 0, true, "no_water");
                }
            }
        }
    }

    private void finishEx() {
        finish();
    }

    /**
     * Runs from onDestroy after recycleThread. Pending handler messages are removed first, so no
     * queued step runs against the fields that are set to null below.
     */
    private void gcVariables() {
        if (mPaintHandler != null) {
            mPaintHandler.removeCallbacksAndMessages(null);
            mPaintHandler = null;
        }

        if (mOPImageView != null) {
            mOPImageView.recycleDrawableLayer();
            mOPImageView.setImageDrawable(null);
            mOPImageView.clear();
            mOPImageView = null;
        }

        if (mAddHelpLAV != null) {
            mAddHelpLAV.setImageDrawable(null);
            mAddHelpLAV = null;
        }

        if (mColorPickRV != null) {
            mColorPickRV.setLayoutManager(null);
            mColorPickRV.setAdapter(null);
            mColorPickRV.removeAllViews();
            mColorPickRV = null;
        }

        if (mColorPickAdapter != null) {
            mColorPickAdapter.clear();
            mColorPickAdapter = null;
        }

        mExitDialog = null;
        mFindMskTextView = null;
        mFinishProgress = null;

        if (mPaintLoadingFL != null) {
            mPaintLoadingFL.removeAllViews();
            mPaintLoadingFL = null;
        }

        mProgressBar = null;
        mResetImageView = null;
        tvLoadingTips = null;
        tvBucketLabel = null;
        tvLoadingPer = null;
        flFindMask = null;
        flBucket = null;
        btnBack = null;
        tipsDrawable = null;
        tipsText = null;
        mCurPickColor = null;
        mFilePath = null;
        mItemCategory = null;
        mItemId = null;
        adRewardLogic = null;
        mGameBG = null;
        mPaintingDots.clear();
    }

    /**
     * Grants a single reward item of quantity 1 and type 1 through a non-cancelable dialog. When
     * it is received, the +1 hint animation plays, and that animation credits the hint when it
     * ends.
     */
    private void getProgressReward() {
        ArrayList<AssetsItem> assets = new ArrayList<>();

        AssetsItem assetsItem = new AssetsItem();
        assetsItem.setQuantity(1);
        assetsItem.setType(1);
        assets.add(assetsItem);
        ReceiveRewardDialog receiveRewardDialog = new ReceiveRewardDialog(GameActivity.this, assets, false);
        receiveRewardDialog.showDoubleButton = false;
        receiveRewardDialog.setCancelable(false);
        receiveRewardDialog.directReward = true;
        receiveRewardDialog.listener = new DailyGiftListener() {
            @Override
            public void onReceive(int type, List<AssetsItem> list) {
                addPropsAnimation(1, 1);
            }
        };
        receiveRewardDialog.show();
    }

    /**
     * Reached from WHAT_SAVE_PNG_END. Clearing the handler stops the gift-box timers, and
     * unregistering the receiver stops a home press from saving progress again over a finished
     * picture.
     */
    private void goToFinishActivity() {
        mPaintHandler.removeCallbacksAndMessages(null);
        if(mHomeWatcherReceiver != null) {
            unregisterReceiver(mHomeWatcherReceiver);
            mHomeWatcherReceiver = null;
        }
        Context appContext = this.getApplicationContext();
        Drawable d = mOPImageView.getMyDrawable();
        try {
            // Writes a 1080-pixel JPEG thumbnail of the finished drawing. If this fails, the error
            // is only printed and the completion dialog still shows.
            Bitmap finishBitmap = BitmapUtils.drawableToBitmap(d, 1080);
            File file = new File(AdUtils.getThumbnailPath(appContext, mItemId));
            FileOutputStream fos = new FileOutputStream(file);
            finishBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            finishBitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        CompleteDialog complete = new CompleteDialog(this, mItemId,
                mItemCategory, mFlagId);
        complete.show();
    }

    /**
     * Only checks whether the decrypted-drawing file exists from an earlier unzip. If it does, the
     * download is skipped and loadPaintDataFile runs without unzipping.
     */
    private boolean hasLocalData() {
        final String basePath = mFilePath + File.separator + "2.data";
        File file = new File(basePath);
        return file.exists();
    }

    /**
     * Removing all listeners drops the end listener that showGiftBox adds on every show, so those
     * listeners do not build up over repeated shows.
     */
    private void hiddenGiftBox() {
        mAddHelpLAV.removeAllAnimatorListeners();
        mAddHelpLAV.cancelAnimation();
        mAddHelpLAV.setVisibility(View.GONE);
    }

    /**
     * Runs once loading has completed and binds the bucket and hint buttons. A button works when
     * its count is above zero or the user is VIP; otherwise the exchange dialog for that asset
     * opens.
     */
    private void initGameTipsJob() {
        AppConstants.playCount++;
        new ClickHelper().bindPressClick(flBucket,
                false, new ClickHelper.OnClickCallback() {
                    @Override
                    public void onClick() {
                        //show ad of add bucket if count == 0
                        //set label
                        final int bucketCount = UserAssetsBox.getUserAssets().getBucket();
                        if ((bucketCount > 0) || AdUtils.isVip(getApplicationContext())) {
                            if (mOPImageView != null) {
                                // With automatic colour switching turned off (the pref defaults to
                                // true) and no colour picked, the bucket only shows the
                                // pick-colour bubble. Otherwise it fills and spends one bucket.
                                if (!mOPImageView.hasPickColor() && !PrefsUtils.getBoolean(getApplicationContext(), "p_auto_switch_color", true)) {
                                    showPickColorBubble();
                                } else {
                                    mOPImageView.drawColor();
                                    AppUtils.trackEvent(getApplicationContext(), "brush_use");
                                    UserAssetsBox.updateBucket(-1);
                                    tvBucketLabel.setText(AdUtils.getBucketLabel(getApplicationContext()));
                                }
                            }
                        } else {
                            showExchange(false);
                        }
                    }
                });
        new ClickHelper().bindPressClick(flFindMask,
                false, new ClickHelper.OnClickCallback() {
                    @Override
                    public void onClick() {
                        //show ad of add hint if count == 0
                        //set label
                        final int hintCount = UserAssetsBox.getUserAssets().getHint();
                        if ((hintCount > 0) || AdUtils.isVip(getApplicationContext())) {
                            // The hint follows the same rule as the bucket: it needs a picked
                            // colour unless automatic switching is on. The hint count is reduced
                            // only after findMsk runs.
                            if (mOPImageView.hasPickColor() ||
                                    PrefsUtils.getBoolean(getApplicationContext(), "p_auto_switch_color", true)) {
                                findMsk();
                                addHelpCount(-1);
                                AppUtils.trackEvent(getApplicationContext(), "hint_use");
                            } else {
                                showPickColorBubble();
                            }
                        } else {
                            showExchange(true);
                        }
                    }
                });
    }

    /**
     * Runs only after a successful render, because it reads the path counts from the loaded
     * drawing. For example, 120 paths with 60 painted gives 0.5, so the progress-reward icon is
     * hidden from the start.
     */
    private void initProgressBar() {
        // On tall screens the finish-progress row and the reset button are lifted to bottom
        // margins of 160 dp and 170 dp.
        if (AppConstants.tallScreen) {
            RelativeLayout rela_finish_progress = this.findViewById(R.id.rela_finish_progress);
            ImageView btnReset = this.findViewById(R.id.btn_reset);
            FrameLayout.LayoutParams p_progress = (FrameLayout.LayoutParams) rela_finish_progress.getLayoutParams();
            p_progress.setMargins(0, 0, 0, AppUtils.dpToPx(this, 160f));
            FrameLayout.LayoutParams p_btnReset = (FrameLayout.LayoutParams) btnReset.getLayoutParams();
            p_btnReset.setMargins(0, 0, 0, AppUtils.dpToPx(this, 170f));
        }
        mFinishProgress = findViewById(R.id.progress_finish_progress);
        mFinishProgress.setVisibility(View.VISIBLE);
        final int pathCount = mOPImageView.getAllPathCount();
        final int paintedCount = mOPImageView.getPaintedPathCount();
        final double percent = (double) paintedCount / pathCount;
        if (percent >= 0.5) { //已经超过50%完成度,隐藏
            mProgressReward.setVisibility(View.INVISIBLE);
        } else {
            mProgressReward.setVisibility(View.VISIBLE);
        }

        mFinishProgress.setMax(pathCount);
        mFinishProgress.setProgress(paintedCount);
        mOPImageView.setPaintProgressListener(new PaintProgressListener() {
            @Override
            public void onPaintProgress(int newPaintCount) {
                // Progress builds up from the bar's own value plus each new count. The visible
                // reward icon works as a one-shot latch: the first time 50% is crossed while it is
                // shown, it is hidden and the reward dialog opens.
                int curCount = mFinishProgress.getProgress(); //current ui progress.
                mFinishProgress.setProgress(curCount + newPaintCount);
                final double percent = (double) (curCount + newPaintCount) / pathCount;
                if ((percent >= 0.5) && (mProgressReward.getVisibility() == View.VISIBLE)) {
                    mProgressReward.setVisibility(View.INVISIBLE);
                    getProgressReward();
                    AppUtils.trackEventValue(getApplicationContext(), "progress_reward", mItemId);
                }
            }
        });
    }

    /**
     * Called last in onCreate. The fake-progress message starts at 1 and, through PaintHandler,
     * counts the bar up to 9 until real progress replaces it.
     */
    private void initUILogic() {
        mExitDialog = new ExitDialog(this, this.mItemId);
        mFindMskTextView.setText(AdUtils.getHintLabel(this.getApplicationContext()));
        tvBucketLabel.setText(AdUtils.getBucketLabel(this.getApplicationContext()));

        Message message = Message.obtain();
        message.what = WHAT_DOWNLOAD_FAKE_PROGRESS;
        message.arg1 = 1;
        mPaintHandler.sendMessage(message);

        tipsText.put(0, R.string.loading_advice1);
        tipsText.put(1, R.string.loading_advice2);
        tipsDrawable.put(0, R.drawable.ic_play_advice1);
        tipsDrawable.put(1, R.drawable.ic_play_advice2);
        // Reads the last tip index and stores the other one, so launches alternate between tip 0
        // and tip 1.
        int tips = PrefsUtils.getInt(this, "sp:loading:tips", 0);
        PrefsUtils.putInt(this, "sp:loading:tips", tips == 0 ? 1 : 0);

        tvLoadingTips.setText(tipsText.get(tips));
        tvLoadingTips.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, tipsDrawable.get(tips));

        mPaintingDots.add("pic_painting_10");
        mPaintingDots.add("pic_painting_20");
        mPaintingDots.add("pic_painting_40");
        mPaintingDots.add("pic_painting_60");
        mPaintingDots.add("pic_painting_80");
    }

    /**
     * Items listed in CategoryLocal.ids are copied from the bundled assets into data.zip. Any other
     * item uses a local 2.data if present, otherwise a download.
     */
    private void loadPaintData() {
        if(CategoryLocal.ids.contains(mItemId)) {
            try {
                String path = "items/" + mItemId + "/data.zip";
                // The file descriptor is used only to learn the asset's length. A second stream
                // opened on the same path is what gets copied, and writeStreamFile closes it when
                // it finishes.
                try (AssetFileDescriptor afd = this.getAssets().openFd(path)) {
                    InputStream is = this.getResources().getAssets().open(path);
                    DisplayUtil.log("afd:" + afd.getLength());
                    this.writeStreamFile(is, afd.getLength(), this);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Non-bundled items check the local file and start the network request on a one-thread
            // executor, keeping that work off the UI thread. shutdown still lets the submitted
            // task run to completion.
            ExecutorService loader = Executors.newFixedThreadPool(1);
            loader.submit(new Runnable() {
                @Override
                public void run() {
                    if (hasLocalData()) {
                        loadPaintDataFile(false);
                    } else {
                        final String downloadUrl = RequestClientFactory.getData(mItemId);
                        DisplayUtil.log("data url:" + downloadUrl);
                        // Only logs an analytics event through the handler; the download itself
                        // runs in RequestClientFactory.loadPaintData.
                        mPaintHandler.sendEmptyMessage(WHAT_PLAY_DOWNLOAD_RES);
                        RequestClientFactory.loadPaintData(downloadUrl, new DataDownloadListener(GameActivity.this));
                    }
                }
            });
            loader.shutdown();
        }

    }

    /**
     * Runs on the loader thread when local data exists and on the UI thread after a copy or
     * download completes. It unzips if asked, decrypts 2.data, rebuilds the palette from 1.data,
     * restores saved fills and hands the stream to the painting view.
     */
    private void loadPaintDataFile(boolean isZip) {
        mReInitPaintDrawableRetryCount++;
        // The counter goes up before this check, so the first five calls proceed and the sixth
        // stops loading.
        if (mReInitPaintDrawableRetryCount > 5) {
            mPaintHandler.sendEmptyMessage(WHAT_DOWNLOAD_DECRYPT_FAIL);
            return;
        }

        if (isZip) {
            //decode zip file
            boolean unzipFlag = true;
            String unzipFileName = new File(mFilePath, "data.zip").getPath();
            String unzipDecodeDir = mFilePath;
            try (InputStream fileInputStream = new FileInputStream(unzipFileName);
                 ZipInputStream zipInputStream = new ZipInputStream(
                         fileInputStream)) {
                DisplayUtil.log("开始解压的文件:" + unzipFileName + ",解压的目标路径:" + unzipDecodeDir);
                File unzipFileDir = new File(unzipDecodeDir);
                if (!unzipFileDir.exists()) {
                    unzipFileDir.mkdirs();
                }
                ZipEntry zipEntry;
                String filePath;
                File file;
                zipEntry = zipInputStream.getNextEntry();
                byte[] buffer = new byte[1024 * 1024];
                int count;
                while (zipEntry != null) {
                    if (!zipEntry.isDirectory()) {
                        String tmp = zipEntry.getName();
                        // Entry paths are flattened to their last segment. For example,
                        // "a/b/2.data" is written as mFilePath/2.data, and entries with the same
                        // name in different folders overwrite each other.
                        String string = tmp.substring(tmp.lastIndexOf("/") + 1);
                        filePath = unzipDecodeDir + File.separator + string;
                        file = new File(filePath);
                        file.createNewFile();
                        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                            while ((count = zipInputStream.read(buffer)) > 0){
                                fileOutputStream.write(buffer, 0, count);
                            }
                        }
                    }
                    zipEntry = zipInputStream.getNextEntry();
                }
                DisplayUtil.log("unzip file success");
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.trackEventValue(this, "play_fail_unzip", e.getMessage() + ":" + AppUtils.stackTraceOf(e));
                DisplayUtil.log("unzipFile Exception" + e.toString());
                unzipFlag = false;
            }

            // WHAT_DOWNLOAD_UNZIP_FAIL restarts the whole load from loadPaintData while the retry
            // count is still below 5.
            if (!unzipFlag) {
                mPaintHandler.sendEmptyMessage(WHAT_DOWNLOAD_UNZIP_FAIL);
                return;
            }
        }

        // 1.data holds the JSON array of palette colours, and 2.data holds the encrypted drawing
        // that is read through openDecryptedStream.
        String data1File = mFilePath + File.separator + "1.data";
        String data2File = mFilePath + File.separator + "2.data";


        // The activity may have been destroyed while the copy or unzip ran. In that case the event
        // is logged and the activity finishes instead of touching released views.
        if (mIsDestroy || mOPImageView == null) {
            AppUtils.trackEventValue(getApplicationContext(), "unexpected",
                    "loadPaintDataFile:mOPImageView is NULL.");
            finishEx();
            return;
        }

        InputStream is = DisplayUtil.openDecryptedStream("pl", mItemId, this, data2File);
        // A null decrypted stream counts as one retry, so repeated failures end at the sixth call
        // with WHAT_DOWNLOAD_DECRYPT_FAIL.
        if (is == null) {
            loadPaintDataFile(isZip);
            return;
        }

        ColorManager colorManager = ColorManager.getInstance();
        String colorData = DisplayUtil.readFile(data1File);
        // The ColorManager lists are shared through getInstance, so they are cleared here to keep
        // a previous item's colours out. For example, the array ["FF0000","00ff00"] becomes items
        // numbered 1 and 2 with colours "#ff0000" and "#00ff00". A JSON error leaves the palette
        // empty or partly filled.
        colorManager.colors.clear();
        colorManager.allColors.clear();
        try {
            JSONArray colorArray = new JSONArray(colorData);
            for (int i = 0; i < colorArray.length(); i++) {
                PaintData.ColorItem colorItem = new PaintData.ColorItem();
                colorItem.number = i + 1;
                colorItem.selected = false;
                colorItem.color = "#" + colorArray.optString(i).toLowerCase();
                colorManager.colors.add(colorItem);
                colorManager.allColors.add(colorItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Walks past finished colours to the first unfinished one. If every colour is finished,
        // the pick becomes the empty string.
        if ((mCurPickColor == null) || mCurPickColor.equalsIgnoreCase("")) {
            //pick the first color that is not finished yet
            ColorManager manager = ColorManager.getInstance();
            int index = 0;
            while (index < manager.colors.size() && manager.colors.get(index).finished) {
                index++;
            }
            mCurPickColor = index < manager.colors.size() ? manager.colors.get(index).color : "";
        }
        mColorPickAdapter.initColorList(ColorManager.getInstance().colors);

        String filledId = "";
        String fillColor = "";
        String allSort = "";
        // A stored status row supplies the filled ids, picked colour and colour order to restore;
        // for a new item all three stay empty.
        PaintingStatusItem paintingStatusItem = OilPaintDBHelper.queryPaintingItem(mItemId);
        if (paintingStatusItem != null) {
            filledId = paintingStatusItem.getFilledIds();
            fillColor = paintingStatusItem.getPickColor();
            allSort = paintingStatusItem.getAllSortColor();
        }

        final String sortColors = allSort;
        // The callback code -1 means the drawing failed to parse and loading is retried through
        // the counter. The code -2 closes the activity. Any other code means success.
        mOPImageView.setInputStream(is, false, filledId, fillColor, (code, msg) -> {
            if (mIsDestroy || mOPImageView == null) {
                return;
            }
            if (code == -1) { //svg parse失败
                AppUtils.trackEventValue(getApplicationContext(), "unexpected",
                        "setInputStream retry:" + mReInitPaintDrawableRetryCount);
                DisplayUtil.log("init paint drawable failed:" + code + " msg:" + msg);
                loadPaintDataFile(isZip);
            } else if (code == -2) { //OOM
                finishEx();
            } else {
                // The fake ticker is removed first so it cannot overwrite the real 100% that is
                // posted next.
                if (mPaintHandler.hasMessages(WHAT_DOWNLOAD_FAKE_PROGRESS)) {
                    mPaintHandler.removeMessages(WHAT_DOWNLOAD_FAKE_PROGRESS);
                }
                Message unzipMessage = Message.obtain();
                unzipMessage.what = WHAT_DOWNLOAD_PROGRESS;
                unzipMessage.arg1 = 100;
                mPaintHandler.sendMessage(unzipMessage);

                mIsSvgRenderSuccess = true;
                // data.zip is deleted only after a successful render; the unzipped files stay, so
                // the next launch takes the hasLocalData path.
                DisplayUtil.deleteFile(mFilePath, "data.zip");
                mColorPickAdapter.notifyDataSetChanged();
                mOPImageView.setAllSortColors(sortColors);
                mOPImageView.switchPickColor(mCurPickColor);
                initProgressBar();
                mColorPickAdapter.pickColor(mCurPickColor);
                mPaintHandler.sendEmptyMessage(WHAT_SVG_DATA_SUCCESS);
                // The loading overlay is hidden after 200 ms, and for non-VIP users the ad job
                // starts after 300 ms. Both run after the success event is posted just before
                // them.
                mPaintHandler.sendEmptyMessageDelayed(WHAT_LOADING_COMPLETED, 200L);
                if (!AdUtils.isVip(getApplicationContext())) {
                    mPaintHandler.sendEmptyMessageDelayed(WHAT_START_AD_JOB, 300L);
                }
            }
        });
    }

    /**
     * Every progress event is tagged with "category,itemId", for example "Animals,42" for that
     * category and item.
     */
    private void logEvent(String event) {
        AppUtils.trackEventValue(this.getApplicationContext(),
                event, mItemCategory + "," + mItemId);
    }

    /**
     * Only purchase type 1 refreshes the hint and bucket labels here. It also marks UI refresh ids
     * 1 and 2 so other screens reload their data.
     */
    private void openShopDialog() {
        AppUtils.trackEvent(this, "shop_open_from_game");
        final RewardShopDialog dialog = new RewardShopDialog(this);
        dialog.setCancelable(true);
        dialog.purchaseListener = new RewardShopDialog.PurchaseListener() {

            @Override
            public void onPurchase(int buyType, String s) {
                if (buyType == 1) {
                    UIRefreshContainer.get().addUI(1);
                    UIRefreshContainer.get().addUI(2);
                    setAssetLabel();
                }
            }
        };
        dialog.show();
    }

    /**
     * Interrupts the data.zip copy thread, if there is one, during onDestroy.
     */
    private void recycleThread() {
        if (mSafeThread != null) {
            mSafeThread.interrupt();
            mSafeThread = null;
        }
        Objects.requireNonNull(g.k.a.d.a());
    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS arrives when system dialogs close, for example on a home press,
     * and HomeWatcherReceiver saves progress when it does.
     */
    private void registerReceiver() {
        mHomeWatcherReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeWatcherReceiver, homeFilter);
    }

    private void resetPosition() {
        mOPImageView.resetPosition();
    }

    /**
     * Runs on the executor thread and only posts messages, so all drawing and dialog work runs
     * later on the UI thread in this order: save start, preview render, save end. UI refresh id 5
     * marks the Daily category and id 1 marks the others, with ids 4 and 3 marked for both.
     */
    private void saveFinishedPicture(boolean fromHome, boolean isFinished) {
        try {
            if (isFinished) {
                mPaintHandler.sendEmptyMessage(WHAT_SAVE_PNG_START);
            }
            mPaintHandler.sendEmptyMessage(WHAT_SELECT_NO_EXISTS_COLOR);
            if (isFinished) {
                mPaintHandler.sendEmptyMessage(WHAT_SAVE_PNG_END);
            }

            if ("Daily".equals(mItemCategory)) {
                UIRefreshContainer.get().addUI(5);
            } else {
                UIRefreshContainer.get().addUI(1);
            }
            UIRefreshContainer.get().addUI(4);
            UIRefreshContainer.get().addUI(3);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only an in-progress save reached from the exit path closes the activity here. A finished
        // picture stays open for the completion dialog, and a home-press save keeps the session.
        if (!fromHome && !isFinished) {
            finishEx();
        }
    }

    /**
     * Each call makes its own single-thread executor, shut down once its task is done.
     */
    private void savePaintPicture(final boolean fromHome, final boolean isFinished) {
        ExecutorService exec = Executors.newFixedThreadPool(1);
        exec.submit(new Runnable() {
            @Override
            public void run() {
                saveFinishedPicture(fromHome, isFinished);
            }
        });
        exec.shutdown();
    }

    private void setAssetLabel() {
        tvBucketLabel.setText(AdUtils.getBucketLabel(this.getApplicationContext()));
        mFindMskTextView.setText(AdUtils.getHintLabel(this.getApplicationContext()));
    }

    /**
     * isHint chooses between the hint exchange and the bucket exchange. adRewardLogic is created
     * only by startAdTasks, so for VIP users or before the ad job it is still null when passed.
     */
    private void showExchange(boolean isHint) {
        try {
            ExchangeDialog exchangeDialog = new ExchangeDialog(this, isHint,
                    adRewardLogic);
            exchangeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mExitDialog is null if onCreate failed before initUILogic or after gcVariables. In that case
     * back simply closes the activity.
     */
    private void showExitDialog() {
        if (mExitDialog == null) {
            finishEx();
            return;
        }
        mExitDialog.listener = new ExitDialogListener() {
        };
        mExitDialog.show();
    }

    /**
     * Each show adds an end listener that hides the box when its single animation run ends.
     * hiddenGiftBox removes these listeners again.
     */
    private void showGiftBox() {
        mAddHelpLAV.setVisibility(View.VISIBLE);
        mAddHelpLAV.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hiddenGiftBox();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        mAddHelpLAV.playAnimation();
    }

    /**
     * Shows the pick-colour hint above the colour panel. With gravity 0 the popup sits at half the
     * panel's x and one panel height above its top, in window coordinates. Nothing is shown if the
     * panel is missing.
     */
    private void showPickColorBubble() {
        View anchor = this.findViewById(R.id.color_pick_panel);
        if (anchor == null) {
            return;
        }
        BubbleLayout bubbleLayout = (BubbleLayout) LayoutInflater.from(this).inflate(R.layout.popup_bubble_layout, null);
        TextView textView = bubbleLayout.findViewById(R.id.tv_pop_up);
        textView.setText(getString(R.string.pick_color_tips));

        PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setContentView(bubbleLayout);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.ic_popup_background));
        int[] textLocation = new int[2];
        anchor.getLocationInWindow(textLocation);

        float radius = AppUtils.dpToPx(getApplicationContext(), 20);
        bubbleLayout.setCornersRadius(radius);
        ArrowDirection arrowPosition = ArrowDirection.BOTTOM;
        bubbleLayout.setArrowDirection(arrowPosition);
        popupWindow.showAtLocation(anchor, 0, textLocation[0] / 2, textLocation[1] - anchor.getHeight());
    }

    private void showTutorial() {
        final boolean isDisplayed = PrefsUtils.getString(this, "sp:tutorial:play") != null;
        if (!isDisplayed) {

        }
    }

    /**
     * Runs from WHAT_START_AD_JOB for non-VIP users only. It creates the reward callback that the
     * gift box and exchange dialogs use, preloads the bucket video, and posts AdPreloadTask after
     * 1 s and AdRetryTask after 2 s.
     */
    private void startAdTasks() {
        if (mOPImageView == null) {
            return;
        }
        if (AdUtils.isVip(this.getApplicationContext())) {
            return;
        }
        //先填充奖励广告回调类
        adRewardLogic = new AdRewardCallback();

        if (mOPImageView.getColorPercent() >= AD_LOAD_TRIGGER_PERCENT) {
            finishAdLoadTrigger();
        }

        AdManager.preloadRewardVideo(this, 0, true, "bucket");
        mPaintHandler.postDelayed(new AdPreloadTask(this), 1000);
        mPaintHandler.postDelayed(new AdRetryTask(this), 2000);
    }

    /**
     * Type 1 targets the hint row and type 2 the bucket row. The amount picks the +1 or +3 image,
     * and the asset is credited by the task or its listener, not here. Each call builds a fresh
     * view that is not yet attached to any layout.
     */
    public void addPropsAnimation(int type, int amount) {
        LottieAnimationView animationView = new LottieAnimationView(this);
        animationView.setAnimation("n.json");
        animationView.setImageAssetsFolder("images");
        animationView.setRepeatCount(0);
        // The composition loads asynchronously and the task swaps one of its images, so the task
        // waits for it.
        animationView.addLottieOnCompositionLoadedListener(composition ->
                new Handler().postDelayed(new PropsAnimationTask(this, amount, animationView, type), 50));
    }

    /**
     * Jumps without animation when the tapped item is more than 6 positions from either visible
     * edge, and otherwise nudges the strip smoothly. For example, with a visible range of 3 to 9,
     * tapping 20 jumps, tapping 8 smooth-scrolls to 10, tapping 3 smooth-scrolls to 2, and tapping
     * 5 does not scroll.
     */
    public void selectColor(String color, int viewPos, boolean forceShow) {
        mCurPickColor = color;
        mOPImageView.switchPickColor(color);

        //current position is first ot last position
        if ((Math.abs(viewPos - mFirstColorViewPos) > 6) ||
                (Math.abs(viewPos - mLastColorViewPos) > 6)) {
            mColorPickRV.scrollToPosition(viewPos);
        } else if (mLastColorViewPos - viewPos <= 1) {
            mColorPickRV.smoothScrollToPosition(mLastColorViewPos + 1);
        } else if (viewPos - mFirstColorViewPos < 1) {
            int newPosition = viewPos - 1;
            if (newPosition >= 0) {
                mColorPickRV.smoothScrollToPosition(viewPos - 1);
            }
        }
    }

    /**
     * Keeps a single item decoration by removing index 0 before adding a new one. This one uses a
     * top offset of 4 px, while onColorFinished uses 210. Removing the colour from the adapter
     * comes before checkIsPaintFinished.
     */
    public void onColorPickFinished(String curPickColor) {
        mColorPickAdapter.notifyDataSetChanged();
        if (mColorPickRV.getItemDecorationCount() > 0) {
            mColorPickRV.removeItemDecorationAt(0);
        }
        HashMap<String, Integer> decoration = new HashMap<>();
        decoration.put("top_decoration", 4);
        mColorPickRV.addItemDecoration(new SpacingDecoration(decoration));
        mColorPickAdapter.realDeletePickColor(curPickColor);
        checkIsPaintFinished();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DisplayUtil.log("onActivityResult:" + resultCode + ",requestCode:" + requestCode);
        // Request code 1 is CompletedActivity. RESULT_OK closes this screen, while RESULT_CANCELED
        // starts it again with the same item and category.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                Intent intent = new Intent(this, CompletedActivity.class);
                intent.putExtra("itemId", mItemId);
                intent.putExtra("K_CATEGORY", mItemCategory);
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        // The box is made unclickable and hidden so a second tap cannot start another video.
        // Setting mPauseHandMessage keeps the hide timer from rescheduling while the hint3 video
        // plays.
        if (v.getId() == R.id.lav_add_reward) {
            mAddHelpLAV.setClickable(false);
            hiddenGiftBox();
            mPauseHandMessage = true;
            AdManager.showRewardVideo2(this, "hint3", adRewardLogic);
        }
    }

    /**
     * EventBus delivers this on the main thread. It renders the current drawing at the size the
     * event asks for, saves it to the event's path, records the path for the item and asks the
     * media scanner to index the file.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataConsumer(CanvasEvent event) {
        if (mOPImageView != null) {
            Context appContext = this.getApplicationContext();
            Drawable d = mOPImageView.getMyDrawable();
            String path = event.getPath();
            String itemId = event.getItemId();
            int size = event.getSize();
            boolean isWatermark = event.isWatermark();
            try {
                Bitmap finishBitmap = BitmapUtils.drawableToBitmap(d, size);
                BitmapUtils.saveBitmap(appContext, finishBitmap, path, false, isWatermark);
                OilPaintDBHelper.updatePaintingItem(itemId, path);
                appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(path))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            //Remove title bar
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            //Remove notification bar
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.activity_game_play);
            // The handler and adapter must exist before loadPaintData. Loading posts handler
            // messages, and loadPaintDataFile, which may already run on the loader thread, fills
            // the adapter's colour list.
            mPaintHandler = new PaintHandler();
            EventBus.getDefault().register(this);
            findViews();
            mColorPickAdapter = new ColorPickAdapter(getApplicationContext());
            registerReceiver();

            mEnterTimeStamp = System.currentTimeMillis();
            //handle arguments.
            Intent intent = getIntent();
            if (intent != null) {
                mItemId = intent.getStringExtra("itemId");
                // An explicit "g_flag" extra wins; otherwise the flag is derived from the item id.
                if(intent.hasExtra("g_flag")) {
                    mFlagId = intent.getStringExtra("g_flag");
                } else {
                    mFlagId = AppConstants.getFlag(mItemId);
                }
                mItemCategory = AppConstants.getCategory(mItemId);
                if (intent.hasExtra("src")) {
                    if ("src_ad_video".equals(intent.getStringExtra("src"))) {
                        isSrcFromAdVideo = true;
                    }
                }
                DisplayUtil.log("OilPaintActivity-> itemId:" + mItemId + ", isSrcFromAdVideo:" + isSrcFromAdVideo +
                        ", hasColored:" + AdUtils.isUserPainting(this) + ", mFlagId:" + mFlagId);
                // Each item gets its own folder under the app's files directory, which holds
                // data.zip and the unzipped 1.data and 2.data.
                mFilePath = this.getFilesDir() + File.separator + mItemId;
                File f = new File(mFilePath);
                if (!f.exists()) {
                    f.mkdirs();
                }

                loadPaintData();
            }

            mOPImageView.setImageViewScaleListener(new ImageScaleListener());
            // When a colour is fully painted, the strip's single decoration is replaced with a 210
            // px top offset before the adapter marks that colour as finished.
            mOPImageView.setColorFinishedListener(new ColorFinishedListener() {
                @Override
                public void onColorFinished(String pickColor) {
                    if (mColorPickRV.getItemDecorationCount() > 0) {
                        mColorPickRV.removeItemDecorationAt(0);
                    }
                    HashMap<String, Integer> decoration = new HashMap<>();
                    decoration.put("top_decoration", 210);
                    mColorPickRV.addItemDecoration(new SpacingDecoration(decoration));
                    mColorPickAdapter.finishedColor(pickColor);
                }
            });

            mColorPickAdapter.addColorPickListener(new ColorPickCallback(this));
            mColorPickAdapter.addColorPickFinishedListener(new ColorPickFinishedCallback(this));

            mColorPickRV.setAdapter(mColorPickAdapter);
            mColorPickRV.setLayoutManager(new SmoothScrollLayoutManager(this,
                    RecyclerView.HORIZONTAL, false));
            mColorPickRV.setItemAnimator(new FadeItemAnimator());
            // Records the first and last visible positions each time the scroll state changes.
            // selectColor uses them to choose between a jump and a smooth scroll.
            mColorPickRV.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    if (manager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                        mFirstColorViewPos = linearLayoutManager.findFirstVisibleItemPosition();
                        mLastColorViewPos = linearLayoutManager.findLastVisibleItemPosition();
                        mColorPickAdapter.setFirstLastPosition(mFirstColorViewPos, mLastColorViewPos);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

            mColorPickAdapter.notifyDataSetChanged();
            bindListeners();
            initUILogic();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // mIsDestroy is set before cleanup, so the copy loop and the callbacks can see it and stop
        // before the views are released.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mIsDestroy = true;
        try {
            if(mHomeWatcherReceiver != null) {
                this.unregisterReceiver(mHomeWatcherReceiver);
                mHomeWatcherReceiver = null;
            }
            recycleThread();
            gcVariables();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles WHAT_DOWNLOAD_FAIL: it logs the failure with the item id, shows the message and
     * closes the session.
     */
    public void onFailed(String msg) {
        DisplayUtil.log(msg);
        AppUtils.trackEventValues(this, "play_fail_download", mItemId, msg);
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        finishEx();
    }

    /**
     * Reached from WHAT_DOWNLOAD_COMPLETED on the UI thread once data.zip has been written in
     * full, which starts the unzip and render.
     */
    public void onFinished() {
        DisplayUtil.log("onFinished:" + mIsDestroy);
        if (mIsDestroy || mOPImageView == null) {
            AppUtils.trackEventValue(getApplicationContext(), "unexpected",
                    "onFinished:mOPImageView is NULL.");
        } else {
            loadPaintDataFile(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isUIDisplay = false;
    }

    /**
     * Shared by real and fake progress. Both set the bar and its text, for example "45 % ".
     */
    public void onProgress(int progress) {
        if (mIsDestroy) {
            return;
        }

        mProgressBar.setProgress(progress);
        tvLoadingPer.setText(progress + " % ");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            isUIDisplay = true;

            if (!AdUtils.isVip(getApplicationContext())) {
                // A gift box skipped while the screen was hidden is offered 2 seconds after the
                // user returns, for non-VIP users only.
                if (isMissShowGiftBox) {
                    mPaintHandler.sendEmptyMessageDelayed(WHAT_HINT3_SHOW, 2000L);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void doReloadReward(String adUnitId) {
    }

    /**
     * Copies the stream into the item's data.zip on a SafeThread. Progress is reported only above
     * 10% and only when the value changes, since the fake ticker covers 1 to 9. For example, 50000
     * of 200000 bytes reports 25, and 100 is shown as 99 until the render posts 100.
     */
    private void writeStreamFile(InputStream is, long contentLength, PaintDataCallback callback) {
        mSafeThread = new SafeThread(() -> {
            FileOutputStream fos = null;

            int percent_last = 0;
            int percent_run = 0;

            try {
                File outFile = new File(mFilePath, "data.zip");
                outFile.deleteOnExit();
                fos = new FileOutputStream(outFile);

                byte[] buffer = new byte[4090];
                int len = 0;

                long count = 0;

                // Checking mIsDestroy on each pass stops the copy once the activity is destroyed,
                // and the completion message is then never posted.
                while ((len = is.read(buffer)) != -1 && !mIsDestroy) {
                    fos.write(buffer, 0, len);

                    count += len;
                    percent_run = (int) (count * 1.0f / contentLength * 100);
                    if (percent_run > 10 && percent_last != percent_run) {
                        if (mPaintHandler.hasMessages(WHAT_DOWNLOAD_FAKE_PROGRESS)) {
                            mPaintHandler.removeMessages(WHAT_DOWNLOAD_FAKE_PROGRESS);
                        }
                        Message m = Message.obtain();
                        m.what = WHAT_DOWNLOAD_PROGRESS;
                        m.arg1 = percent_run;
                        if (percent_run == 100) {
                            m.arg1 = 99;
                        }
                        mPaintHandler.sendMessage(m);
                        percent_last = percent_run;
                    }
                }

                // Completion needs the byte count to match the announced length exactly; otherwise
                // no WHAT_DOWNLOAD_COMPLETED is posted.
                if ((contentLength == count) && !mIsDestroy) {
                    Message m = Message.obtain();
                    m.what = WHAT_DOWNLOAD_COMPLETED;
                    mPaintHandler.sendMessage(m);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any copy error becomes WHAT_DOWNLOAD_FAIL with the generic alert text, and
                // onFailed then closes the activity.
                Message m = Message.obtain();
                m.what = WHAT_DOWNLOAD_FAIL;
                m.obj = getString(R.string.oops_alert);
                mPaintHandler.sendMessage(m);
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        mSafeThread.start();
    }

    /**
     * Result code -1 means the video could not be shown, 1 means it closed with a reward count,
     * and 2 means it made an impression. Codes -1 and 2 post WHAT_RELOAD_REWARD for the same unit
     * after 500 ms and 1 s. Every hint3 outcome except an impression clears the pause flag and
     * schedules the next gift box.
     */
    public class AdRewardCallback implements AdManager.RewardCallback {

        @Override
        public void onResult(String adUnitId, int resultCode, int rewardNum) {

            if (resultCode == -1) {
                AppUtils.trackEventValue(getApplicationContext(),
                        "video_fail", "ad can not be show:" + adUnitId);

                Message m = Message.obtain();
                m.what = WHAT_RELOAD_REWARD;
                m.obj = adUnitId;
                mPaintHandler.sendMessageDelayed(m, 500L);

                if (adUnitId.equals("hint3")) {
                    mPauseHandMessage = false;
                    mPaintHandler.sendEmptyMessageDelayed(WHAT_HINT3_SHOW, MSG_GIF_BOX_DELAY_PER);
                }
            } else if (resultCode == 1) {
                // A positive reward count credits by unit: hint3 gives 3 hints, hint1 gives 1 hint
                // and bucket gives 1 bucket, each through its animation. A zero count is logged as
                // a cancel.
                if (rewardNum > 0) {
                    switch (adUnitId) {
                        case "hint3":
                            addRewardHint3();
                            mPauseHandMessage = false;
                            mPaintHandler.sendEmptyMessageDelayed(WHAT_HINT3_SHOW, MSG_GIF_BOX_DELAY_PER);
                            break;
                        case "hint1":
                            addPropsAnimation(1, 1);
                            break;
                        case "bucket":
                            addPropsAnimation(2, 1);
                            break;
                    }
                } else {
                    AppUtils.trackEventValue(getApplicationContext(),
                            "pic_video_cancel", adUnitId);
                    if (adUnitId.equals("hint3")) {
                        mPauseHandMessage = false;
                        mPaintHandler.sendEmptyMessageDelayed(WHAT_HINT3_SHOW, MSG_GIF_BOX_DELAY_PER);
                    }
                }
            } else if (resultCode == 2) {
                AppUtils.trackEventValue(getApplicationContext(), "video_impression", adUnitId);
                Message m = Message.obtain();
                m.what = WHAT_RELOAD_REWARD;
                m.obj = adUnitId;
                mPaintHandler.sendMessageDelayed(m, 1000L);
            }
        }
    }

    /**
     * Callback for the data download. Results that arrive after destruction are ignored; a failure
     * becomes WHAT_DOWNLOAD_FAIL, and success streams the response body into writeStreamFile with
     * its announced length.
     */
    public class DataDownloadListener implements RequestClientFactory.LegacyCallback {
        private final PaintDataCallback callback;

        public DataDownloadListener(PaintDataCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(final int code, final String msg) {
            DisplayUtil.log("DataDownloadListener failed:" + msg);
            if (mIsDestroy || mOPImageView == null) {
                DisplayUtil.log("data download fail, mIsDestroy || mOPImageView == null");
                return;
            }

            Message m = Message.obtain();
            m.what = WHAT_DOWNLOAD_FAIL;
            m.obj = getString(R.string.oops_alert);
            mPaintHandler.sendMessage(m);
        }

        @Override
        public void onSuccess(Response data) {
            DisplayUtil.log("DataDownloadListener success");
            if (mIsDestroy || mOPImageView == null) {
                DisplayUtil.log("data download success, mIsDestroy || mOPImageView == null");
                return;
            }

            ResponseBody body = data.body();
            // A success with no body stops here with no message posted.
            if (body == null) {
                DisplayUtil.log("response stream is null");
                return;
            }
            writeStreamFile(body.byteStream(), body.contentLength(), callback);

        }
    }

    public class HomeWatcherReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Saves with fromHome set, so the progress is written but the activity is not closed.
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                doSaveProgress(true, false);
            }
        }
    }

    public class ImageScaleListener implements ImageViewScaleListener {
    }

    /**
     * Created in onCreate on the main thread, so every message runs on the UI thread. Background
     * threads use it to reach views.
     */
    public class PaintHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case WHAT_SVG_DATA_SUCCESS:
                    mSvgDisplayTimeStamp = System.currentTimeMillis();
                    OilPaintDBHelper.updatePaintingItem("loaded_data",
                            mItemId, BannerData.Instance().getVersion());
                    AppUtils.trackEventValues(getApplicationContext(), "pic_loading_time", mItemId,
                            (System.currentTimeMillis() - mEnterTimeStamp) / 1000 + "");
                    AppUtils.trackEventValue(getApplicationContext(), "pic_loading_success", mItemCategory + "," + mItemId);
                    break;
                case WHAT_EXIT:
                    Intent intent_exit = new Intent();
                    // arg1 from exitGamePlayUI, 1100 or 1101, becomes the activity result code.
                    // The save is marked finished only when the picture is at exactly 100%.
                    setResult(msg.arg1, intent_exit);
                    AppUtils.trackEvent(getApplicationContext(), "exit_confirm");
                    if (mIsSvgRenderSuccess) {
                        if (mOPImageView != null) {
                            boolean completed = (mOPImageView.getColorPercent() == 100);
                            doSaveProgress(false, completed);
                        } else {
                            doSaveProgress(false, false);
                        }
                    } else {
                        finishEx();
                    }
                    break;
                case WHAT_RELOAD_REWARD:
                    doReloadReward(String.valueOf(msg.obj));
                    break;
                case WHAT_DOWNLOAD_FAIL:
                    onFailed(String.valueOf(msg.obj));
                    break;
                case WHAT_DOWNLOAD_PROGRESS:
                    onProgress(msg.arg1);
                    break;
                case WHAT_DOWNLOAD_COMPLETED:
                    onFinished();
                    break;
                case WHAT_DOWNLOAD_FAKE_PROGRESS:
                    // Starting from 1, each step shows the value and posts the next one 100 ms
                    // later. It stops after showing 9, so the bar counts 1 to 9 in about 0.9 s
                    // unless real progress removes it sooner.
                    onProgress(msg.arg1);
                    int per = msg.arg1 + 1;
                    if (per >= 10) {
                        mPaintHandler.removeMessages(WHAT_DOWNLOAD_FAKE_PROGRESS);
                        return;
                    }
                    Message message = Message.obtain();
                    message.what = WHAT_DOWNLOAD_FAKE_PROGRESS;
                    message.arg1 = per;
                    mPaintHandler.sendMessageDelayed(message, 100L);
                    break;
                case WHAT_START_AD_JOB:
                    // Schedules the first gift box 20 seconds out, then sets up the ad preloads.
                    mPaintHandler.sendEmptyMessageDelayed(WHAT_HINT3_SHOW, MSG_GIF_BOX_DELAY_INIT);
                    startAdTasks();
                    break;
                case WHAT_LOADING_COMPLETED:
                    // Hides the loading overlay, releases the intro animation's images, and only
                    // then binds the hint and bucket buttons.
                    mPaintLoadingFL.setVisibility(View.GONE);
                    LottieAnimationView lv = findViewById(R.id.intro_lav);
                    if (lv != null) {
                        lv.cancelAnimation();
                        lv.setImageDrawable(null);
                        lv.setImageBitmap(null);
                    }
                    showTutorial();
                    initGameTipsJob();
                    break;
                case WHAT_PLAY_DOWNLOAD_RES:
                    AppUtils.trackEventValue(getApplicationContext(),
                            "play_download_res", mItemId);
                    break;
                case WHAT_DOWNLOAD_UNZIP_FAIL:
                    // While fewer than 5 load attempts have been made, the whole load restarts
                    // from loadPaintData; after that only a toast is shown.
                    if (mReInitPaintDrawableRetryCount >= 5) {
                        Toast.makeText(GameActivity.this, R.string.oops_alert_unzip, Toast.LENGTH_SHORT).show();
                    } else {
                        loadPaintData();
                    }
                    break;
                case WHAT_DOWNLOAD_DECRYPT_FAIL:
                    AppUtils.trackEventValue(getApplicationContext(),
                            "play_fail_render",
                            "retry max:" + mReInitPaintDrawableRetryCount);
                    // Shows the drawable error, deletes data.zip and closes the activity.
                    Toast.makeText(GameActivity.this, R.string.oops_alert_drawable, Toast.LENGTH_SHORT).show();
                    DisplayUtil.deleteFile(mFilePath, "data.zip");
                    finishEx();
                    break;
                case WHAT_SELECT_NO_EXISTS_COLOR:

                    String curColor = mOPImageView.getPickColor();
                    //需要检测当前新生成的随机数颜色不能为填充区已经存在的颜色.
                    String svgData = DisplayUtil.readFile(getApplicationContext().getFilesDir()
                            + File.separator + mItemId + File.separator + "1.data");

                    String newColor;
                    do {
                        // Generates a six-digit number from 100000 to 999999 and retries until
                        // that text does not appear in 1.data. With that colour selected, the
                        // preview is rendered at screen width minus 6 dp, and afterwards the
                        // user's colour is restored.
                        newColor = "" + (int) ((Math.random() * 9 + 1) * 100000);
                    } while (svgData.contains(newColor));
                    newColor = "#" + newColor;
                    mOPImageView.switchPickColor(newColor);

                    final int size = DisplayUtil.getScreenWidth(GameActivity.this) -
                            DisplayUtil.dp2px(GameActivity.this, 6);
                    Context appContext = GameActivity.this.getApplicationContext();
                    Drawable d = mOPImageView.getMyDrawable();
                    try {
                        Bitmap finishBitmap = BitmapUtils.drawableToBitmap(d, size);
                        File file = new File(AdUtils.getPreviewPath(appContext, mItemId));
                        FileOutputStream fos = new FileOutputStream(file);
                        finishBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                        finishBitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mOPImageView.switchPickColor(curColor);
                    break;
                case WHAT_SAVE_PNG_START:
                    if (progress == null) {
                        progress = new ProgressDialog(GameActivity.this);
                    }
                    progress.show();
                    break;
                case WHAT_SAVE_PNG_END:
                    if ((progress != null) && progress.isShowing()) {
                        progress.dismiss();
                    }

                    goToFinishActivity();
                    break;
                case WHAT_HINT3_SHOW:
                    //has valid ad playable
                    if (AdManager.hasRewardVideoReady("hint3")) {
                        if (!isUIDisplay) {
                            //if has ad, but activity not display, sync to onResume method.
                            isMissShowGiftBox = true;
                        } else {
                            showGiftBox();
                            mAddHelpLAV.setClickable(true);
                            mPaintHandler.sendEmptyMessageDelayed(WHAT_HINT3_HIDDEN, 8000L);
                            isMissShowGiftBox = false;
                        }
                    } else {
                        noAdHint3Count++;
                        if (noAdHint3Count >= 2) {
                            AdManager.preloadRewardVideo(GameActivity.this, 0, true, "hint3");
                            noAdHint3Count = 0;
                        }
                        DisplayUtil.log("should show ad but not found ad. ");
                        hiddenGiftBox();
                        mPaintHandler.sendEmptyMessageDelayed(WHAT_HINT3_SHOW, MSG_GIF_BOX_DELAY_PER);
                    }
                    break;
                case WHAT_HINT3_HIDDEN:
                    hiddenGiftBox();
                    // The next box is scheduled only when no hint3 video is playing; otherwise
                    // AdRewardCallback schedules it.
                    if (!mPauseHandMessage) {
                        mPaintHandler.sendEmptyMessageDelayed(WHAT_HINT3_SHOW, MSG_GIF_BOX_DELAY_PER);
                    }
                    break;
            }
        }
    }

    /**
     * Applies fixed pixel offsets read from the map under the keys top_decoration,
     * left_decoration, right_decoration and bottom_decoration. A missing key leaves that side of
     * outRect as it was passed in.
     */
    public static class SpacingDecoration extends RecyclerView.ItemDecoration {
        private final HashMap<String, Integer> decorations;

        public SpacingDecoration(HashMap<String, Integer> decorations) {
            this.decorations = decorations;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (decorations.get("top_decoration") != null) {
                outRect.top = decorations.get("top_decoration");
            }

            if (decorations.get("left_decoration") != null) {
                outRect.left = decorations.get("left_decoration");
            }

            if (decorations.get("right_decoration") != null) {
                outRect.right = decorations.get("right_decoration");
            }

            if (decorations.get("bottom_decoration") != null) {
                outRect.bottom = decorations.get("bottom_decoration");
            }
        }
    }
}
