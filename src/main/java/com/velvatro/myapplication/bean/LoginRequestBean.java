/*
 * Holds the phone number and password for one login request; each stays null until its setter
 * runs.
 */
package com.velvatro.myapplication.bean;

/**
 * Request body for logging in.
 */
public class LoginRequestBean {
    private String telphone;
    private String password;

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
