/*
 * Holds one cloth id, which starts as an empty string rather than null.
 */
package com.velvatro.myapplication.bean;

public class ClouthDetailBean {
    private String clothid="";

    public String getClothid() {
        return clothid;
    }

    public void setClothid(String clothid) {
        this.clothid = clothid;
    }
}
