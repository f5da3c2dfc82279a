package com.velvatro.myapplication.bean;

import java.util.List;

/**
 * Reply listing the home page banners.
 */
public class ActivityResultBean {
    /**
     * Nothing here sets data, so it stays null unless the reply fills it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One banner: its name, the page it opens and its image.
     */
    public static class DataBean {
        private String acname;
        private String acurl;
        private String acimageurl;

        public String getAcname() {
            return acname;
        }

        public String getAcurl() {
            return acurl;
        }

        public String getAcimageurl() {
            return acimageurl;
        }
    }
}
