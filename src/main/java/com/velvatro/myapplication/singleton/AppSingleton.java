/*
 * Keeps process-wide state in one instance: the logged-in user's reply and references to a few
 * live screens, so one screen can reach another directly. The fields are plain, unsynchronized
 * references, and a stored activity stays reachable until it is cleared or replaced.
 */
package com.velvatro.myapplication.singleton;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.velvatro.myapplication.activity.AddressActivity;
import com.velvatro.myapplication.activity.AddressChooseActivity;
import com.velvatro.myapplication.activity.MainActivity;
import com.velvatro.myapplication.bean.LoginResultBean;

/**
 * 全局单例：登录用户和需要互相通知的页面
 */
public class AppSingleton {
    /**
     * Built when the class loads, so getInstance needs no lock and always returns the same object.
     */
    private static final AppSingleton instance = new AppSingleton();

    /**
     * Null until a login stores it and again after clearmLoginResultBean, so readers must check
     * for null.
     */
    private LoginResultBean mLoginResultBean;
    private MainActivity mainActivity;
    private AddressActivity mAddressActivity;
    private AddressChooseActivity mAAddressChooseActivity;
    /**
     * Typed as a plain Activity, unlike the other screen fields, so any activity can be kept here.
     */
    private Activity myCreditActivity;

    private AppSingleton() {
    }

    public static AppSingleton getInstance() {
        return instance;
    }

    public LoginResultBean getmLoginResultBean() {
        return mLoginResultBean;
    }

    public void setmLoginResultBean(LoginResultBean mLoginResultBean) {
        this.mLoginResultBean = mLoginResultBean;
    }

    public void clearmLoginResultBean() {
        mLoginResultBean = null;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public AddressActivity getmAddressActivity() {
        return mAddressActivity;
    }

    public void setmAddressActivity(AddressActivity mAddressActivity) {
        this.mAddressActivity = mAddressActivity;
    }

    public void clearmAddressActivity() {
        mAddressActivity = null;
    }

    public AddressChooseActivity getmAAddressChooseActivity() {
        return mAAddressChooseActivity;
    }

    public void setmAAddressChooseActivity(AddressChooseActivity mAAddressChooseActivity) {
        this.mAAddressChooseActivity = mAAddressChooseActivity;
    }

    public void clearmAAddressChooseActivity() {
        mAAddressChooseActivity = null;
    }

    public Activity getMyCreditActivity() {
        return myCreditActivity;
    }

    /**
     * Neither this field nor mainActivity has a clear method, so passing null is the way to drop
     * them.
     */
    public void setMyCreditActivity(Activity myCreditActivity) {
        this.myCreditActivity = myCreditActivity;
    }

    /**
     * 弹出提示框
     *
     * @param message    提示内容
     * @param cancelable 能否点返回或框外关闭
     */
    public void showDialog(String message, Context context, boolean cancelable) {
        // Built and shown at once. The OK button has no listener, so tapping it only closes the
        // dialog, and the context should be a visible activity because a dialog needs a window.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("确定", null)
                .show();
    }
}
