package com.brarodex.coloringbook.listener;

/**
 * Told when the last region of a colour is filled.
 */
public interface ColorFinishedListener {
    void onColorFinished(String color);
}
