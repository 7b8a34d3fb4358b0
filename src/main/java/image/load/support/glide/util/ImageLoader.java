package image.load.support.glide.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.brarodex.coloringbook.R;
import com.brarodex.coloringbook.config.AppConstants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;

/**
 * Loads item covers from the content server.
 */
public class ImageLoader {

    /**
     * Loads url into target, tied to view's lifecycle, with the tile placeholder, the failure
     * image and rounded corners. activity and itemId are not used; listener may be null.
     */
    public static void load(Activity activity, View view, String itemId, String url, ImageView target,
                            RequestListener<Drawable> listener) {
        Glide.with(view)
                .load(url)
                .placeholder(R.drawable.oil_img_default_bg)
                .error(R.drawable.ic_category_fail)
                .transform(new RoundedCorners(AppConstants.libraryCornerRadius))
                .listener(listener)
                .into(target);
    }
}
