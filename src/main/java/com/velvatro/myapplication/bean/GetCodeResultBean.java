package com.velvatro.myapplication.bean;

/**
 * Reply to an SMS code request.
 */
public class GetCodeResultBean {
    /**
     * data is null if the reply has none, so check it before reading smstoken.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The token to send back together with the SMS code.
     */
    public static class DataBean {
        private String smstoken;

        public String getSmstoken() {
            return smstoken;
        }
    }
}
