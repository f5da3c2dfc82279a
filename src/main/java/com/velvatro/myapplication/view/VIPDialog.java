package com.velvatro.myapplication.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.velvatro.myapplication.R;

/**
 * 会员码输入框：an EditText for the code and a confirm button that calls the given listener.
 */
public class VIPDialog extends Dialog {

    private EditText vipCode;

    public VIPDialog(Context context, View.OnClickListener onClickListener) {
        super(context);
        // Must precede setContentView, which fails once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vip);
        vipCode = (EditText) findViewById(R.id.vipCode);
        // The listener receives the submit button's view, not the code. The field is read from
        // vipCode.
        findViewById(R.id.vipSubmit).setOnClickListener(onClickListener);
    }

    /**
     * Fills the code field, for example with a scanned code.
     */
    public void setEdit(String code) {
        vipCode.setText(code);
        // Puts the cursor after the filled code instead of at its start.
        vipCode.setSelection(vipCode.getText().length());
    }
}
