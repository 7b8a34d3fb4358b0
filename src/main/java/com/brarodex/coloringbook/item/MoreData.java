/*
 * Plain bean for one more-apps entry, four strings with get and set pairs; the implicit
 * no-argument constructor and the setters let a reflective JSON parser fill it, and any field left
 * out of the JSON stays null.
 */
package com.brarodex.coloringbook.item;

/**
 * One entry of the "more apps" list (3.json or the server's more.json).
 */
public class MoreData {
    private String packageName;
    private String link;
    private String image;
    private String name;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
