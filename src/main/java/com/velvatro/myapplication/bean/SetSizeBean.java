/*
 * Gathers the user's measures for a size update; it has setters only, so the values are written
 * here and read only when the object is serialized.
 */
package com.velvatro.myapplication.bean;

/**
 * Request body for saving body measures; a measure left unset is not sent.
 */
public class SetSizeBean {
    private String userid;
    /**
     * Boxed rather than a primitive, so a measure the user skipped stays null instead of
     * defaulting to 0.0.
     */
    private Double height;
    private Double weight;
    private Double bust;
    private Double waistline;
    private Double hipline;
    private String size;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setBust(Double bust) {
        this.bust = bust;
    }

    public void setWaistline(Double waistline) {
        this.waistline = waistline;
    }

    public void setHipline(Double hipline) {
        this.hipline = hipline;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
