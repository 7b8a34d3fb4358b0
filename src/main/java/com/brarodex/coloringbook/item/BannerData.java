/*
 * Keeps the banner items and their header values in a lazily created shared instance. init copies
 * version, isUpdate, host and items from another BannerData. The items go through setDatas, which
 * keeps only those allowed for the running AppConstants.versionCode. getDatas returns the live
 * list, so callers see later changes to it.
 */
package com.brarodex.coloringbook.item;

import com.brarodex.coloringbook.config.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class BannerData implements IItemBase {
    private static BannerData instance;
    /**
     * Final and never replaced; setDatas clears it and refills it in place.
     */
    private final List<BannerItem> datas = new ArrayList<>();
    private String host;
    private int isUpdate;
    private String updateAppVersion;
    private String updatePicVersion;
    private String version;

    public static BannerData Instance() {
        if (instance == null) {
            instance = new BannerData();
        }
        return instance;
    }

    public void addBannerItem(BannerItem item) {
        this.datas.add(item);
    }

    public List<BannerItem> getDatas() {
        return datas;
    }

    public String getHost() {
        return host;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public String getUpdateAppVersion() {
        return updateAppVersion;
    }

    public String getUpdatePicVersion() {
        return updatePicVersion;
    }

    @Override
    public String getVersion() {
        return version;
    }

    /**
     * updateAppVersion and updatePicVersion are not copied. Passing this same instance empties the
     * list, because setDatas clears it before reading the source.
     */
    public void init(BannerData bannerData) {
        setVersion(bannerData.getVersion());
        setIsUpdate(bannerData.getIsUpdate());
        setHost(bannerData.getHost());
        setDatas(bannerData.getDatas());
        initHosts();
    }

    public void initHosts() {

    }

    /**
     * An item is dropped when its deprecated version is nonzero and above versionCode, or when its
     * v rule fails. With versionCode 20, version 25 is dropped and version 0 skips that check; v
     * ">=|12" keeps the item and "<|12" drops it. A v with no pipe, a non-numeric number or an
     * unknown operator leaves valid true, so the item is kept. A null datas argument throws after
     * the list has already been cleared.
     */
    public void setDatas(List<BannerItem> datas) {
        this.datas.clear();
        for (BannerItem bi : datas) {
            if (bi.getVersion() != 0 && bi.getVersion() > AppConstants.versionCode) {
                continue;
            }
            // Stays true when v is null or empty, when parsing throws, or when no case matches.
            boolean valid = true;
            try {
                // v 的格式为 "运算符|版本号"，如 ">=|12"
                String v = bi.getV();
                if (v != null && !"".equalsIgnoreCase(v)) {
                    // split takes a regex, so the pipe is escaped. For "a|b|c", only the first two
                    // parts are used.
                    String[] vo = v.split("\\|");
                    String op = vo[0];
                    // Throws ArrayIndexOutOfBoundsException when there is no pipe, and
                    // NumberFormatException for a non-numeric number; both are caught below.
                    int ver = Integer.parseInt(vo[1]);
                    switch (op) {
                        case ">":
                            valid = AppConstants.versionCode > ver;
                            break;
                        case ">=":
                            valid = AppConstants.versionCode >= ver;
                            break;
                        case "=":
                            valid = AppConstants.versionCode == ver;
                            break;
                        case "<":
                            valid = AppConstants.versionCode < ver;
                            break;
                        case "<=":
                            valid = AppConstants.versionCode <= ver;
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (valid) {
                this.datas.add(bi);
            }
        }
    }


    public void setHost(String host) {
        this.host = host;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setUpdateAppVersion(String updateAppVersion) {
        this.updateAppVersion = updateAppVersion;
    }

    public void setUpdatePicVersion(String updatePicVersion) {
        this.updatePicVersion = updatePicVersion;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        String datas = "";
        for (BannerItem bi : this.datas) {
            datas += bi.toString();
        }
        final StringBuilder sb = new StringBuilder("BannerData{");
        sb.append("version='").append(this.version).append('\'');
        sb.append(", host='").append(this.host).append('\'');
        sb.append(", isUpdate=").append(this.isUpdate);
        sb.append(", updatePicVersion").append(updatePicVersion);
        sb.append(", updateAppVersion").append(updateAppVersion);
        sb.append(", datas=").append(datas);
        sb.append('}');
        return sb.toString();
    }


    /**
     * One banner entry. type holds one of the TYPE_ codes below, and nothing in this class checks
     * it.
     */
    public static class BannerItem {
        public static final int TYPE_APP = 2;
        public static final int TYPE_GROUP_ITEMS = 1;
        public static final int TYPE_PAY = 5;
        public static final int TYPE_SHARE = 6;
        public static final int TYPE_SINGLE_ITEM = 3;
        public static final int TYPE_WEB = 4;
        private String banner;
        private String itemId;
        private int type;
        private String url;
        /**
         * A rule in the "operator|number" form, which setDatas checks against versionCode.
         */
        private String v;
        /**
         * 0 means setDatas applies no version limit.
         */
        @Deprecated
        private int version = 0;

        public BannerItem() {
        }

        public String getBanner() {
            return this.banner;
        }

        public String getItemId() {
            return this.itemId;
        }

        public int getType() {
            return this.type;
        }

        public String getUrl() {
            return this.url;
        }

        public String getV() {
            return this.v;
        }

        public int getVersion() {
            return this.version;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setV(String v) {
            this.v = v;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
}
