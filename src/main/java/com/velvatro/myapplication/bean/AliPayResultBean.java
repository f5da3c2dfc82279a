package com.velvatro.myapplication.bean;

/**
 * Reply to an Alipay order request.
 */
public class AliPayResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * result is the signed order string handed to Alipay.
     */
    public static class DataBean {
        /**
         * The signed string is passed on unchanged, since any change breaks its signature.
         */
        private String result;

        public String getResult() {
            return result;
        }
    }
}
