/*
 * Keeps the running Application in a static field and starts xUtils when the process begins.
 * getInstance returns null before onCreate runs.
 */
package com.velvatro.myapplication.application;

import android.app.Application;

import org.xutils.x;

/**
 * 应用入口：保存应用实例并初始化 xUtils
 */
public class CoreApplication extends Application {
    private static CoreApplication instance;

    public static CoreApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
    }
}
