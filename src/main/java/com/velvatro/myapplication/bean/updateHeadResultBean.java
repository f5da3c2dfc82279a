package com.velvatro.myapplication.bean;

/**
 * Reply to a head image upload.
 */
public class updateHeadResultBean {
    private DataBean data;

    /**
     * data is null unless the reply carried it; check it before reading useriamge.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * The address of the stored head image; the key keeps the "iamge" spelling.
     */
    public static class DataBean {
        private String useriamge;

        public String getUseriamge() {
            return useriamge;
        }
    }
}
