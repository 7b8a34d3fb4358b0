/*
 * A Glide listener for bitmap covers that logs the uri and the GlideException when a load fails
 * and leaves every outcome to Glide.
 */
package app.coloring.core.loader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.ads.DisplayUtil;

/**
 * Logs a bundled cover that fails to load; Glide then shows the error image.
 */
public class AssetLoadListener implements RequestListener<Bitmap> {
    private final Uri uri;

    public AssetLoadListener(Uri uri, Activity activity) {
        this.uri = uri;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        DisplayUtil.log("asset cover failed:" + uri + "," + e);
        // Returning false lets Glide carry on with its normal failure handling, which puts the
        // error image on the target; true would mean this listener had handled it.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                   boolean isFirstResource) {
        // Returning false here too lets Glide set the loaded bitmap on the target as usual.
        return false;
    }
}
