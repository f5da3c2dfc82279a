/*
 * Untitled dialog that shows the send_back_address layout; a touch outside the dialog closes it.
 */
package com.velvatro.myapplication.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.velvatro.myapplication.R;

/**
 * 寄回地址：shows the fixed return address from layout send_back_address.
 */
public class SendBackDialog extends Dialog {

    public SendBackDialog(Context context) {
        super(context);
        // This must run before setContentView, which fixes the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.send_back_address);
        setCanceledOnTouchOutside(true);
    }
}
