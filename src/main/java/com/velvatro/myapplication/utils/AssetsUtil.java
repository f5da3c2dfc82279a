/*
 * Loads the bundled city.json asset as text through the context's AssetManager, decoding its bytes
 * as GB2312.
 */
package com.velvatro.myapplication.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {
    private Context mContext;

    public AssetsUtil(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 读取Assets中内容
     *
     * @return city.json 的内容，读取失败时为 null
     */
    public String readAssets() {
        StringBuffer sb = new StringBuffer();
        AssetManager am = mContext.getAssets();
        try {
            InputStream is = am.open("city.json");
            // The buffer is sized from available(), and only the first len bytes of each read are
            // decoded, so a short read converts just the filled part.
            byte[] buffer = new byte[is.available()];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, len, "gb2312"));
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            // If opening or reading fails, the stack trace is printed and null is returned instead
            // of any partial text.
            return null;
        }
        return sb.toString();
    }
}
