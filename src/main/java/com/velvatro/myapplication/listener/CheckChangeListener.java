package com.velvatro.myapplication.listener;

import java.util.ArrayList;

//选中的实体类选框监听状态
public interface CheckChangeListener {
    /**
     * checkIds holds the checked normal item ids, and vipCheckIds holds the checked VIP ids.
     */
    public void oncheckChange(boolean isCheck, int position, ArrayList<String> checkIds, ArrayList<String> vipCheckIds, boolean isVip);
}
