/*
 * Carries the user id and the id of the order to cancel; each is set by its setter and stays null
 * until then.
 */
package com.velvatro.myapplication.bean;

/**
 * Request body for cancelling an order.
 */
public class CalcleOrderBean {
    private String userid;
    private String orderid;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
