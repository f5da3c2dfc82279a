package com.velvatro.myapplication.bean;

/**
 * Request body for a withdrawal (type "1") or a deposit refund (type "2"); amount in cents.
 */
public class CashBean {
    private String userid;
    /**
     * The amount is a string of cents. For example, 12.50 yuan is sent as "1250".
     */
    private String amount;
    private String bankid;
    private String type;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBankid(String bankid) {
        this.bankid = bankid;
    }

    public void setType(String type) {
        this.type = type;
    }
}
