package com.velvatro.myapplication.bean;

import java.util.List;

/**
 * Reply listing the users this user brought in.
 */
public class AgentResultBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One invited user; sunlevel "一级" for direct invites, "二级" for theirs.
     */
    public static class DataBean {
        /**
         * The level is text such as "一级", not a number, so it is compared as a string.
         */
        private String sunlevel;
        private String telphone;
        /**
         * createtime is the reply's own string and is shown as it stands.
         */
        private String createtime;

        public String getSunlevel() {
            return sunlevel;
        }

        public String getTelphone() {
            return telphone;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}
