package com.brarodex.coloringbook.item;

/**
 * EventBus event asking the main screen to open a picture.
 */
public class UIGOToPaint {
    private final String itemId;
    private final String flagId;

    public UIGOToPaint(String itemId, String flagId) {
        this.itemId = itemId;
        this.flagId = flagId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getFlagId() {
        return flagId;
    }
}
