/*
 * Models a result made of a string code, a message, an untyped page count and one nested DataBean
 * of user details. The outer class only wraps the nested one, which carries the account fields,
 * VIP start, end and status, an access token, a QR url, an address id and an annual fee. Fields
 * typed Object take whatever value is set, null included, so a reader has to check the runtime
 * type and cast before using them.
 */
package com.velvatro.myapplication.bean;

public class LoginResultBean {


    /**
     * code : 1
     * msg : ok
     * totalpage : null
     */

    private String code;
    /**
     * A single nested object, not a list as in the other result beans; it is null until set.
     */
    private DataBean data;
    private String msg;
    /**
     * Declared Object because the sample value is null; any read needs a type check and a cast.
     */
    private Object totalpage;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(Object totalpage) {
        this.totalpage = totalpage;
    }

    /**
     * Holds the account details found under data; its int fields read 0 and its object fields null
     * when never set.
     */
    public static class DataBean {
        
        private int id;
        private String password;
        private int recommender;
        private Object remark;
        private String telphone;
        private int useamont;
        /**
         * The explicit 0 matches what an unset int field already holds.
         */
        private int userage=0;
        private Object useremail;
        /**
         * A String, while userimage below is an Object; the two fields are separate and neither
         * setter writes the other.
         */
        private String useriamge;
        private Object userimage;
        private String username;
        private int usersex;
        /**
         * VIP end and start are kept as raw strings; nothing in this class parses or compares
         * them.
         */
        private String vipend;
        /**
         * Object-typed, so a reader checks its runtime type before using it.
         */
        private Object viplevel;
        private String vipstart;
        private int vipstatus;
        private String accessToken;
        private String qrurl;
        /**
         * Object-typed like viplevel, so it may hold a value of any type, or null.
         */
        private Object addressid;//地址id
        private int annualfee;//年费

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public Object getAddressid() {
            return addressid;
        }

        public void setAddressid(Object addressid) {
            this.addressid = addressid;
        }

        public int getAnnualfee() {
            return annualfee;
        }

        public void setAnnualfee(int annualfee) {
            this.annualfee = annualfee;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getQrurl() {
            return qrurl;
        }

        public void setQrurl(String qrurl) {
            this.qrurl = qrurl;
        }

        public int getRecommender() {
            return recommender;
        }

        public void setRecommender(int recommender) {
            this.recommender = recommender;
        }

        public Object getRemark() {
            return remark;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public String getTelphone() {
            return telphone;
        }

        public void setTelphone(String telphone) {
            this.telphone = telphone;
        }

        public int getUseamont() {
            return useamont;
        }

        public void setUseamont(int useamont) {
            this.useamont = useamont;
        }

        public int getUserage() {
            return userage;
        }

        public void setUserage(int userage) {
            this.userage = userage;
        }

        public Object getUseremail() {
            return useremail;
        }

        public void setUseremail(Object useremail) {
            this.useremail = useremail;
        }

        public String getUseriamge() {
            return useriamge;
        }

        public void setUseriamge(String useriamge) {
            this.useriamge = useriamge;
        }

        public Object getUserimage() {
            return userimage;
        }

        public void setUserimage(Object userimage) {
            this.userimage = userimage;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getUsersex() {
            return usersex;
        }

        public void setUsersex(int usersex) {
            this.usersex = usersex;
        }

        public String getVipend() {
            return vipend;
        }

        public void setVipend(String vipend) {
            this.vipend = vipend;
        }

        public Object getViplevel() {
            return viplevel;
        }

        public void setViplevel(Object viplevel) {
            this.viplevel = viplevel;
        }

        public String getVipstart() {
            return vipstart;
        }

        public void setVipstart(String vipstart) {
            this.vipstart = vipstart;
        }

        public int getVipstatus() {
            return vipstatus;
        }

        public void setVipstatus(int vipstatus) {
            this.vipstatus = vipstatus;
        }
    }
}
