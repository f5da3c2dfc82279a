/*
 * Shows a fixed return-address screen: it sets layout and title and binds views, with no input or
 * network logic.
 */
package com.velvatro.myapplication.activity;

import android.os.Bundle;

import com.velvatro.myapplication.R;

import org.xutils.x;

public class SendbackAddressActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.send_back_address);
        setMidTitle("寄回地址");
        x.view().inject(this);
    }
}
