/*
 * Maps the reply that lists membership plans: data holds one DataBean per plan, and every plan
 * value is kept as a string, so no amount is parsed here.
 */
package com.velvatro.myapplication.bean;

import java.util.List;

/**
 * The membership plans shown on the VIP screen.
 */
public class VIPListBean {
    private List<DataBean> data;

    /**
     * Returns the list as held; it stays null when the reply had no data to fill it.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * One plan; all values are display text, money and yj with a leading "¥".
     */
    public static class DataBean {
        /**
         * time has no getter, so it is filled but never read through this class.
         */
        private String time;
        private String content;
        /**
         * money and yj already carry the currency sign, so prefixing one again for display would
         * show it twice.
         */
        private String money;
        private String yj;
        private String yf;
        private String qxf;
        private String yhj;
        private String realNum;
        private String total;

        public String getContent() {
            return content;
        }

        public String getMoney() {
            return money;
        }

        public String getYj() {
            return yj;
        }

        public String getYf() {
            return yf;
        }

        public String getQxf() {
            return qxf;
        }

        public String getYhj() {
            return yhj;
        }

        public String getRealNum() {
            return realNum;
        }

        public String getTotal() {
            return total;
        }
    }
}
