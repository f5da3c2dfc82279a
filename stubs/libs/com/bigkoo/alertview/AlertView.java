/*
 * Stand-in for the AlertView of the com.bigkoo.alertview library (not served by any registry here):
 * a plain android.app.AlertDialog listing the destructive entries then the others (numbered from 0 in
 * that order), with the cancel text as the negative button. Cancel, by button or back key, reports -1.
 * The app only shows action sheets, with no message.
 */
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

public class AlertView {

    public enum Style {
        ActionSheet
    }

    private final AlertDialog.Builder mBuilder;

    /**
     * msg and style are ignored in this stub, unlike the library, which shows the message and lays
     * the dialog out by style.
     */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        List<String> items = new ArrayList<String>();
        if (destructive != null) {
            for (String s : destructive) {
                items.add(s);
            }
        }
        if (others != null) {
            for (String s : others) {
                items.add(s);
            }
        }
        mBuilder = new AlertDialog.Builder(context);
        if (title != null) {
            mBuilder.setTitle(title);
        }
        mBuilder.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, which);
                }
            }
        });
        if (cancel != null) {
            mBuilder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(AlertView.this, -1);
                    }
                }
            });
        }
        mBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, -1);
                }
            }
        });
    }

    /**
     * 显示对话框
     */
    public void show() {
        mBuilder.show();
    }
}
