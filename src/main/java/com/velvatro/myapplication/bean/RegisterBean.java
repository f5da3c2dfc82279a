/*
 * Collects a registration request through five setters and has no getters, so its values leave the
 * object only when the whole object is turned into a request body.
 */
package com.velvatro.myapplication.bean;

/**
 * Request body for registering, with the SMS code and its token.
 */
public class RegisterBean {
    private String telphone;
    private String password;
    private String recommender;
    private String verifycode;
    private String smstoken;

    /**
     * Every field starts out null, and a setter that is never called leaves its field null.
     */
    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRecommender(String recommender) {
        this.recommender = recommender;
    }

    public void setVerifycode(String verifycode) {
        this.verifycode = verifycode;
    }

    public void setSmstoken(String smstoken) {
        this.smstoken = smstoken;
    }
}
