/*
 * Holds a user id, cloth id, cloth size and address id, all as strings that stay null until their
 * setters run; unlike AddClothBean, the ids here are strings and no default size is set.
 */
package com.velvatro.myapplication.bean;

public class DesignateBean {
    private String userid;
    private String clothid;
    private String clothsize;
    private String addresid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getClothid() {
        return clothid;
    }

    public void setClothid(String clothid) {
        this.clothid = clothid;
    }

    public String getClothsize() {
        return clothsize;
    }

    public void setClothsize(String clothsize) {
        this.clothsize = clothsize;
    }

    public String getAddresid() {
        return addresid;
    }

    public void setAddresid(String addresid) {
        this.addresid = addresid;
    }
}
