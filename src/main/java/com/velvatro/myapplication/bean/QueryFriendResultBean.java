package com.velvatro.myapplication.bean;

import java.util.List;

/**
 * Reply with the balance first, then one row per balance movement.
 */
public class QueryFriendResultBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * An amount in cents, with the phone and time of the movement.
     */
    public static class DataBean {
        /**
         * Cents: 1234 is 12.34. The first row holds the balance and the later rows hold movements.
         */
        private int amount;
        private String telphone;
        private String createtime;

        public int getAmount() {
            return amount;
        }

        public String getTelphone() {
            return telphone;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}
