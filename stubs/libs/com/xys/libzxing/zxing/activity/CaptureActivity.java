/*
 * Stand-in for the QR-code CaptureActivity of the com.xys.libzxing library (not served by any
 * registry here). There is no camera to scan with, so it finishes at once without a result and the
 * caller sees RESULT_CANCELED.
 */
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This stub finishes without scanning, unlike the library's camera scanner.
        finish();
    }
}
