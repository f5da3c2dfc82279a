package com.velvatro.myapplication.bean;

/**
 * Reply to placing an order: code "0000" is success, "0038" means clothes are still out.
 */
public class OrderResultBean {
    /**
     * Compare code as a string: "0000" and "0038" keep their leading zeros.
     */
    private String code;

    public String getCode() {
        return code;
    }
}
