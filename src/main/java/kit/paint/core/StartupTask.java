package kit.paint.core;

import android.app.Application;
import android.util.DisplayMetrics;

import com.brarodex.coloringbook.R;
import com.brarodex.coloringbook.config.AppConstants;
import com.brarodex.coloringbook.orm.OilPaintDBHelper;
import com.brarodex.coloringbook.orm.UserAssetsBox;
import com.brarodex.coloringbook.orm.UserFavoritesBox;

import billing.google.play.helper.BillingManager;

/**
 * Start-up work of the application. The constructor, run on the main thread, opens the stores and
 * sets what the first screens read; run() does the rest on a worker thread.
 */
public class StartupTask implements Runnable {
    private final Application application;

    public StartupTask(Application application) {
        this.application = application;
        AppConstants.appContext = application;
        AppConstants.cornerRadius = application.getResources().getDimensionPixelSize(R.dimen.tile_corner_radius);
        AppConstants.libraryCornerRadius = AppConstants.cornerRadius;
        OilPaintDBHelper.init(application);
        UserAssetsBox.init(application);
        UserFavoritesBox.init(application);
    }

    @Override
    public void run() {
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        AppConstants.tallScreen = dm.heightPixels > 2 * dm.widthPixels;
        BillingManager.getInstance().init(application);
    }
}
