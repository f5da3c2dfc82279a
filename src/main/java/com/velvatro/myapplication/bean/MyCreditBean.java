package com.velvatro.myapplication.bean;

/**
 * Request body for the user's bank cards.
 */
public class MyCreditBean {
    /**
     * Left unset, userid stays null.
     */
    private String userid;

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
