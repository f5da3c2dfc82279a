package com.velvatro.myapplication.bean;

/**
 * Reply telling whether the deposit still has to be paid.
 */
public class isYjResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * isCashPledge 0 when the deposit is paid, else 1.
     */
    public static class DataBean {
        /**
         * Read it inverted: 0 means paid and 1 means the deposit is still owed.
         */
        private int isCashPledge;

        public int getIsCashPledge() {
            return isCashPledge;
        }
    }
}
