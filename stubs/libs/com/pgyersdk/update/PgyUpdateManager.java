/*
 * Stand-in for PgyUpdateManager of the Pgyer SDK (not served by any registry here). The update
 * service cannot be reached, so a check always finds no update and only says so in the log.
 */
package com.pgyersdk.update;

import android.app.Activity;
import android.util.Log;

public class PgyUpdateManager {

    private static final String TAG = "PgyUpdateManager";

    /**
     * 检查更新：此处没有更新服务，结果总是"没有新版本"
     */
    public static void register(Activity activity, String authority) {
        // This stub never checks online, unlike the Pgyer SDK.
        Log.i(TAG, "update check for " + activity.getPackageName() + " (" + authority
                + "): no update service available, no update found");
    }
}
