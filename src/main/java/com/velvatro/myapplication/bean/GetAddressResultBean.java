/*
 * Wraps the address list under data, with each DataBean read through getters. isdefault is the one
 * field with a setter, so the client can change the default flag after the reply arrives.
 */
package com.velvatro.myapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply listing the user's delivery addresses.
 */
public class GetAddressResultBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One address; Serializable so it can be passed between screens. isdefault 1 marks the default.
     */
    public static class DataBean implements Serializable {
        /**
         * The id that DeleteAddressBean sends back to remove this address.
         */
        private int addresid;
        private String personname;
        private String persongphone;
        private String province;
        private String city;
        private String area;
        private String detail;
        private int isdefault;

        public int getAddresid() {
            return addresid;
        }

        public String getPersonname() {
            return personname;
        }

        public String getPersongphone() {
            return persongphone;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getDetail() {
            return detail;
        }

        public int getIsdefault() {
            return isdefault;
        }

        /**
         * Lets the client move the default flag locally, for example 1 on the chosen address and 0
         * on the rest. Nothing here keeps it to a single default.
         */
        public void setIsdefault(int isdefault) {
            this.isdefault = isdefault;
        }
    }
}
