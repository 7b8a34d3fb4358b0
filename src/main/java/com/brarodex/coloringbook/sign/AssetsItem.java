package com.brarodex.coloringbook.sign;

/**
 * A reward of one kind: type 1 hint, 2 bucket, 3 diamond, with its quantity.
 */
public class AssetsItem {
    private int type;
    private int quantity;

    public AssetsItem() {
    }

    public AssetsItem(int type, int quantity) {
        this.type = type;
        this.quantity = quantity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
