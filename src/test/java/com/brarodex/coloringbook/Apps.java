package com.brarodex.coloringbook;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Starts the app as a user would and clears the process-wide state that Robolectric keeps from one
 * test to the next.
 */
final class Apps {
    /** Nothing listens there: the content server is down. */
    static final String NO_SERVER = "http://127.0.0.1:9";

    private Apps() {
    }

    static void reset() throws Exception {
        System.setProperty("coloringbook.server", NO_SERVER);
        clear("com.brarodex.coloringbook.item.CategoryData", "instance");
        clear("com.brarodex.coloringbook.item.BannerData", "instance");
        clear("com.brarodex.coloringbook.item.CategoryLocal", "instance");
        clear("com.brarodex.coloringbook.item.AppConfig", "instance");
        clear("com.adsdk.core.AdConfig", "instance");
        clear("com.brarodex.coloringbook.sign.AssetsConfig", "config");
        clear("org.greenrobot.eventbus.EventBus", "defaultInstance");
        clear("app.ads.AdManager", "interstitialCallback");
        app.ads.AdManager.lastInterstitialTime = 0;
        app.ads.AdManager.interstitialRetryCount = 0;
        app.ads.AdManager.rewardRetryCount = 0;
        billing.PurchasePrefs.getInstance().prefs = null;
        billing.google.play.helper.BillingManager.getInstance().billingClient = null;
        billing.google.play.helper.BillingManager.getInstance().callback = null;
        // Android creates the manifest's providers before the application starts; Robolectric does not.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.brarodex.coloringbook.FacebookInitProvider");
    }

    private static void clear(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Lets time pass on the main looper, giving worker threads room to post back. */
    static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(2);
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle(50);
            Thread.sleep(20);
        }
    }

    /** Launches the app and waits until the splash has given way to the main page. */
    static MainActivity startMain() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.splash_page).getVisibility() == android.view.View.VISIBLE);
        idle(1000);
        return activity;
    }
}
