/*
 * Prepares and starts a reward animation built by GameActivity.addPropsAnimation. It swaps the
 * composition's "image_0" for the chosen bitmap, attaches a PropsAnimationListener that credits
 * the asset when playback ends, and places the view in the target row. Type 1 uses the hint row
 * and label, and type 2 uses the bucket row and label.
 */
package com.brarodex.coloringbook;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.brarodex.coloringbook.orm.UserAssetsBox;
import app.ads.AppUtils;

/**
 * Posted 50 ms after addPropsAnimation's animation has loaded; loads the +1 or +3 image and plays
 * it in the hint or bucket row.
 */
public class PropsAnimationTask implements Runnable {

    public final GameActivity activity;
    public final LottieAnimationView animationView;

    public final int amount;
    public final int type;

    public PropsAnimationTask(GameActivity activity, int amount, LottieAnimationView animationView, int type) {
        this.activity = activity;
        this.amount = amount;
        this.animationView = animationView;
        this.type = type;
    }

    @Override
    public void run() {
        try {
            // An amount of 1 uses the +1 image, and any other amount, such as the 3 from the hint3
            // reward, uses the +3 image.
            final Bitmap bitmap = (amount == 1) ?
                    AppUtils.loadAssetBitmap(activity.getApplicationContext(), "images/img_add_one.png") :
                    AppUtils.loadAssetBitmap(activity.getApplicationContext(), "images/img_add_three.png");
            animationView.updateBitmap("image_0", bitmap);

            final LinearLayout layout = (type == 1) ?
                    activity.findViewById(R.id.props_help_iv2_ll) :
                    activity.findViewById(R.id.props_bucket_iv_ll);

            animationView.addAnimatorListener(new PropsAnimationListener(this, layout));
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
                layout.addView(animationView);
                animationView.playAnimation();
            } else {
                // If the target row is not in the layout, the asset is credited at once without
                // animation, so the reward still reaches the user's count.
                if (type == 1) {
                    activity.mFindMskTextView.setText(String.valueOf(UserAssetsBox.updateHint(amount)));
                } else if (type == 2) {
                    activity.tvBucketLabel.setText(String.valueOf(UserAssetsBox.updateBucket(amount)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
