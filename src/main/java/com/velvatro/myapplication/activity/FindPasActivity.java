/*
 * Resets an account password using the phone number and an SMS code, under a title taken from the
 * "title" extra. getCode() posts the phone number to request a code and keeps the sms token from
 * the reply. findPass() validates the form and posts the phone, code, token and new password to
 * the update-password endpoint. The token is state shared between the two calls, so a code should
 * be requested before submitting. A reply with code "0000" closes the screen.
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
import com.velvatro.myapplication.bean.GetCodeBean;
import com.velvatro.myapplication.bean.GetCodeResultBean;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.bean.RePassBean;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.utils.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FindPasActivity extends BaseActivity {

    @ViewInject(R.id.findPasTel)
    private EditText findPasTel;
    @ViewInject(R.id.findPasCode)
    private EditText findPasCode;
    @ViewInject(R.id.findPasNew)
    private EditText findPasNew;
    @ViewInject(R.id.findPasReNew)
    private EditText findPasReNew;

    /**
     * These hold the trimmed input of the last attempt; getCode() and findPass() both overwrite
     * tel.
     */
    private String tel = "";
    private String passNew = "";
    private String passReNew = "";
    private String code = "";

    private String title;
    private HttpUtil httpUtil;
    /**
     * When true, the phone number comes from the login data and the field cannot be edited.
     */
    private boolean isChange = false;

    /**
     * The sms token from the last getCode() reply. It stays "" until a reply arrives, and
     * findPass() sends it as is.
     */
    private String token = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.activity_find_pas);
        // A missing extra leaves title null, and it is passed to setMidTitle unchanged.
        title = getIntent().getStringExtra("title");
        setMidTitle(title);
        x.view().inject(this);
        setRithtTextOnClickListener("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftBoard();
                findPass();
            }
        });

        isChange = getIntent().getBooleanExtra("isChange", false);
        if (isChange) {
            LoginResultBean mLoginResultBean = AppSingleton.getInstance()
                    .getmLoginResultBean();
            if (mLoginResultBean != null) {
                LoginResultBean.DataBean mDataBean = mLoginResultBean.getData();
                if (mDataBean != null) {
                    // Disabling the field ties both requests to the logged-in user's number.
                    findPasTel.setEnabled(false);
                    findPasTel.setText(mDataBean.getTelphone());
                }
            }
        }

        // Created last, but only used from click handlers, which cannot run before onCreate
        // returns.
        httpUtil = new HttpUtil(this);
    }

    @Event(value = {R.id.getCode}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.getCode:
                getCode();
                break;
        }
    }

    /***
     * 找回密码
     */
    public void findPass() {
        tel = findPasTel.getText().toString().trim();
        code = findPasCode.getText().toString().trim();
        passNew = findPasNew.getText().toString().trim();
        passReNew = findPasReNew.getText().toString().trim();

        // The checks stop at the first failure, in this order: phone, code, new password, match.
        if (tel.equals("")) {
            ToastUtil.showToast(this, "请输入手机号", Toast.LENGTH_SHORT);
        } else if (code.equals("")) {
            ToastUtil.showToast(this, "请输入验证码", Toast.LENGTH_SHORT);
        } else if (passNew.equals("")) {
            ToastUtil.showToast(this, "请输入新密码", Toast.LENGTH_SHORT);
        } else if (!passNew.equals(passReNew)) {
            ToastUtil.showToast(this, "两次输入密码不一致", Toast.LENGTH_SHORT);
        } else {
            try {
                setAnimal();
                RePassBean mRePassBean = new RePassBean();
                mRePassBean.setTelphone(tel);
                // The confirmation is sent; it equals passNew once the match check has passed.
                mRePassBean.setNewpasswrod(passReNew);
                // This path sends an empty old password.
                mRePassBean.setOldpasswrod("");
                mRePassBean.setOpertype(2);
                // This is "" if no code has been requested on this screen.
                mRePassBean.setSmstoken(token);
                mRePassBean.setVerifycode(code);

                RequestParams params = new RequestParams(
                        Constants.updatePassword);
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
                            Gson gson = new Gson();
                            ErrorBean mErrorBean = gson.fromJson(obj,
                                    ErrorBean.class);
                            // The server's message is shown for acceptance and refusal alike.
                            ToastUtil.showToast(FindPasActivity.this, mErrorBean.getMsg(), Toast.LENGTH_SHORT);
                            // Only an accepted change closes the screen; a refusal such as a wrong
                            // code keeps the input for another try.
                            if ("0000".equals(mErrorBean.getCode())) {
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        Log.e("error", ex.toString());
                    }

                    @Override
                    public void onCanceled(Callback.CancelledException cex) {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /***
     * 获取验证码
     */
    public void getCode() {
        tel = findPasTel.getText().toString().trim();
        // No code is requested without a phone number.
        if (tel.equals("")) {
            Toast.makeText(getApplicationContext(), "请输入手机号",
                    Toast.LENGTH_SHORT).show();
        } else {
            try {
                setAnimal();
                GetCodeBean mGetCodeBean = new GetCodeBean();
                mGetCodeBean.setTelphone(tel);
                mGetCodeBean.setOpertype("1");
                RequestParams params = new RequestParams(Constants.getVerifyCode);
                params.setConnectTimeout(15000);
                params.setAsJsonContent(true);
                params.setBodyContent(new Gson().toJson(mGetCodeBean));

                httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {

                    @Override
                    public void onFinished() {
                        stopAnimal();
                    }

                    @Override
                    public void callback(String obj) {
                        // the response carries the sms token, so it is not logged
                        try {
                            Gson gson = new Gson();
                            GetCodeResultBean mGetCodeResultBean = gson.fromJson(obj, GetCodeResultBean.class);
                            GetCodeResultBean.DataBean mDataBean = mGetCodeResultBean.getData();
                            // A reply without data leaves the previous token in place.
                            if (mDataBean != null) {
                                token = mDataBean.getSmstoken();
                            }
                        } catch (Exception e) {
                            // A malformed reply is logged and also keeps the previous token.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // Failures are only logged; the user gets no toast saying the code was not
                        // sent.
                        Log.e("error", ex.toString());
                    }

                    @Override
                    public void onCanceled(Callback.CancelledException cex) {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
