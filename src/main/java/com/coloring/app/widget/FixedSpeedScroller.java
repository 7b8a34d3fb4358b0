package com.coloring.app.widget;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller whose scrolls always take the same time, whatever distance or duration is asked.
 */
public class FixedSpeedScroller extends Scroller {
    private static final int DURATION = 400;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
