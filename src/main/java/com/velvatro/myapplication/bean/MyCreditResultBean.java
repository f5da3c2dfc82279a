package com.velvatro.myapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply listing the user's bank cards.
 */
public class MyCreditResultBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One bank card; Serializable so it can be passed to the edit screen.
     */
    public static class DataBean implements Serializable {
        /**
         * bankid is a String, the same type CashBean.setBankid takes.
         */
        private String bankid;
        private String bankcard;
        private String name;
        private String telphone;
        private String bankname;

        public String getBankid() {
            return bankid;
        }

        public String getBankcard() {
            return bankcard;
        }

        public String getName() {
            return name;
        }

        public String getTelphone() {
            return telphone;
        }

        public String getBankname() {
            return bankname;
        }
    }
}
