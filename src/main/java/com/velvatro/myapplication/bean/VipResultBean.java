/*
 * Models a VIP cloth listing: a code, a message and a page count as strings, and a list of
 * DataBean entries. VipWardrobeAdapter takes that list and, for each entry, shows clothname,
 * clothremark, clothsize and the image at clothimageurl. It then splits adurls into up to three ad
 * images. Both classes implement Serializable.
 */
package com.velvatro.myapplication.bean;

import java.io.Serializable;
import java.util.List;

public class VipResultBean implements Serializable {
    /**
     * code : 1
     * msg : ok
     * totalpage : null
     */

    private String code;
    private String msg;
    private String totalpage;
    /**
     * VipWardrobeAdapter keeps whatever list it is given by reference and indexes into it by row
     * position.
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

    public static class DataBean implements Serializable {

        /**
         * Several image urls packed into one string with "$|$" between them; VipWardrobeAdapter
         * splits it and shows at most the first three, so "a$|$b" fills two slots and empties the
         * third.
         */
        private String adurls;
        private String clothid;
        private String clothimageurl;
        private String clothname;
        private String clothremark;
        private String clothsize;
        /**
         * Not read by VipWardrobeAdapter.
         */
        private String detailurls;
        /**
         * An int here, while MyWardrobeResultBean.DataBean keeps isvip as a String.
         */
        private int isvip;
        /**
         * An int, like recomtype in WardrobeShowRequestBean.
         */
        private int recomtype;
        private int totalnum;

        public String getAdurls() {
            return adurls;
        }

        public void setAdurls(String adurls) {
            this.adurls = adurls;
        }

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

        public String getDetailurls() {
            return detailurls;
        }

        public void setDetailurls(String detailurls) {
            this.detailurls = detailurls;
        }

        public int getIsvip() {
            return isvip;
        }

        public void setIsvip(int isvip) {
            this.isvip = isvip;
        }

        public int getTotalnum() {
            return totalnum;
        }

        public void setTotalnum(int totalnum) {
            this.totalnum = totalnum;
        }

        public int getRecomtype() {
            return recomtype;
        }

        public void setRecomtype(int recomtype) {
            this.recomtype = recomtype;
        }
    }
}
