/*
 * Places a gift image button over an activity's content frame, in its bottom end corner, and takes
 * it off again. Both showFloat and dismissFloatView check the current parent, so repeated calls do
 * nothing extra.
 */
package com.brarodex.coloringbook.Views.floatingview.weight;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brarodex.coloringbook.R;

/**
 * Gift button floating over the bottom right of an activity's content view.
 */
public class FloatingView extends ImageView {
    private final Activity mActivity;

    public FloatingView(Activity activity) {
        super(activity);
        mActivity = activity;
        setImageResource(R.drawable.floating_gift);
        setContentDescription(activity.getString(R.string.daily_gift_button));
    }

    /**
     * Adds the button to the content view, if it is not there yet.
     */
    public void showFloat() {
        // A view can have only one parent; adding it a second time would make addView throw.
        if (getParent() != null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // The button is a 56dp square with 16dp and 80dp margins. At density 3 that is 168px, with
        // 48px and 240px margins.
        int size = (int) (56 * density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.END);
        params.rightMargin = (int) (16 * density);
        params.bottomMargin = (int) (80 * density);
        // The params are FrameLayout ones, to match the activity's content frame.
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        content.addView(this, params);
    }

    public void dismissFloatView() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
