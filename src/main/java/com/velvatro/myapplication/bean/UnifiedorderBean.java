/*
 * Carries a membership payment order as text fields set one by one, with no getters to read them
 * back.
 */
package com.velvatro.myapplication.bean;

/**
 * Request body for a membership payment order; amounts are in cents.
 */
public class UnifiedorderBean {
    private String userid;
    private String goodsname;
    /**
     * Amount and deposit are cent counts written as text, so 30 yuan is sent as "3000".
     */
    private String amount;
    private String buynum;
    private String cashpledge;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBuynum(String buynum) {
        this.buynum = buynum;
    }

    public void setCashpledge(String cashpledge) {
        this.cashpledge = cashpledge;
    }
}
