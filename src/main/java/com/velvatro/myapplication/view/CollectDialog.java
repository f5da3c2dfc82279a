/*
 * Order confirmation dialog built entirely in its constructor; the caller's listener receives the
 * dialog and the positive button's id.
 */
package com.velvatro.myapplication.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 下单确认框：确定 calls the listener with BUTTON_POSITIVE, 取消 only closes it.
 */
public class CollectDialog extends AlertDialog {

    public CollectDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        super(context);
        setMessage("确认下单？");
        // A null listener still lets the button close the dialog; the cast picks the listener
        // overload of setButton over the Message one.
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, "确定", onClickListener);
    }
}
