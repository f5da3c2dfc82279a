/*
 * Builds every backend endpoint once, when the class is initialized, by appending a path to
 * BASE_URL. The fields are plain public statics, so changing BASE_URL later does not change the
 * URLs already built from it. The velvatro.baseUrl property has to be set before this class is
 * first used.
 */
package com.velvatro.myapplication.utils;

/**
 * 接口地址和第三方参数
 * <p>
 * 后台地址取系统属性 velvatro.baseUrl，默认是本机；微信的 AppId 和商户号同样取系统属性。
 */
public class Constants {
    /**
     * Paths are appended with no separator, so the base must end with a slash; with the default,
     * login goes to port 18090 on the local host.
     */
    public static String BASE_URL = System.getProperty("velvatro.baseUrl", "http://127.0.0.1:18090/");
    /**
     * Both WeChat values fall back to an empty string when their property is missing.
     */
    public static String APP_ID = System.getProperty("velvatro.wxAppId", "");
    public static String partnerId = System.getProperty("velvatro.wxPartnerId", "");

    //账户
    public static String login = BASE_URL + "login";
    public static String registered = BASE_URL + "registered";
    public static String getVerifyCode = BASE_URL + "getVerifyCode";
    public static String updatePassword = BASE_URL + "updatePassword";
    public static String updateUserInfo = BASE_URL + "updateUserInfo";
    public static String updateUserimage = BASE_URL + "updateUserimage";
    //用户协议
    public static String protocol = BASE_URL + "protocol.html";

    //衣橱
    public static String activity = BASE_URL + "activity";
    public static String wardrobe = BASE_URL + "wardrobe";
    public static String detailQuery = BASE_URL + "detailQuery";
    public static String vipWardrobe = BASE_URL + "vipWardrobe";
    public static String vipstatus = BASE_URL + "vipstatus";
    public static String collect = BASE_URL + "collect";
    public static String myWardrobe = BASE_URL + "myWardrobe";

    //订单和尺码
    public static String designate = BASE_URL + "designate";
    public static String userOrderQuery = BASE_URL + "userOrderQuery";
    public static String cancelDesignate = BASE_URL + "cancelDesignate";
    public static String repayCloth = BASE_URL + "repayCloth";
    public static String mySizeQuery = BASE_URL + "mySizeQuery";
    public static String mySizeUpdate = BASE_URL + "mySizeUpdate";

    //地址
    public static String userAddress = BASE_URL + "userAddress";
    public static String userAddressInsert = BASE_URL + "userAddressInsert";
    public static String userAddressUpdate = BASE_URL + "userAddressUpdate";
    public static String userAddressDelete = BASE_URL + "userAddressDelete";

    //会员和账户
    public static String isCashPledge = BASE_URL + "isCashPledge";
    public static String unifiedorder = BASE_URL + "unifiedorder";
    public static String aliorder = BASE_URL + "aliorder";
    public static String friendQuery = BASE_URL + "friendQuery";
    public static String userCash = BASE_URL + "userCash";
    public static String querybankcard = BASE_URL + "querybankcard";
    public static String addbankcard = BASE_URL + "addbankcard";
    public static String updatebankcard = BASE_URL + "updatebankcard";
    public static String deletebankcard = BASE_URL + "deletebankcard";
    public static String agencyQuery = BASE_URL + "agencyQuery";
}
