package com.velvatro.myapplication.bean;

/**
 * Request body for deleting one address of the user.
 */
public class DeleteAddressBean {
    private String userid;
    /**
     * addresid is an int, the same value GetAddressResultBean.DataBean.getAddresid gives.
     */
    private int addresid;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setAddresid(int addresid) {
        this.addresid = addresid;
    }
}
