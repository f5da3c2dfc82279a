/*
 * Holds filter and paging values: user id, cloth size, name, season, part and scene as strings,
 * plus a recommend type, a page number and a page size as ints. Each string starts empty and each
 * int at 0, so no getter returns null unless a setter was given null.
 */
package com.velvatro.myapplication.bean;

public class WardrobeShowRequestBean {
    private String userid="";
    private String clothsize="";
    private String clothname="";
    private String clothseason="";
    private String clothpart="";
    private String clothscene="";
    private int recomtype=0;
    /**
     * Paging starts at page 0 with a page size of 0 unless both setters are called.
     */
    private int currentpage=0;
    private int pagesize=0;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getClothsize() {
        return clothsize;
    }

    public void setClothsize(String clothsize) {
        this.clothsize = clothsize;
    }

    public String getClothname() {
        return clothname;
    }

    public void setClothname(String clothname) {
        this.clothname = clothname;
    }

    public String getClothseason() {
        return clothseason;
    }

    public void setClothseason(String clothseason) {
        this.clothseason = clothseason;
    }

    public String getClothpart() {
        return clothpart;
    }

    public void setClothpart(String clothpart) {
        this.clothpart = clothpart;
    }

    public String getClothscene() {
        return clothscene;
    }

    public void setClothscene(String clothscene) {
        this.clothscene = clothscene;
    }

    public int getRecomtype() {
        return recomtype;
    }

    public void setRecomtype(int recomtype) {
        this.recomtype = recomtype;
    }

    public int getCurrentpage() {
        return currentpage;
    }

    public void setCurrentpage(int currentpage) {
        this.currentpage = currentpage;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }
}
