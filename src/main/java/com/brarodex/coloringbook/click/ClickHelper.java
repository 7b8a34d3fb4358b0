/*
 * Wraps view clicks so that a 500 ms window drops repeated clicks; both binding methods go through
 * allow, so all views bound on one helper share that window.
 */
package com.brarodex.coloringbook.click;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Click binding with a debounce (a second click within 500 ms is ignored) and press feedback.
 */
public class ClickHelper {
    private static final long INTERVAL = 500L;
    /**
     * Half of Long.MIN_VALUE keeps now minus lastClick from overflowing, so the very first click
     * always passes.
     */
    private long lastClick = Long.MIN_VALUE / 2;

    public interface OnClickCallback {
        void onClick();
    }

    public void bindClick(View view, Runnable action) {
        view.setOnClickListener(v -> {
            if (allow()) {
                action.run();
            }
        });
    }

    /**
     * The view shrinks while pressed; debounce turns on the 500 ms guard.
     */
    public void bindPressClick(View view, boolean debounce, OnClickCallback callback) {
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(80L);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.animate().scaleX(1f).scaleY(1f).setDuration(80L);
            }
            // Returning false lets the view still handle the touch and fire the click listener
            // below.
            return false;
        });
        view.setOnClickListener(v -> {
            if (!debounce || allow()) {
                callback.onClick();
            }
        });
    }

    private boolean allow() {
        long now = SystemClock.uptimeMillis();
        // A dropped click leaves lastClick alone: after a click accepted at 1000, clicks at 1300
        // and 1499 are dropped and one at 1500 passes.
        if (now - lastClick < INTERVAL) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
