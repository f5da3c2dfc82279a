package com.velvatro.myapplication.listener;

import com.velvatro.myapplication.bean.GetAddressResultBean;

public interface OnCheckChangeListener {
    /**
     * Gives the chosen address entry along with the isdefault value to set on it.
     */
    public void oncheckChange(GetAddressResultBean.DataBean selectData, int isDefault);
}
