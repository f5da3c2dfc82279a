package com.velvatro.myapplication.bean;

/**
 * Request body for the membership state; the key is userId, unlike the other beans.
 */
public class VipStatusBean {
    /**
     * Keep the capital I: this body sends userId, not userid.
     */
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
