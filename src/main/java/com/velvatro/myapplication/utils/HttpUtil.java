/*
 * Wraps the xUtils HTTP client so a caller passes request params and one listener, and each xUtils
 * callback is forwarded unchanged to the matching listener method.
 */
package com.velvatro.myapplication.utils;

import android.content.Context;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求：以 POST 发送，结果回调到 MyHttpListener
 */
public class HttpUtil {
    /**
     * The context is accepted but not kept, because requests go through the shared x.http()
     * manager.
     */
    public HttpUtil(Context context) {
    }

    public void HttpPost(RequestParams params, final MyHttpListener listener) {
        // Returns at once, and the callbacks arrive later; onFinished comes after success, error
        // or cancel alike.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                listener.callback(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listener.onError(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                listener.onCanceled(cex);
            }

            @Override
            public void onFinished() {
                listener.onFinished();
            }
        });
    }

    public interface MyHttpListener {
        void onFinished();

        void callback(String obj);

        void onError(Throwable ex);

        void onCanceled(Callback.CancelledException cex);
    }
}
