/*
 * Read-only view of one painting row: the fields are package-private so only code in this package,
 * such as the database query, fills them, and the getters expose them elsewhere.
 */
package com.brarodex.coloringbook.orm;

/**
 * One row of the painting table: an item's status ("loaded_data", "inprogress", "completed")
 * and its saved progress.
 */
public class PaintingStatusItem {
    String itemId;
    String status;
    String filledIds;
    String pickColor;
    String allSortColor;
    int percent;
    /**
     * Null for rows created through the progress update rather than the first-open insert.
     */
    String picVersion;
    String path;

    public String getItemId() {
        return itemId;
    }

    public String getStatus() {
        return status;
    }

    public String getFilledIds() {
        return filledIds;
    }

    public String getPickColor() {
        return pickColor;
    }

    public String getAllSortColor() {
        return allSortColor;
    }

    public int getPercent() {
        return percent;
    }

    public String getPic_version() {
        return picVersion;
    }

    public String getPath() {
        return path;
    }
}
