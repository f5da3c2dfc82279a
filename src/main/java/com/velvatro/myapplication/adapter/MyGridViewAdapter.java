/*
 * Reuses WardrobeShowAdapter unchanged for another grid; counts, rows and image loading all come
 * from the parent class.
 */
package com.velvatro.myapplication.adapter;

import android.content.Context;

import com.velvatro.myapplication.bean.WardrobeShowResultBean;

import java.util.List;

/*首页gridview的adapter，与衣橱展示的格子相同*/
public class MyGridViewAdapter extends WardrobeShowAdapter {

    public MyGridViewAdapter(Context context, List<WardrobeShowResultBean.DataBean> dataBeans) {
        super(context, dataBeans);
    }
}
