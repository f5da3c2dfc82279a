package com.velvatro.myapplication.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;

/**
 * 微信支付参数：random nonce strings and the MD5 sign of the request fields.
 */
public class DataUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * 商户 API 密钥; it ships empty and is supplied through the "velvatro.wxApiKey" setting.
     */
    private static String getApiKey() {
        return System.getProperty("velvatro.wxApiKey", "");
    }

    /**
     * A random string of letters and digits of the given length.
     */
    public static String getRandomStringByLength(int length) {
        // Letters and digits only, 62 symbols; a length of 0 or less gives an empty string.
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * WeChat pay sign: the non-empty fields joined as k=v&amp;... in key order ("sign" and "key"
     * left out), then "&amp;key=" and the merchant key, MD5 in upper-case hex.
     */
    public static String createSign(SortedMap<Object, Object> parameters) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Object, Object> entry : parameters.entrySet()) {
            String k = String.valueOf(entry.getKey());
            Object v = entry.getValue();
            // Null or empty values and the sign and key entries are skipped, so the sign covers
            // only the fields that are sent.
            if (v != null && !"".equals(v.toString()) && !"sign".equals(k) && !"key".equals(k)) {
                sb.append(k).append("=").append(v).append("&");
            }
        }
        // The key always comes last, after the sorted fields: "a=1&b=2&key=...".
        sb.append("key=").append(getApiKey());
        // md5 returns lower-case hex, and the sign must be upper-case.
        return md5(sb.toString()).toUpperCase();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // & 0xff and %02x give every byte two digits: byte -1 becomes "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
