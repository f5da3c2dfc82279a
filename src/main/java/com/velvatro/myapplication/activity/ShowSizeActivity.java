/*
 * Shows a static size-chart screen: it sets layout and title and binds views, with no further
 * logic.
 */
package com.velvatro.myapplication.activity;

import android.os.Bundle;

import com.velvatro.myapplication.R;

import org.xutils.x;

public class ShowSizeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.activity_show_size);
        x.view().inject(this);
        setMidTitle("尺码表");
    }
}
