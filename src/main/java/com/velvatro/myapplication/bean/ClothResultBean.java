/*
 * Wraps one cloth's details under data: text fields, three int codes, a stock count for each of
 * seven sizes and a list of strings in clothImgs. All of them are read through getters only.
 */
package com.velvatro.myapplication.bean;

import java.util.List;

/**
 * Reply with the details of one cloth.
 */
public class ClothResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Cloth details; season, part and scene are codes, and each *num is the stock of that size.
     */
    public static class DataBean {
        private String clothname;
        private String clothcode;
        private String fashion;
        private String material;
        /**
         * Int fields that are never set read as 0, the Java default, and the stock counts below do
         * the same.
         */
        private int clothseason;
        private int clothpart;
        private int clothscene;
        /**
         * The counts are declared S, M, L, XS, XL, XXS, XXL, which is not size order, so code that
         * walks the sizes should go by getter name. A count of 0 means no stock for that size.
         */
        private int snum;
        private int mnum;
        private int lnum;
        private int xsnum;
        private int xlnum;
        private int xxsnum;
        private int xxlnum;
        /**
         * Stays null if never set, so check it before iterating.
         */
        private List<String> clothImgs;

        public String getClothname() {
            return clothname;
        }

        public String getClothcode() {
            return clothcode;
        }

        public String getFashion() {
            return fashion;
        }

        public String getMaterial() {
            return material;
        }

        public int getClothseason() {
            return clothseason;
        }

        public int getClothpart() {
            return clothpart;
        }

        public int getClothscene() {
            return clothscene;
        }

        public int getSnum() {
            return snum;
        }

        public int getMnum() {
            return mnum;
        }

        public int getLnum() {
            return lnum;
        }

        public int getXsnum() {
            return xsnum;
        }

        public int getXlnum() {
            return xlnum;
        }

        public int getXxsnum() {
            return xxsnum;
        }

        public int getXxlnum() {
            return xxlnum;
        }

        public List<String> getClothImgs() {
            return clothImgs;
        }
    }
}
