/*
 * Sets a new password for a phone number, using the number, SMS token and verification code
 * received as extras. A tap on the right title text hides the keyboard and calls resetPassword.
 * resetPassword checks that the two new-password fields match, then posts the old and new
 * passwords together with those extras. The server's message is shown as a toast.
 */
package com.velvatro.myapplication.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.bean.ErrorBean;
import com.velvatro.myapplication.bean.RePassBean;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.utils.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RePasActivity extends BaseActivity{

    /**
     * Filled from the "smsToken", "code" and "tel" extras in onCreate, and sent unchanged with the
     * reset request.
     */
    private String smsToken = "";
    private String code = "";
    private String tel = "";

    @ViewInject(R.id.pass)
    private EditText pass;
    @ViewInject(R.id.rePass)
    private EditText rePass;
    @ViewInject(R.id.oldPass)
    private EditText oldPass;

    private HttpUtil httpUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.activity_re_pas);
        setMidTitle("重置密码");
        x.view().inject(this);
        setRithtTextOnClickListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftBoard();
                resetPassword();
            }
        });
        // These extras are read after the click listener is set. They are assigned within
        // onCreate, before any tap can reach resetPassword.
        smsToken = getIntent().getStringExtra("smsToken");
        code = getIntent().getStringExtra("code");
        tel = getIntent().getStringExtra("tel");
        // HttpUtil is created last, but still before any tap can reach resetPassword.
        httpUtil = new HttpUtil(this);
    }

    public void resetPassword(){
        // Both fields are trimmed before comparing, so "abc " and "abc" match; two empty fields
        // also count as matching, and the request is still sent.
        String passText = pass.getText().toString().trim();
        String rePassText = rePass.getText().toString().trim();
        if(!passText.equals(rePassText)){
            ToastUtil.showToast(this, "两次输入密码不一致", Toast.LENGTH_SHORT);
        }else{
            try{
                // The animation started here is stopped in onFinished when the request ends.
                setAnimal();
                RePassBean mRePassBean = new RePassBean();
                mRePassBean.setTelphone(tel);
                // The old password is sent along with the SMS token and code, and opertype is
                // always 1.
                mRePassBean.setOldpasswrod(oldPass.getText().toString().trim());
                // The new password is read from the field again rather than taken from passText,
                // with the same trimming.
                mRePassBean.setNewpasswrod(pass.getText().toString().trim());
                mRePassBean.setOpertype(1);
                mRePassBean.setSmstoken(smsToken);
                mRePassBean.setVerifycode(code);
                RequestParams params = new RequestParams(Constants.updatePassword);
                params.setConnectTimeout(15000);
                params.setAsJsonContent(true);
                params.setBodyContent(new Gson().toJson(mRePassBean));
                httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {

                    @Override
                    public void onFinished() {
                        stopAnimal();
                    }

                    @Override
                    public void callback(String obj) {
                        Log.e("login", obj);
                        try {
                            // The toast shows whatever message the server returns, success or
                            // failure alike, and the screen stays open.
                            ErrorBean mErrorBean = new Gson().fromJson(obj, ErrorBean.class);
                            ToastUtil.showToast(
                                    RePasActivity.this,
                                    mErrorBean.getMsg(),
                                    Toast.LENGTH_SHORT
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        Log.e("error", ex.toString());
                        // A network failure shows a fixed notice asking the user to check the
                        // connection.
                        ToastUtil.showToast(RePasActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onCanceled(Callback.CancelledException cex) {

                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
