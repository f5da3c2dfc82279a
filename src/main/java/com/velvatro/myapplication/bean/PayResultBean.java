package com.velvatro.myapplication.bean;

/**
 * Reply to a WeChat Pay order request.
 */
public class PayResultBean {
    private DataBean data;

    /**
     * There is no setter, so data stays null unless the reply filled it; check it before
     * getPrepayId().
     */
    public DataBean getData() {
        return data;
    }

    /**
     * The prepay id that the WeChat payment request needs.
     */
    public static class DataBean {
        private String prepayId;

        public String getPrepayId() {
            return prepayId;
        }
    }
}
