package com.velvatro.myapplication.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers for sharing.
 */
public class Util {

    /**
     * Compresses the bitmap as PNG into a byte array; recycles it afterwards when needRecycle.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycle only after compress, because bmp cannot be used once recycled.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
