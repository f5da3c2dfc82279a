/*
 * Deposit refund confirmation dialog built in its constructor; the positive button wraps the
 * caller's no-argument OnSubmitClick in a dialog listener.
 */
package com.velvatro.myapplication.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velvatro.myapplication.listener.OnSubmitClick;

/**
 * 退还押金确认框：确定 calls OnSubmitClick.onClick(), 取消 only closes it.
 */
public class YJDialog extends AlertDialog {

    public YJDialog(Context context, final OnSubmitClick onSubmitClick) {
        super(context);
        setMessage("确认退还押金？");
        // The cast picks the listener overload of setButton; a null listener still lets the button
        // close the dialog.
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog and button arguments are dropped, and the AlertDialog closes itself
                // once the callback returns.
                onSubmitClick.onClick();
            }
        });
    }
}
