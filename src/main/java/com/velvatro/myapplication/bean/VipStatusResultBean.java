package com.velvatro.myapplication.bean;

/**
 * Reply with the user's membership state.
 */
public class VipStatusResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * isvip 0 none, 1 member, 2 VIP; isannualfee 2 when the annual fee is paid; vipend the end date.
     */
    public static class DataBean {
        private int isvip;
        /**
         * Only 2 means paid, so test isannualfee == 2, not just nonzero.
         */
        private int isannualfee;
        /**
         * A date as text, kept as the reply gave it.
         */
        private String vipend;

        public int getIsvip() {
            return isvip;
        }

        public int getIsannualfee() {
            return isannualfee;
        }

        public String getVipend() {
            return vipend;
        }
    }
}
