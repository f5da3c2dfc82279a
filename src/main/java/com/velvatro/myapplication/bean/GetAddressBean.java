package com.velvatro.myapplication.bean;

/**
 * Request body with the user id, for the address list and the size query.
 */
public class GetAddressBean {
    /**
     * Left unset, userid stays null.
     */
    private String userid;

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
