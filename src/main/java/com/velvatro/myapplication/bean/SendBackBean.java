package com.velvatro.myapplication.bean;

/**
 * Request body for sending an order back, with courier company and tracking number.
 */
public class SendBackBean {
    private String userid;
    private String orderid;
    /**
     * userid and orderid are strings here, while MyWardrobeRequestBean sends userid as an int.
     */
    private String kdComp;
    private String backorderno;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setKdComp(String kdComp) {
        this.kdComp = kdComp;
    }

    public void setBackorderno(String backorderno) {
        this.backorderno = backorderno;
    }
}
