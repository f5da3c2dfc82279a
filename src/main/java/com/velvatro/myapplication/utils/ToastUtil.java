/*
 * Shows a toast in one call; duration is a Toast length such as Toast.LENGTH_SHORT.
 */
package com.velvatro.myapplication.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
