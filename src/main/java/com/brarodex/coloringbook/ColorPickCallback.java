package com.brarodex.coloringbook;

/**
 * Palette tap: selects the colour in the painting screen.
 */
public class ColorPickCallback {
    private final GameActivity activity;

    public ColorPickCallback(GameActivity activity) {
        this.activity = activity;
    }

    public void onColorPick(String color, int position) {
        activity.selectColor(color, position, false);
    }
}
