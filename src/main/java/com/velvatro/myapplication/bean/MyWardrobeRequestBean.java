package com.velvatro.myapplication.bean;

/**
 * Request body for one page of the user's wardrobe.
 */
public class MyWardrobeRequestBean {
    /**
     * The ints stay 0 when a setter is not called, and this class has no getters.
     */
    private int userid;
    private int currentpage;
    private int pagesize;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setCurrentpage(int currentpage) {
        this.currentpage = currentpage;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }
}
