/*
 * Holds a process-wide list of local items and an addInTop flag in a synchronized, lazily created
 * instance. Every time CategoryData.resortCategory runs, it copies these items into the TOP group
 * of its All category. addInTop is only stored here and read through its accessors.
 */
package com.brarodex.coloringbook.item;

import java.util.ArrayList;
import java.util.List;

public class CategoryLocal {
    private static CategoryLocal instance;
    public static final String ids = "['c4ca41', 'd3d9410', '6512b11', 'c20ad12', 'c51ce13', 'aab3214', '9bf3115', 'c74d916', '70efd17', '6f49218', '1f0e319', 'c81e72', '98f1320', '3c59d21', 'b6d7622', '3769323', '1ff1d24', '8e29625', '4e73226', '02e7427', '33e7528', '6ea9a29', 'eccbc3', '3417330', 'c16a531', '6364d32', '182be33', 'e369834', '1c38335', '19ca136', 'a5bfc37', 'a577138', 'd67d839', 'a87ff4', 'd645940', 'e4da35', '167906', '8f14e7', 'c9f0f8', '45c489']";
    private boolean addInTop = false;
    private List<CommonData> datas = new ArrayList();

    public static synchronized CategoryLocal get() {
        if (instance == null) {
            instance = new CategoryLocal();
        }
        return instance;
    }

    public List<CommonData> getDatas() {
        return datas;
    }

    public boolean isAddInTop() {
        return addInTop;
    }

    public void setAddInTop(boolean addInTop) {
        this.addInTop = addInTop;
    }

    /**
     * Keeps the given list itself rather than a copy.
     */
    public void setDatas(List<CommonData> datas) {
        this.datas = datas;
    }
}
