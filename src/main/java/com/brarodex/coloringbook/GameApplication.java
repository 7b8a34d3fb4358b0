/*
 * Fills the static AppConstants values at app start (SDK level, version code, icon size and
 * channel), then runs StartupTask on a new thread.
 */
package com.brarodex.coloringbook;

import android.os.Build;

import com.lemon.is.LemonApplication;

import com.brarodex.coloringbook.config.AppConstants;
import kit.paint.core.StartupTask;
import app.ads.AppUtils;

public class GameApplication extends LemonApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            AppConstants.sdkVersion = Build.VERSION.SDK_INT;
            // Stays 0 if the package lookup fails.
            int versionCode = 0;
            try {
                versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppConstants.versionCode = versionCode;
            AppConstants.iconSize = getResources().getDimensionPixelSize(R.dimen.item_icon_size);
            AppConstants.channel = AppUtils.getChannel(getApplicationContext());
            // StartupTask runs off the main thread; the outer catch keeps any failure in this
            // method from stopping app start.
            new Thread(new StartupTask(this)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
