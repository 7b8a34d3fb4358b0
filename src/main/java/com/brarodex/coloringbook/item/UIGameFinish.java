package com.brarodex.coloringbook.item;

/**
 * EventBus event posted when a finished picture is left; count 1 asks for the rate prompt.
 */
public class UIGameFinish {
    private final int count;

    public UIGameFinish(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
