/*
 * Carries four values with getters and setters and no logic: an item id, a path, an integer size
 * and a watermark flag, which stay null, null, 0 and false until set.
 */
package com.brarodex.coloringbook.item;

public class CanvasEvent {
    private String itemId;
    private String path;
    private int size;
    private boolean watermark;

    public String getItemId() {
        return this.itemId;
    }

    public String getPath() {
        return this.path;
    }

    public int getSize() {
        return this.size;
    }

    public boolean isWatermark() {
        return this.watermark;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }
}
