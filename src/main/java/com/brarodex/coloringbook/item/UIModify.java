package com.brarodex.coloringbook.item;

/**
 * EventBus event asking the main screen to update its UI.
 */
public class UIModify {
    private final String action;

    public UIModify(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
