package com.brarodex.coloringbook.item;

/**
 * One picture of a category, as parsed by fastjson from the category JSON. tag 1 shows the
 * ribbon, tag 3 opens a URL; xtag holds words such as "video", "hard" or "TOP"; date is
 * yyyyMMdd; src 1 means the item is bundled in assets.
 */
public class CommonData {
    private String itemId;
    private String flag;
    private int tag;
    private String xtag;
    private String date;
    private int src;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getXtag() {
        return xtag;
    }

    public void setXtag(String xtag) {
        this.xtag = xtag;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }
}
