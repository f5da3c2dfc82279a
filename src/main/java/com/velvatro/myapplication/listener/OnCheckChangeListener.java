package com.velvatro.myapplication.listener;

import com.velvatro.myapplication.bean.GetAddressResultBean;

public interface OnCheckChangeListener {
    /**
     * Gives the chosen address entry along with its list position.
     */
    public void oncheckChange(GetAddressResultBean.DataBean selectData, int position);
}
