/*
 * Models a wardrobe listing result: a string code and message, a page count held as a string, and
 * a list of DataBean entries, each describing one cloth. Both the outer class and DataBean
 * implement Serializable, which Java serialization requires of every object it writes. The data
 * list serializes only if its runtime implementation is serializable as well.
 */
package com.velvatro.myapplication.bean;

import java.io.Serializable;
import java.util.List;

public class MyWardrobeResultBean implements Serializable {

    /**
     * code : 1
     * data : [{"clothid":"XM2015101700001","clothimageurl":"/shirt/XM2015101700001.png","clothname":"合身T恤","clothremark":"12","clothsize":"A"}]
     * msg : ok
     * totalpage : null
     */

    private String code;
    private String msg;
    /**
     * A String here, where LoginResultBean declares totalpage as Object; the sample value is null.
     */
    private String totalpage;
    /**
     * Null until set; no empty list is created by default.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(String totalpage) {
        this.totalpage = totalpage;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One wardrobe entry; besides the five fields in the sample below it carries isvip, totalnum,
     * orderid and issure, and the three ints read 0 when never set.
     */
    public static class DataBean implements Serializable {
        /**
         * clothid : XM2015101700001
         * clothimageurl : /shirt/XM2015101700001.png
         * clothname : 合身T恤
         * clothremark : 12
         * clothsize : A
         */

        private String clothid;
        /**
         * The sample value is a path that begins with a slash and has no host.
         */
        private String clothimageurl;
        private String clothname;
        private String clothremark;
        private String clothsize;
        /**
         * A String here, while VipResultBean.DataBean declares isvip as an int.
         */
        private String isvip;
        private int totalnum;
        private int orderid;
        private int issure;

        public String getClothid() {
            return clothid;
        }

        public void setClothid(String clothid) {
            this.clothid = clothid;
        }

        public String getClothimageurl() {
            return clothimageurl;
        }

        public void setClothimageurl(String clothimageurl) {
            this.clothimageurl = clothimageurl;
        }

        public String getClothname() {
            return clothname;
        }

        public void setClothname(String clothname) {
            this.clothname = clothname;
        }

        public String getClothremark() {
            return clothremark;
        }

        public void setClothremark(String clothremark) {
            this.clothremark = clothremark;
        }

        public String getClothsize() {
            return clothsize;
        }

        public void setClothsize(String clothsize) {
            this.clothsize = clothsize;
        }

        public int getIssure() {
            return issure;
        }

        public void setIssure(int issure) {
            this.issure = issure;
        }

        public int getOrderid() {
            return orderid;
        }

        public void setOrderid(int orderid) {
            this.orderid = orderid;
        }

        public int getTotalnum() {
            return totalnum;
        }

        public void setTotalnum(int totalnum) {
            this.totalnum = totalnum;
        }

        public String getIsvip() {
            return isvip;
        }

        public void setIsvip(String isvip) {
            this.isvip = isvip;
        }
    }
}
