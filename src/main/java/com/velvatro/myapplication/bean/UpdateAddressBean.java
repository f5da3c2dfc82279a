/*
 * Describes one edited address: addresid picks the stored address to change, and the other fields
 * carry its new contact and location.
 */
package com.velvatro.myapplication.bean;

/**
 * Request body for changing an address; isdefault 1 makes it the default.
 */
public class UpdateAddressBean {
    private String userid;
    /**
     * An int, so an id that was never set goes out as 0 rather than null.
     */
    private int addresid;
    private String personname;
    private String persongphone;
    private String province;
    private String city;
    private String area;
    private String detail;
    /**
     * Also an int that is 0 when never set; only the value 1 is documented as making this address
     * the default.
     */
    private int isdefault;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setAddresid(int addresid) {
        this.addresid = addresid;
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

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }
}
