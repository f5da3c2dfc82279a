/*
 * Mutable holder of a user id, a cloth id, an open type and a cloth size, read and written only
 * through its getters and setters.
 */
package com.velvatro.myapplication.bean;

public class AddClothBean {

    /**
     * userid : 1
     * clothid : 2
     * opentype : 1
     * clothsize : A
     */

    private int userid;
    private int clothid;
    private int opentype;
    /**
     * Starts as "A", so a holder whose setter is never called still carries that size.
     */
    private String clothsize = "A";

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getClothid() {
        return clothid;
    }

    public void setClothid(int clothid) {
        this.clothid = clothid;
    }

    public int getOpentype() {
        return opentype;
    }

    public void setOpentype(int opentype) {
        this.opentype = opentype;
    }

    public String getClothsize() {
        return clothsize;
    }

    public void setClothsize(String clothsize) {
        this.clothsize = clothsize;
    }
}
