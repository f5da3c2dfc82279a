package com.velvatro.myapplication.bean;

import java.util.List;

/**
 * Reply with one page of catalogue clothes and the page count.
 */
public class WardrobeShowResultBean {
    /**
     * Counts pages, not clothes; data holds only the page that was asked for.
     */
    private int totalpage;
    private List<DataBean> data;

    public int getTotalpage() {
        return totalpage;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One cloth of the catalogue, shown by image, name and remark.
     */
    public static class DataBean {
        /**
         * clothid is a string, while ids in other beans, such as addresid, are ints.
         */
        private String clothid;
        private String clothimageurl;
        private String clothname;
        private String clothremark;

        public String getClothid() {
            return clothid;
        }

        public String getClothimageurl() {
            return clothimageurl;
        }

        public String getClothname() {
            return clothname;
        }

        public String getClothremark() {
            return clothremark;
        }
    }
}
