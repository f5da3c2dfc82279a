package com.velvatro.myapplication.bean;

/**
 * Generic reply: code "0000" is success, otherwise msg says why.
 */
public class ErrorBean {
    /**
     * The code is compared as a string, so "0000" and "0" differ.
     */
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
