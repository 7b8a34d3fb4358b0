/*
 * Holds the category list in a synchronized, lazily created shared instance. init copies the
 * fields from another CategoryData and then calls resortCategory. resortCategory drops items dated
 * after today, puts each category's tag-1 items before the rest, and builds an "All" category at
 * index 0. All holds the tag-1 items first, then the server items whose xtag contains TOP together
 * with CategoryLocal's items, then the remaining items. The last two groups are shuffled when
 * AppConstants.shuffle is set. The list is changed in place, so anyone holding getCategories sees
 * each rebuild.
 */
package com.brarodex.coloringbook.item;

import androidx.annotation.NonNull;

import com.brarodex.coloringbook.config.AppConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class CategoryData implements IItemBase {
    public static final int SOURCE_LOCAL = 1;
    public static final int SOURCE_SERVER = 0;
    private static CategoryData instance;

    private final List<Category> categories;
    private final int appendCount = 0;
    private String host;
    private int isUpdate;
    /**
     * Defaults to SOURCE_SERVER; init copies it from the source.
     */
    private int src = SOURCE_SERVER;
    private String version;

    public CategoryData() {
        this.categories = new ArrayList<>();
    }

    public static synchronized CategoryData Instance() {
        if (instance == null) {
            instance = new CategoryData();
        }
        return instance;
    }

    /**
     * The year followed by the zero-padded month and day, so month 3 and day 5 end in "0305". As
     * an eight-digit number it orders like the calendar, and the date check in resortCategory
     * relies on that.
     */
    private String getTodayString() {
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH) + 1;
        String month_str = month < 10 ? "0" + month : String.valueOf(month);
        int date = cal.get(Calendar.DATE);
        String date_str = date < 10 ? "0" + date : String.valueOf(date);
        return cal.get(Calendar.YEAR) +
                month_str +
                date_str;
    }

    public void addCategories(Category category) {
        categories.add(category);
    }

    @Override
    @NonNull
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public List<Category> getCategories() {
        return categories;
    }

    public String getHost() {
        return host;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public int getSrc() {
        return src;
    }

    @Override
    public String getVersion() {
        return version;
    }

    /**
     * setCategories copies the list but not the Category objects, so the resort also changes the
     * categories that data holds. Passing this same instance empties the list first.
     */
    public void init(CategoryData data) {
        setVersion(data.getVersion());
        setIsUpdate(data.getIsUpdate());
        setHost(data.getHost());
        setCategories(data.getCategories());
        setSrc(data.getSrc());
        resortCategory();
    }

    /**
     * Worked example for one category holding A (tag 1), B (tag 0, xtag "TOP"), C (tag 0, no xtag)
     * and D (dated after today). The category becomes [A, B, C] and D is gone. All becomes [A],
     * then B mixed with the local items, then C. Running this again on its own output treats the
     * old All as an ordinary category, so its items are gathered twice.
     */
    public void resortCategory() {
        Category allCategory = new Category();
        allCategory.setName("All");
        List<Category> temp = new ArrayList<>();

        List<CommonData> topDatas = new ArrayList<>();
        List<CommonData> localTopDatas = new ArrayList<>();
        List<CommonData> onTimeDatas = new ArrayList<>();
        List<CommonData> countDatas = new ArrayList<>();
        for (int y = 0; y < this.categories.size(); y++) {
            Category category = this.categories.get(y);
            List<CommonData> datas = category.getDatas();
            List<CommonData> onTimeDatasOfThisCategory = new ArrayList<>();
            List<CommonData> countDatasOfThisCategory = new ArrayList<>();
            for (CommonData cd : datas) {
                // A null date always passes. Any other date must parse as an int, or
                // NumberFormatException propagates out of resortCategory. Today's string is
                // rebuilt for each item.
                if (cd.getDate() == null || Integer.parseInt(cd.getDate()) <= Integer.parseInt(getTodayString())) {
                    String tag = cd.getXtag();
                    // The match is a case-sensitive substring test, so any xtag containing "TOP"
                    // counts. An item with such an xtag and tag 1 goes into All once, with the
                    // tag-1 items.
                    if (tag != null && tag.contains("TOP") && cd.getTag() != 1) {
                        topDatas.add(cd);
                    } else if (cd.getTag() != 1) {
                        countDatas.add(cd);
                    }
                    // Within each category, tag-1 items come first and every other item follows,
                    // TOP or not.
                    if (cd.getTag() == 1) {
                        onTimeDatas.add(cd);
                        onTimeDatasOfThisCategory.add(cd);
                    } else {
                        countDatasOfThisCategory.add(cd);
                    }
                }
            }
            // Replaces the category's list, so future-dated items are removed from the category
            // too, not only from All.
            category.setDatas(onTimeDatasOfThisCategory);
            category.getDatas().addAll(countDatasOfThisCategory);
            temp.add(category);
        }
        // Local items join the TOP group without the date or tag checks. They are added after the
        // server TOP items and before any shuffle.
        localTopDatas.addAll(CategoryLocal.get().getDatas());
        allCategory.getDatas().addAll(onTimeDatas);
        topDatas.addAll(localTopDatas);
        if (AppConstants.shuffle) {
            Collections.shuffle(topDatas);
        }
        allCategory.getDatas().addAll(topDatas);
        if (AppConstants.shuffle) {
            Collections.shuffle(countDatas);
        }
        allCategory.getDatas().addAll(countDatas);
        // All goes first, followed by the categories in their original order.
        this.categories.clear();
        this.categories.add(0, allCategory);
        this.categories.addAll(temp);
    }

    /**
     * Copies the references into the existing list; the caller's list object is not kept.
     */
    public void setCategories(List<Category> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        String categories = "";
        for (Category cate : this.categories) {
            categories += cate.toString();
        }
        StringBuilder sb = new StringBuilder().append("CategoryData{version='").append(this.version).append('\'').append(", isUpdate=").append(this.isUpdate);
        sb.append(", host='").append(this.host).append('\'');
        return sb.append(", categories=").append(categories).append('}').toString();
    }


    public class Category {
        private List<CommonData> datas = new ArrayList<>();
        private String name;

        public Category() {
        }

        public void addDatas(CommonData commonData) {
            this.datas.add(commonData);
        }

        public List<CommonData> getDatas() {
            return datas;
        }

        public String getName() {
            return name;
        }

        /**
         * Stores the given list itself, so later changes through either reference are shared.
         */
        public void setDatas(List<CommonData> datas) {
            this.datas = datas;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            String datas = "";
            for (CommonData data : this.datas) {
                datas += data.toString();
            }
            StringBuilder sb = new StringBuilder().append("Category{name='").append(this.name).append('\'');
            return sb.append(", datas=").append(datas).append('}').toString();
        }
    }
}
