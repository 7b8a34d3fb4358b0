/*
 * Gives a LinearLayoutManager smooth scrolling at a slower, screen-density-scaled speed. The three
 * constructors only pass their arguments to the parent. Each smoothScrollToPosition call starts
 * one LinearSmoothScroller aimed at the requested position.
 */
package com.brarodex.coloringbook.animator;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollLayoutManager extends  LinearLayoutManager {
    public SmoothScrollLayoutManager(Context context) {
        super(context);
    }

    public SmoothScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SmoothScrollLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Negative positions are ignored, so no scroller is started for them.
        if (position < 0) {
            return;
        }
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            // Returns milliseconds per pixel scaled by screen density: at 480 dpi, 150 / 480 =
            // 0.3125 ms per pixel, so 1000 px takes about 312 ms.
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // 值越高速率越慢
                return 150F / displayMetrics.densityDpi;
            }
        };

        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
