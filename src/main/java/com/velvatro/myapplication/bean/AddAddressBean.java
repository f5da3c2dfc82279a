/*
 * Holds a new delivery address, filled in through setters only; nothing here reads the fields
 * back, and any field not set stays null. The contact phone field is spelled persongphone, the
 * same as in GetAddressResultBean.DataBean.
 */
package com.velvatro.myapplication.bean;

/**
 * Request body for adding a delivery address.
 */
public class AddAddressBean {
    private String userid;
    private String personname;
    private String persongphone;
    private String province;
    private String city;
    private String area;
    private String detail;
    /**
     * A free-text note; the address list reply has no matching field.
     */
    private String remark;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setPersonname(String personname) {
        this.personname = personname;
    }

    public void setPersongphone(String persongphone) {
        this.persongphone = persongphone;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
