package com.brarodex.coloringbook;

/**
 * A finished colour has faded in the palette: the painting screen removes it.
 */
public class ColorPickFinishedCallback {
    private final GameActivity activity;

    public ColorPickFinishedCallback(GameActivity activity) {
        this.activity = activity;
    }

    public void onColorPickFinished(String color) {
        activity.onColorPickFinished(color);
    }
}
