/*
 * Runs the app's launch sequence: it shows a splash with a countdown bar, initializes the ad SDK
 * chosen by AppConfig's mediation value, and switches to the main tab pager once a splash
 * interstitial loads or the countdown ends. One Handler, MainHandler, runs every delayed step by
 * message code: UI setup at 500 ms, broadcast logging at 2 s and topic subscription at 5 s; data
 * loading and ad preloads follow entry. EventBus events arrive on the main thread and are passed
 * to the pager adapter, which stays null until initUI runs. The ad callback, the timer tick and
 * the timer's finish can each request entry, and hasEnter lets only the first one through.
 */
package com.brarodex.coloringbook;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.applovin.sdk.AppLovinSdk;
import com.brarodex.coloringbook.Views.LockedViewPager;
import com.brarodex.coloringbook.Views.MainNavigationView;
import com.brarodex.coloringbook.Views.floatingview.weight.FloatingView;
import com.brarodex.coloringbook.adapter.BaseMainPagerAdapter;
import com.brarodex.coloringbook.adapter.MainPagerAdapter;
import com.brarodex.coloringbook.item.AppConfig;
import com.brarodex.coloringbook.item.BannerData;
import com.brarodex.coloringbook.item.CategoryData;
import com.brarodex.coloringbook.item.CategoryLocal;
import com.brarodex.coloringbook.item.DailyData;
import com.brarodex.coloringbook.item.DataResponseEvent;
import com.brarodex.coloringbook.item.UIGOToPaint;
import com.brarodex.coloringbook.item.UIGameFinish;
import com.brarodex.coloringbook.item.UIMainEvent;
import com.brarodex.coloringbook.item.UIModify;
import com.brarodex.coloringbook.sign.AssetsConfig;
import com.brarodex.coloringbook.sign.AssetsItem;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import com.adsdk.core.AdConfig;
import com.adsdk.core.init.AppLovinInitListener;
import com.adsdk.core.init.MobileAdsInitListener;
import com.coloring.app.AdPlacements;
import com.coloring.app.FailRetryRunnable;
import com.coloring.app.LocalDataLoader;
import com.brarodex.coloringbook.config.AppConstants;
import com.coloring.app.dialog.DailyGiftDialog;
import com.coloring.app.listener.DailyGiftListener;
import com.coloring.app.receiver.ReceiverRegistry;
import com.coloring.app.receiver.RegisteredItem;
import app.ads.AdManager;
import app.ads.AdUtils;
import app.ads.AppUtils;
import app.ads.PrefsUtils;
import app.ads.SafeCountDownTimer;
import com.coloring.app.widget.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static app.ads.DisplayUtil.log;
import static app.ads.DisplayUtil.readAsset;

public class MainActivity extends AppCompatActivity {


    /**
     * Value returned for unset int preferences. A stored value equal to it counts as "not yet set"
     * in both the first-launch check and the privacy check.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Message codes for asHandler, matched in MainHandler.handleMessage. Only the numeric values
     * matter, so each one must differ from all the others.
     */
    private static final int WHAT_SHOW_MARKETING = 10000;
    private static final int WHAT_MARKETING = 10002;
    private static final int WHAT_RATE_US = 10001;
    private static final int WHAT_AUTO_GIFT = 10004;
    private static final int WHAT_FREE_DIAMONDS = 10003;
    /**
     * 预加载广告
     */
    private static final int WHAT_AD_REWARD_LOADING = 4;
    private static final int WHAT_ENTER = 3;
    private static final int WHAT_OPEN = 6;
    private static final int WHAT_MAIN_AD_LOADING = 5;
    private static final int WHAT_ENTER_MAIN = 7;
    private static final int WHAT_MAIN_SIGN = 8;
    private static final int WHAT_FCM_TOPIC_SUBSCRIBE = 9;

    private static final int WHAT_SHOW_AD = 16;
    private static final int WHAT_LOAD_SERVER_DATA = 17;
    private static final int WHAT_LOG_REGISTERED_ACTIONS = 18;

    /**
     * One handler carries every delayed step, so onDestroy can drop all pending steps with one
     * removeCallbacksAndMessages(null) call.
     */
    private final MainHandler asHandler = new MainHandler();
    /**
     * Set by the first entry request that is handled; the splash-ad callback checks it so that it
     * does not request entry after that, and later requests are dropped.
     */
    private boolean hasEnter = false;
    private MainPagerAdapter mMainPagerAdapter;
    private ProgressBar progressLoading;
    private SafeCountDownTimer cdTimer;
    /**
     * Set to true only by the splash interstitial's success callback. The countdown tick reads it
     * to stop early, and enterMainIfAdLoaded reads it to decide whether to show the ad before
     * entering.
     */
    private boolean adLoaded = false;
    private final String PKGNAME = "clown.joker.coloring.book.oilpainting.colorbynumber";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_main);
            // Clearing the window background stops it from being drawn beneath the activity
            // layout.
            getWindow().setBackgroundDrawable(null);

            // The loading view is shown first; enter() later swaps it for the main page.
            this.findViewById(R.id.splash_loading).setVisibility(View.VISIBLE);
            this.findViewById(R.id.splash_page).setVisibility(View.GONE);

            AssetsConfig.initConfig(getApplicationContext());

            log("AppConfig mediation:"+AppConfig.getIns().getMediation());
            AdManager.initAdUnits(AppConfig.getIns().getMediation());

            AdConfig.mediation = AppConfig.getIns().getMediation();
            // Mediation 2 selects AppLovin with the MAX provider. Mediation 1, and any other
            // value, initializes Google Mobile Ads instead.
            if (AdConfig.mediation == 1) {
                MobileAds.initialize(this, new MobileAdsInitListener());
            } else if (AdConfig.mediation == 2) {
                AppLovinSdk.getInstance(this).setMediationProvider("max");
                AppLovinSdk.initializeSdk(this, new AppLovinInitListener());
            } else {
                MobileAds.initialize(this, new MobileAdsInitListener());
            }

            // These steps are queued before anything below can throw, so they still run if a later
            // launch step fails.
            asHandler.sendEmptyMessageDelayed(WHAT_OPEN, 500);

            asHandler.sendEmptyMessageDelayed(WHAT_LOG_REGISTERED_ACTIONS, 2000);

            asHandler.sendEmptyMessageDelayed(WHAT_FCM_TOPIC_SUBSCRIBE, 5000);


            // Registered before the splash starts, so events posted during loading reach the
            // subscriber methods. onDestroy unregisters it.
            EventBus.getDefault().register(this);


            // Parses the bundled asset 4.json with fastjson and copies its list into the
            // CategoryLocal singleton. Any exception here, for example a null result, skips
            // startSplashLoading; the catch below only logs it.
            CategoryLocal local = com.alibaba.fastjson.JSON.parseObject(readAsset(this, "4.json"), CategoryLocal.class);
            CategoryLocal.get().setDatas(local.getDatas());

            startSplashLoading();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logError(this, "unexpected", "launch:" + AppUtils.formatException(e));
        }
    }


    /**
     * 收到主界面UI请求消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIConsumer(UIMainEvent data) {
        log("onUIConsumer:" + data.getAction());
        if (mMainPagerAdapter == null) {
            return;
        }
        String action = data.getAction();
        switch (action) {
            case "com.receive.refreash.myart.fragment":
                this.mMainPagerAdapter.notifyUIRefresh(2, 0);
                break;
            case "com.receive.select.lib.fragment":
                this.mMainPagerAdapter.select(MainPagerAdapter.TAB_INDEX_LIB);
                break;
            default:
                break;
        }
    }

    private void startSplashLoading() {
        // The ad load is requested before the timer exists. The ad callback and the timer race to
        // send WHAT_ENTER_MAIN, and enterMainIfAdLoaded acts only on the first request.
        loadSplashAd();

        progressLoading = findViewById(R.id.splash_pb);
        // The wait is 20000 ms, or 2000 ms when no splash ad is requested: for VIP or ad-free users,
        // or when the launcher ad is off.
        int waitMillis = 20000;
        if (AdUtils.isVip(this) || AdUtils.hasRemovedAds(this) || AppConfig.getIns().getLauncher() != AppConfig.AD_STATUS_OPEN) {
            waitMillis = 2000;
        }
        // The bar's maximum equals the wait in milliseconds, so its progress is the elapsed time
        // in milliseconds.
        progressLoading.setMax(waitMillis);
        int totalMillis = waitMillis;
        // Ticks every 50 ms. Each tick also checks adLoaded as a fallback to the ad callback: if
        // the ad is ready, it cancels the timer and requests entry.
        cdTimer = new SafeCountDownTimer(waitMillis, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (adLoaded) {
                    // stop the countdown
                    synchronized (cdTimer) {
                        cdTimer.cancelled = true;
                        cdTimer.handler.removeMessages(1);
                    }
                    // Sending a second entry request is harmless, because enterMainIfAdLoaded
                    // returns as soon as hasEnter is set.
                    asHandler.sendEmptyMessage(WHAT_ENTER_MAIN);
                }
                // millisUntilFinished is the time remaining, so the bar shows elapsed time. For
                // example, 15000 left of 20000 gives progress 5000.
                int progress = (int) (totalMillis - millisUntilFinished);
                progressLoading.setProgress(progress);
            }

            @Override
            public void onFinish() {
                log("onFinish:" + adLoaded);
                // When the wait runs out without an ad, adLoaded is still false, so entry goes
                // ahead without an interstitial.
                asHandler.sendEmptyMessage(WHAT_ENTER_MAIN);
            }
        };
        // start the countdown
        // The timer is started by setting its fields directly under the same lock the cancel paths
        // use. The zero branch never runs here because waitMillis is always 2000 or 20000.
        synchronized (cdTimer) {
            cdTimer.cancelled = false;
            if (cdTimer.millisInFuture <= 0L) {
                cdTimer.onFinish();
            } else {
                cdTimer.stopTimeInFuture = SystemClock.elapsedRealtime() + cdTimer.millisInFuture;
                Handler timerHandler = cdTimer.handler;
                // Message code 1 drives the ticks. Every cancel path in this class removes that
                // same code, which is what stops further ticks.
                timerHandler.sendMessage(timerHandler.obtainMessage(1));
            }
        }
    }

    private void loadSplashAd() {
        // Without this load the splash lasts until onFinish, which takes 2 s (see
        // startSplashLoading).
        if (AppConfig.getIns().getLauncher() == AppConfig.AD_STATUS_OPEN && !AdUtils.isVip(this) && !AdUtils.hasRemovedAds(this)) {
            // A code of 0 means the ad loaded. Any other code leaves adLoaded false, so the
            // countdown runs to its end.
            AdManager.loadBenchInterstitial(this, code -> {
                if (code == 0) {
                    this.adLoaded = true;
                    // An ad that loads after the activity is destroyed requests no entry.
                    if (!hasEnter && !isDestroyed()) {
                        // stop the countdown
                        synchronized (cdTimer) {
                            cdTimer.cancelled = true;
                            cdTimer.handler.removeMessages(1);
                        }
                        asHandler.sendEmptyMessage(WHAT_ENTER_MAIN);
                    }
                }
            });
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoToPaint(UIGOToPaint event) {
        // The launch is posted on asHandler, so a launch still pending when the activity is
        // destroyed is cancelled with the other messages.
        asHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this, GameActivity.class);
                intent.putExtra("src", "src_normal");
                intent.putExtra("g_flag", event.getFlagId());
                intent.putExtra("itemId", event.getItemId());
                // The event's flag id and item id are passed to GameActivity as g_flag and itemId,
                // with src set to src_normal.
                startActivityForResult(intent, 1111);
            }
        }, 800);

    }


    private void enter() {
        try {
            // A first launch is detected when the stored value still equals DEFAULT_VALUE. The
            // value is then set to 1, so every later launch sees hasLaunchedBefore as true.
            AppConstants.hasLaunchedBefore = PrefsUtils.getInt(this, "sp:first:time2", DEFAULT_VALUE) != DEFAULT_VALUE;
            if (!AppConstants.hasLaunchedBefore) {
                PrefsUtils.putInt(this, "sp:first:time2", 1);
            }
            this.findViewById(R.id.splash_loading).setVisibility(View.GONE);
            this.findViewById(R.id.splash_page).setVisibility(View.VISIBLE);
            AppUtils.logEvent(this, "list_enter");
            // For non-VIP users, the main interstitial is preloaded 5 s after entry and the reward
            // ads 6 s after entry.
            if (!AdUtils.isVip(this)) {
                asHandler.sendEmptyMessageDelayed(WHAT_MAIN_AD_LOADING, 5000);
                asHandler.sendEmptyMessageDelayed(WHAT_AD_REWARD_LOADING, 6000);
            }

            //从服务器拉取数据
            asHandler.sendEmptyMessageDelayed(WHAT_LOAD_SERVER_DATA, 3000);
            // The gift dialog is prepared here, before the data step at 3 s can show the floating
            // gift.
            DailyGiftDialog.prepare(this);


            AssetsConfig.getConfig(MainActivity.this.getApplicationContext());

            // Fills the banner and category singletons from bundled assets if they are still
            // empty, so the lists have content before the 3 s data load.
            handleNoResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.findViewById(R.id.splash_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataConsumer(DataResponseEvent data) {
        // Failure events pass even before the adapter exists, because the retry path never touches
        // the adapter. Every other action needs the adapter and is dropped until initUI has built
        // it.
        if (this.mMainPagerAdapter == null && !"com.receive.data.fail".equalsIgnoreCase(data.getAction())) {
            return;
        }
        String action = data.getAction();
        switch (action) {
            case "com.receive.category.data":
                this.mMainPagerAdapter.notifyUIRefresh(MainPagerAdapter.TAB_INDEX_LIB, MainPagerAdapter.CMD_LIB_LISTS);
                break;
            case "com.receive.category.banner.data":
                this.mMainPagerAdapter.notifyUIRefresh(MainPagerAdapter.TAB_INDEX_LIB, MainPagerAdapter.CMD_LIB_BANNER);
                break;
            case "com.receive.data.fail":
                AppUtils.logError(this, data.getDotName(), data.getMsg());
                handleRequestFail(data);
                break;
            case "com.receive.explore.data":
                this.mMainPagerAdapter.notifyUIRefresh(MainPagerAdapter.TAB_INDEX_EXP, MainPagerAdapter.CMD_EXP_LISTS);
                break;
            case "com.receive.modify.ui":
                this.mMainPagerAdapter.modifyUI();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIModify(UIModify uiModify) {

        uiModify.getAction();
    }

    private void handleNoResponse() {
        try {
            // Each list is filled only when it is empty. Posting the matching DataResponseEvent
            // makes onDataConsumer refresh the library tab. Both fills share one try block, so a
            // banner parse failure also skips the category fill.
            if (BannerData.Instance().getDatas().size() <= 0) {
                BannerData data = com.alibaba.fastjson.JSON.parseObject(readAsset(this, "1.json"), BannerData.class);
                BannerData.Instance().init(data);
                EventBus.getDefault().post(new DataResponseEvent("com.receive.category.banner.data"));
            }
            if (CategoryData.Instance().getCategories().size() <= 0) {
                CategoryData data = com.alibaba.fastjson.JSON.parseObject(readAsset(this, "2.json"), CategoryData.class);
                CategoryData.Instance().init(data);
                EventBus.getDefault().post(new DataResponseEvent("com.receive.category.data"));
                // An empty category list at this point is reported together with the current
                // network state.
                AppUtils.logError(this, "main_list_load_fail", AppUtils.getNetworkState(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleRequestFail(DataResponseEvent data) {
        log("handleRequestFail:" + data.getAction() + "," + data.getTarget());
        boolean handleFlag = false;
        // When CategoryData's src is 1, every failure is retried. Otherwise a failure is retried
        // only if the class named as the event's target still has no data; a target that matches
        // none of the three classes is not retried.
        if (CategoryData.Instance().getSrc() == 1) {
            handleFlag = true;
        }else {
            if (CategoryData.class.getCanonicalName().equalsIgnoreCase(data.getTarget())) {
                handleFlag = CategoryData.Instance().getCategories().size() <= 0;
            } else if (BannerData.class.getCanonicalName().equalsIgnoreCase(data.getTarget())) {
                handleFlag = BannerData.Instance().getDatas().size() <= 0;
            } else if (DailyData.class.getCanonicalName().equalsIgnoreCase(data.getTarget())) {
                handleFlag = DailyData.Instance().getMonths().size() <= 0;
            }
        }

        if (handleFlag) {
            // The retry runs 2 s later on a new Handler on the current thread. Because it is not
            // posted on asHandler, onDestroy does not cancel it.
            new Handler().postDelayed(new FailRetryRunnable(data), 2000);
        }
    }

    private void clearFragmentManager() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragmentList = fm.getFragments();
        // Removes every fragment the manager still holds, such as those the platform restores when
        // the activity is recreated, so the pager starts from an empty manager.
        if (0 < fragmentList.size()) {
            FragmentTransaction transaction = fm.beginTransaction();
            for (Fragment fragment : fragmentList) {
                transaction.remove(fragment);
            }
            // After the manager is destroyed, the transaction is built but never committed.
            if(!fm.isDestroyed()) {
                transaction.commit();
            }
        }
    }

    private void autoOpenGift() {
        // The tutorial is marked as finished before the daily gift dialog opens.
        PrefsUtils.putString(this, "sp:tutorial:finish", "1");
        showDailyGift();
    }


    /**
     * Runs on the looper of the thread that created the activity, which is the main thread. Each
     * case maps one message code to one launch step.
     */
    public class MainHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_FCM_TOPIC_SUBSCRIBE:
                    fcmTopicSubscribe();
                    break;
                case WHAT_AUTO_GIFT:
                    autoOpenGift();
                    break;
                case WHAT_RATE_US:
                    rateUS();
                    break;
                case WHAT_AD_REWARD_LOADING:
                    // Preloads the reward ads and the bench interstitial. Passing null as the
                    // bench callback means no code is told the result of that load.
                    AdManager.preloadListUnlockReward(MainActivity.this);
                    AdManager.loadBenchInterstitial(MainActivity.this, null);
                    AdManager.preloadDoubleClaimReward(MainActivity.this);
                    break;
                case WHAT_MAIN_AD_LOADING:
                    AdManager.loadInterstitial(MainActivity.this, AdManager.createInterstitialParams(), "ad_inter_others", true, null);
                    break;
                case WHAT_OPEN:
                    // The privacy screen opens on top of this one until a value other than
                    // DEFAULT_VALUE is stored under sp:privacy:show. initUI still runs underneath
                    // it.
                    if (PrefsUtils.getInt(MainActivity.this, "sp:privacy:show", DEFAULT_VALUE) == DEFAULT_VALUE) {
                        startActivity(new Intent(MainActivity.this, PrivacyActivity.class));
                    }
                    initUI();
                    AppUtils.logEvent(MainActivity.this, "game_open");
                    // Launches from a notification carry src set to src_notify, together with a
                    // dot extra that gets logged.
                    if (getIntent().hasExtra("src") && "src_notify".equals(getIntent().getStringExtra("src"))) {
                        AppUtils.logError(MainActivity.this, "notify_open", getIntent().getStringExtra("dot"));
                    }
                    AppEventsLogger.newLogger(getApplicationContext()).logEvent("game_open");
                    break;
                case WHAT_ENTER_MAIN:
                    enterMainIfAdLoaded();
                    break;
                case WHAT_LOAD_SERVER_DATA:
                    // The data load runs on a new thread, while the floating gift is shown on the
                    // main thread straight away.
                    new Thread(LocalDataLoader.loadTask).start();
                    showFloating();
                    break;
                case WHAT_LOG_REGISTERED_ACTIONS:
                    ReceiverRegistry registry = ReceiverRegistry.getInstance();
                    // For each registered action whose condition holds for its target class, the
                    // action is logged as a broadcast.
                    for(String action : registry.items.keySet()){
                        RegisteredItem item = registry.items.get(action);
                        if(registry.checkCondition(item.targetClass.getCanonicalName(), item.condition)){
                            AppUtils.logBroadcast(item.action);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Runs once; a later entry request does nothing. Fills the bar completely. If the ad is ready,
     * it is shown first and entry follows 200 ms later.
     */
    private void enterMainIfAdLoaded() {
        if (hasEnter) {
            return;
        }
        hasEnter = true;
        // Fills the bar completely, even when the countdown stopped early because the ad loaded.
        progressLoading.setProgress(progressLoading.getMax());
        if (adLoaded) {
            AdManager.showInterstitial2(MainActivity.this, false, "ad_inter_bench", AdPlacements.NO_CALLBACK);
            asHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enter();
                }
            }, 200);
        } else {
            enter();
        }
    }


    private void initUI() {
        try {
            // This guard stops the adapter and fragments from being built a second time if initUI
            // is called again.
            if (mMainPagerAdapter != null) {
                return;
            }
            clearFragmentManager();


            LockedViewPager viewPager = findViewById(R.id.viewpager);
            // 设置缓存的页面数量
            viewPager.setOffscreenPageLimit(3);

            mMainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), viewPager);



            FixedSpeedScroller mScroller = new FixedSpeedScroller(this);
            try{
                // Replaces ViewPager's private mScroller field through reflection, so page changes
                // use FixedSpeedScroller. If the lookup or the assignment fails, the default
                // scroller stays and setup continues.
                Field mField = ViewPager.class.getDeclaredField("mScroller");
                mField.setAccessible(true);
                mField.set(viewPager, mScroller);
            }catch (Exception e){
                e.printStackTrace();
            }
            // 设置ViewPager的适配器
            viewPager.setAdapter(mMainPagerAdapter);
            // 将底部标题与ViewPager进行关联
            MainNavigationView mBottomNav = findViewById(R.id.main_bottom);
            // Links the bottom navigation to the adapter, which then keeps tab selection and pages
            // in step.
            mMainPagerAdapter.setMainNavigationView(mBottomNav);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void rateUS() {
        try {
            // Stores today's date and resets the prompted flag before the rate guide is shown.
            // onGameFinish triggers this through WHAT_RATE_US.
            PrefsUtils.putString(this, "sp:year:month:day", AdUtils.getTodayDateString());
            AppUtils.setRatePrompted(this, false);
            AppUtils.showRateGuide(this, 3, 5, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. Request code 0 reports the download permission
        // and request code 1 the share permission, each as a broadcast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 0) {
                AppUtils.logBroadcast("com.receive.request_permissions_result_download");
            } else if (requestCode == 1) {
                AppUtils.logBroadcast("com.receive.request_permissions_result_share");
            }
        }
    }


    /**
     * Reads the signatures of the package named in the call, logs a Base64 SHA digest of each one,
     * and returns the hashCode of the first. Any exception, such as the package not being found,
     * returns -1. The argument is used only to get the PackageManager.
     */
    public int getSignature(Context cont) {
        try {
            PackageInfo sig = cont.getPackageManager().getPackageInfo("clown.joker.coloring.book.oilpainting.colorbynumber", PackageManager.GET_SIGNATURES);

            Signature[] signs = sig.signatures;

            for (Signature sign : signs) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(sign.toByteArray());
                String something = new String(Base64.encodeToString(md.digest(), 0));
                Log.d("KeyHash:", "---KeyHash:" + something);
            }

            return sig.signatures[0].hashCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    private long mBackPressLastTime;

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // A second press less than 3000 ms after the last recorded press exits. For example,
        // presses at 1000 and 3500 ms exit, but presses at 1000 and 4500 ms only show the toast
        // again and record the new time.
        if (currentTime - mBackPressLastTime < 3000) {
            super.onBackPressed();
            finish();
            System.exit(0);
        } else {
            Toast.makeText(MainActivity.this, R.string.double_exit, Toast.LENGTH_SHORT).show();
            mBackPressLastTime = currentTime;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only results for request code 64207 that come back with RESULT_OK and non-empty
        // extras. Those extras must carry the Facebook platform result bundle.
        if (requestCode == 64207 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            if (bundle.containsKey("com.facebook.platform.protocol.RESULT_ARGS")) {
                bundle = bundle.getBundle("com.facebook.platform.protocol.RESULT_ARGS");
                if (bundle.containsKey("didComplete") && bundle.getBoolean("didComplete")) {
                    // A completed result without a completionGesture key is treated as a share.
                    // AppConstants.fromAppShare decides which event gets logged.
                    if (!bundle.containsKey("completionGesture")) {//share
                        if(AppConstants.fromAppShare){
                            AppUtils.logEvent(this, "app_share_fb");
                        }else{
                            AppUtils.logEvent(this, "pic_finish_share_fb");
                            String shareRecord = PrefsUtils.getString(this, "sp:pic:share");
                            boolean noRecord = shareRecord != null ? !shareRecord.contains("") : true;
                            if (noRecord) {
                                AppUtils.recordShare(this, 3, 5, false);
                            }
                        }
                    }
                }
            }
        }
    }

    private FloatingView floatingView;

    private void showFloating() {
        // Shows the floating gift only while a daily gift is pending. The view is created once and
        // reused on later calls.
        if (!AdUtils.hasPendingDailyGift(this)) {
            return;
        }
        if (floatingView == null) {
            floatingView = new FloatingView(this);
        }
        floatingView.showFloat();
        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDailyGift();
            }
        });
    }

    private void showDailyGift() {
        DailyGiftDialog dialog = new DailyGiftDialog(this);
        dialog.giftListener = new DailyGiftListener() {
            @Override
            public void onClaimed(int type, List<AssetsItem> itemList) {
                // Claim type 1 hides the floating gift view.
                if (type == 1) {
                    floatingView.dismissFloatView();
                }
            }
        };
        dialog.show();
    }


    /**
     * google fcm
     */
    private void fcmTopicSubscribe() {
        String sub = PrefsUtils.getStringOrDefault(this, "sp:firebase:sub", "");
        // A non-empty stored marker means a subscription has already succeeded, so nothing more is
        // done. A failure leaves the marker empty, and the next launch tries again.
        if (sub != null && !"".equals(sub)) {
            return;
        }

        // Firebase setup and the topic subscription run on a separate thread. The completion
        // listener stores the marker only when the subscription succeeds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseApp.initializeApp(getApplicationContext());
                    FirebaseMessaging.getInstance().subscribeToTopic("base")
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (!task.isSuccessful()) {
                                        log("subscribeToTopic fail");
                                    } else {
                                        log("subscribeToTopic success");
                                        PrefsUtils.putString(MainActivity.this, "sp:firebase:sub", "s");
                                        AppUtils.logEvent(MainActivity.this, "firebase_subscribe_success");
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private void getToken() {
        Task<String> task = FirebaseMessaging.getInstance().getToken();

        task.addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // Only whether the token arrived is logged; the token value itself is never
                // written out.
                if (!task.isSuccessful()) {
                    log("Fetching FCM registration token failed:"+task.getException());
                    return;
                }

                log("token received");
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMainPagerAdapter != null) {
            // Each tab fragment that is still attached gets onDestroyView called directly before
            // all fragments are removed.
            List<BaseMainPagerAdapter.TabItem> items = mMainPagerAdapter.getItems();
            for (BaseMainPagerAdapter.TabItem ti : items) {
                if(ti != null && ti.fragment != null && !ti.fragment.isDetached()){
                    ti.fragment.onDestroyView();
                }
            }
        }
        clearFragmentManager();

        // Unregistering stops EventBus from delivering events to this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        // Releases the splash countdown, the pending handler messages and the floating gift.
        if (cdTimer != null) {
            synchronized (cdTimer) {
                cdTimer.cancelled = true;
                cdTimer.handler.removeMessages(1);
            }
        }
        // Drops every pending launch step, including delayed entry and ad preloads, so none of
        // them runs after destruction.
        asHandler.removeCallbacksAndMessages(null);
        if (floatingView != null) {
            floatingView.dismissFloatView();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameFinish(UIGameFinish event) {
        // Only a count of exactly 1 schedules the rate prompt, which then opens 2 s later.
        if (event.getCount() == 1) {
            asHandler.sendEmptyMessageDelayed(WHAT_RATE_US, 2000);
        }
    }

}
