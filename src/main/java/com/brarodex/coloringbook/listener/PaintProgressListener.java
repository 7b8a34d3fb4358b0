package com.brarodex.coloringbook.listener;

/**
 * Told how many regions a fill has just painted.
 */
public interface PaintProgressListener {
    void onPaintProgress(int newPaintCount);
}
