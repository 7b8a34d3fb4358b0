package com.brarodex.coloringbook.listener;

/**
 * Optional hook of the painting view's pinch zoom.
 */
public interface ImageViewScaleListener {
    /**
     * @param scale zoom relative to the fit-to-view size (1 = fitted)
     */
    default void onScaleChanged(float scale) {
    }
}
