/*
 * Collects a card through setters only, and fields not set stay null. bankcard, bankname, name and
 * telphone share their names with MyCreditResultBean.DataBean, so a card's fields map across by
 * name.
 */
package com.velvatro.myapplication.bean;

/**
 * Request body for adding or changing a bank card.
 */
public class AddCreditBean {
    private String userid;
    private String bankcard;
    private String bankname;
    private String name;
    private String telphone;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setBankcard(String bankcard) {
        this.bankcard = bankcard;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }
}
