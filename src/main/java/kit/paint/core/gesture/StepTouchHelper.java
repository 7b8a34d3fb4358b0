/*
 * Records where each finger-down lands and calls the listener on finger-up when the finger has
 * moved no more than the system touch slop.
 */
package kit.paint.core.gesture;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns a tap (down and up without moving past the touch slop) on a view into onStepFinished.
 */
public class StepTouchHelper {
    private float downX;
    private float downY;

    public interface OnStepListener {
        void onStepFinished();
    }

    public void bindStepListener(View root, OnStepListener listener) {
        int slop = ViewConfiguration.get(root.getContext()).getScaledTouchSlop();
        // Returning true consumes every event, which is needed to receive the later ACTION_UP and
        // keeps the view's own click handling from running.
        root.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                    && Math.hypot(event.getX() - downX, event.getY() - downY) <= slop) {
                listener.onStepFinished();
            }
            return true;
        });
    }
}
