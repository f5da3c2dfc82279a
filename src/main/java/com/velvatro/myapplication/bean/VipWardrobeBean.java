package com.velvatro.myapplication.bean;

/**
 * Request body for one page of the VIP clothes.
 */
public class VipWardrobeBean {
    /**
     * No userid here, unlike MyWardrobeRequestBean; both ints default to 0.
     */
    private int currentpage;
    private int pagesize;

    public void setCurrentpage(int currentpage) {
        this.currentpage = currentpage;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }
}
