/*
 * Wraps one set of body measures under data, read through getters only.
 */
package com.velvatro.myapplication.bean;

/**
 * Reply with the user's body measures.
 */
public class GetSizeResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Height, weight and the three girths, plus the usual size.
     */
    public static class DataBean {
        /**
         * Measures that are never set read as 0.0, the double default, so 0.0 cannot be told apart
         * from a missing value.
         */
        private double height;
        private double weight;
        private double bust;
        private double waistline;
        private double hipline;
        /**
         * The usual size as text, or null when absent.
         */
        private String size;

        public double getHeight() {
            return height;
        }

        public double getWeight() {
            return weight;
        }

        public double getBust() {
            return bust;
        }

        public double getWaistline() {
            return waistline;
        }

        public double getHipline() {
            return hipline;
        }

        public String getSize() {
            return size;
        }
    }
}
