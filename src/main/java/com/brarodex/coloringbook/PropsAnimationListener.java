/*
 * Finishes a props reward animation. When it ends, it empties and hides the row that held the
 * animation, credits the hint (type 1) or bucket (type 2) by the task's amount and shows the new
 * count on the label. It then detaches the image, the asset delegate and all listeners from the
 * animation view so it can be released; the other callbacks do nothing.
 */
package com.brarodex.coloringbook;

import android.animation.Animator;
import android.view.View;
import android.widget.LinearLayout;

import com.brarodex.coloringbook.orm.UserAssetsBox;

public class PropsAnimationListener implements Animator.AnimatorListener {
    public final PropsAnimationTask task;
    public final LinearLayout layout;

    public PropsAnimationListener(PropsAnimationTask task, LinearLayout layout) {
        this.task = task;
        this.layout = layout;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        try {
            if (layout != null) {
                layout.removeAllViews();
                layout.setVisibility(View.GONE);
            }
            // The asset is credited at this point, after the animation, so the label changes to
            // the count that UserAssetsBox returns only once the +1 or +3 effect has played.
            if (task.type == 1) {
                task.activity.mFindMskTextView.setText(String.valueOf(UserAssetsBox.updateHint(task.amount)));
            } else if (task.type == 2) {
                task.activity.tvBucketLabel.setText(String.valueOf(UserAssetsBox.updateBucket(task.amount)));
            }

            task.animationView.setImageDrawable(null);
            task.animationView.setImageAssetDelegate(null);
            task.animationView.removeAllAnimatorListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
