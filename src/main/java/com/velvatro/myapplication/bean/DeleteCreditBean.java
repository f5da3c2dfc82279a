/*
 * Holds one bank id, which starts as an empty string rather than null.
 */
package com.velvatro.myapplication.bean;

public class DeleteCreditBean {
    private String bankid="";

    public String getBankid() {
        return bankid;
    }

    public void setBankid(String bankid) {
        this.bankid = bankid;
    }
}
