package com.velvatro.myapplication.bean;

import java.util.List;

/**
 * Reply listing the user's orders, newest first.
 */
public class MyOrderResultBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One order; orderstatus 1 placed, 2 shipped, with the courier code and tracking number.
     */
    public static class DataBean {
        private String orderid;
        /**
         * A reply without orderstatus reads 0, which is neither placed nor shipped.
         */
        private int orderstatus;
        private String sendkdcom;
        private String sendorderno;
        /**
         * cloth is null if the reply has none. Each entry holds one image url.
         */
        private List<ClothBean> cloth;

        public String getOrderid() {
            return orderid;
        }

        public int getOrderstatus() {
            return orderstatus;
        }

        public String getSendkdcom() {
            return sendkdcom;
        }

        public String getSendorderno() {
            return sendorderno;
        }

        public List<ClothBean> getCloth() {
            return cloth;
        }

        /**
         * One cloth of the order, shown by its image.
         */
        public static class ClothBean {
            private String clothurl;

            public String getClothurl() {
                return clothurl;
            }
        }
    }
}
