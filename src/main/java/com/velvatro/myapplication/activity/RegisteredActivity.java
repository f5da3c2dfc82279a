/*
 * Registers a new account: it collects a phone number, an SMS verification code, a password and an
 * optional referral code, and posts them as JSON through HttpUtil. getCode must run first, because
 * it stores the trimmed phone number in tel and the server's smstoken in smsToken, and register
 * sends both later. A number edited after requesting the code is therefore not the one registered.
 * The registration click checks the agreement box and turns the referral code into the recommender
 * string before register validates the form. login reuses the tel and passWord left by register,
 * stores the session and returns to the main activity.
 */
package com.velvatro.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.bean.ErrorBean;
import com.velvatro.myapplication.bean.GetCodeBean;
import com.velvatro.myapplication.bean.GetCodeResultBean;
import com.velvatro.myapplication.bean.LoginRequestBean;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.bean.RegisterBean;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.utils.SharePreferenceUtil;
import com.velvatro.myapplication.utils.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Its screen title is set to "注册" (register), and a right-side reset action is added in onCreate.
 */
public class RegisteredActivity extends BaseActivity {

    /**
     * Phone number input; only getCode reads it, and the reset action clears it.
     */
    @ViewInject(R.id.findPasTel)
    private EditText findPasTel;
    /**
     * Verification code input; register refuses to send when it is empty.
     */
    @ViewInject(R.id.findPasCode)
    private EditText findPasCode;
    @ViewInject(R.id.pass)
    private EditText pass;
    @ViewInject(R.id.rePass)
    private EditText rePass;
    /**
     * Referral code input; it is read only when the register button is clicked.
     */
    @ViewInject(R.id.tjCode)
    private EditText tjCode;
    @ViewInject(R.id.protocolCheck)
    private CheckBox protocolCheck;
    /**
     * Row holding the referral code input; it is hidden when the screen was opened from a scan,
     * because the recommender then comes from the intent.
     */
    @ViewInject(R.id.tjCodeLayout)
    private LinearLayout tjCodeLayout;

    private HttpUtil httpUtil;
    /**
     * Written only by getCode, so register and login send the number last used to request a code,
     * or an empty string if none was requested.
     */
    private String tel = "";
    /**
     * smstoken from the verification-code response, sent back with the registration; it stays
     * empty if that response carried no data.
     */
    private String smsToken = "";
    /**
     * Recommender sent to the server: it is taken from the intent when isScan is true, and
     * otherwise built from the referral code or cleared to empty.
     */
    private String recommender = "";
    /**
     * Kept in fields so that login can send the same password after register has run.
     */
    private String passWord="";
    private String code="";
    private boolean isScan=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.activity_register);
        setMidTitle("注册");
        // Injection must happen before tjCodeLayout is used below and before the @Event click
        // handler can receive clicks.
        x.view().inject(this);
       recommender = getIntent().getStringExtra("recommender");
        isScan=getIntent().getBooleanExtra("isScan",false);

        if(isScan){
            tjCodeLayout.setVisibility(View.GONE);
        }else{
            tjCodeLayout.setVisibility(View.VISIBLE);
        }

        // Reset clears the phone, code and both password fields, but it leaves the referral code
        // and any stored smsToken untouched.
        setRithtTextOnClickListener("重置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findPasTel.setText("");
                findPasCode.setText("");
                pass.setText("");
                rePass.setText("");
            }
        });
        httpUtil = new HttpUtil(this);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.getCode, R.id.registered_btn, R.id.protocol})
    private void onClick(View view) {
        hideSoftBoard();
        switch (view.getId()) {
            case R.id.getCode:
                getCode();
                break;
            case R.id.registered_btn:
                if(protocolCheck.isChecked()){
                    String code = tjCode.getText().toString().trim();
                    // An empty referral code keeps the intent's recommender only for a scan;
                    // otherwise it is cleared, and register then sends its default recommender.
                    if (code.length() == 0) {
                        recommender = isScan ? recommender : "";
                        register();
                    } else if(code.length()==6){
                        //推荐码 = 推荐人编号 + 110000
                        int tjMember=0;
                        try {
                            tjMember=Integer.parseInt(code);
                            // Example: the code "110029" parses to 110029, and subtracting 110000
                            // gives 29, so the recommender becomes the fixed prefix followed by
                            // "29". A non-numeric six-character code throws instead and shows the
                            // input-error toast.
                            recommender = "Wf2!sw^72vNBFGgd23ndVBW$|$" + String.valueOf(tjMember-110000);
                            register();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            ToastUtil.showToast(this,"推荐码输入错误",Toast.LENGTH_SHORT);
                        }
                    }else{
                        // A referral code whose length is neither 0 nor 6 is rejected, and
                        // register is not called.
                        ToastUtil.showToast(this,"推荐码输入错误",Toast.LENGTH_SHORT);
                    }

                }else{
                    // Nothing is sent until the user agreement box is ticked.
                    ToastUtil.showToast(this,"请点击同意用户协议",Toast.LENGTH_SHORT);
                }

                break;
            case R.id.protocol:
                // The agreement link opens HelpActivity with the protocol URL and a title.
                Intent mIntent = new Intent(this, HelpActivity.class);
                mIntent.putExtra("url", Constants.protocol);
                mIntent.putExtra("title", "用户协议");
                startActivity(mIntent);
                break;
        }
    }

    public void register() {
        try {
            // The checks run in order: verification code, then password, then the matching
            // confirmation. The first failure shows a toast and sends nothing. The password is not
            // trimmed, unlike the phone number.
            passWord=pass.getText().toString();
                code=findPasCode.getText().toString();
                if(code.equals("")){
                    ToastUtil.showToast(this,"请输入验证码",Toast.LENGTH_SHORT);
                }else if(passWord.equals("")){
                    ToastUtil.showToast(this,"请输入密码",Toast.LENGTH_SHORT);
                }else if(!passWord.equals(rePass.getText().toString())){
                    ToastUtil.showToast(this,"两次输入密码不一致",Toast.LENGTH_SHORT);
                }else{
                    // setAnimal starts the loading indicator that onFinished stops when the
                    // request ends.
                    setAnimal();
                    RegisterBean mRegisterBean = new RegisterBean();
                    mRegisterBean.setTelphone(tel);
                    mRegisterBean.setPassword(passWord);
                    // With no recommender, a fixed default recommender string is sent instead.
                    if(recommender.equals("")){
                        mRegisterBean.setRecommender("Wf2!sw^72vNBFGgd23ndVBW$|$29");
                    }else{
                        mRegisterBean.setRecommender(recommender);
                    }

                    mRegisterBean.setVerifycode(code);
                    mRegisterBean.setSmstoken(smsToken);
                    // The body is the RegisterBean as JSON, with a 15-second connect timeout;
                    // getCode and login use the same setup.
                    RequestParams params = new RequestParams(Constants.registered);
                    params.setConnectTimeout(15000);
                    params.setAsJsonContent(true);
                    params.setBodyContent(new Gson().toJson(mRegisterBean));
                    httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                        @Override
                        public void onFinished() {
                            stopAnimal();
                        }

                        @Override
                        public void callback(String obj) {
                            Log.e("register", obj);
                            try {
                                // Every reply is read as ErrorBean, so its msg is shown whether
                                // registration succeeded or was refused.
                                ErrorBean mErrorBean = new Gson().fromJson(obj, ErrorBean.class);
                                ToastUtil.showToast(RegisteredActivity.this, mErrorBean.getMsg(), Toast.LENGTH_SHORT);
                                // A refusal (a wrong code, a phone already taken) keeps the form
                                // open for another try.
                                if ("0000".equals(mErrorBean.getCode())) {
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onError(Throwable ex) {
                            // A network failure only logs and shows a toast, and the form stays
                            // filled in.
                            Log.e("error", ex.toString());
                            ToastUtil.showToast(RegisteredActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onCanceled(Callback.CancelledException cex) {

                        }
                    });

                }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Logs in with the tel and passWord left by the last register call. On success it saves the
     * result in AppSingleton, writes the access token and the credentials to preferences, and
     * calls GoToMain. Any failure, cancel or error instead opens LoginActivity with isQuit set to
     * false.
     */
    public void login(){
        try{
                setAnimal();
                LoginRequestBean mLoginRequestBean = new LoginRequestBean();
                mLoginRequestBean.setTelphone(tel);
                mLoginRequestBean.setPassword(passWord);

                RequestParams params = new RequestParams(Constants.login);
                params.setConnectTimeout(15000);
                params.setAsJsonContent(true);
                params.setBodyContent(new Gson().toJson(mLoginRequestBean));
                httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                    @Override
                    public void onFinished() {
                        stopAnimal();
                    }

                    @Override
                    public void callback(String obj) {
                        LoginResultBean mLoginResultBean = new Gson().fromJson(obj, LoginResultBean.class);
                        try {
                            // Any exception in this block, for example missing data with no access
                            // token, goes to the catch, which opens LoginActivity instead of the
                            // main screen.
                            AppSingleton.getInstance().setmLoginResultBean(mLoginResultBean);
                            SharePreferenceUtil.setPrefString(RegisteredActivity.this, "TOKEN", "token", mLoginResultBean.getData().getAccessToken());
                            SharePreferenceUtil.setPrefString(RegisteredActivity.this, "USERS", "username", tel);
                            SharePreferenceUtil.setPrefString(RegisteredActivity.this, "USERS", "password", passWord);
                            GoToMain();
                        } catch (Exception e) {
                            Intent mIntent=new Intent(RegisteredActivity.this,LoginActivity.class);
                            mIntent.putExtra("isQuit",false);
                            startActivity(mIntent);
                            ToastUtil.showToast(RegisteredActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        Intent mIntent=new Intent(RegisteredActivity.this,LoginActivity.class);
                        mIntent.putExtra("isQuit",false);
                        startActivity(mIntent);
                        ToastUtil.showToast(RegisteredActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onCanceled(Callback.CancelledException cex) {
                        Intent mIntent=new Intent(RegisteredActivity.this,LoginActivity.class);
                        mIntent.putExtra("isQuit",false);
                        startActivity(mIntent);
                        ToastUtil.showToast(RegisteredActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                    }
                });

        }catch (Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Asks the main activity held by AppSingleton to reload its data, then closes this screen. An
     * exception here is caught by the try in login's callback, which opens LoginActivity instead.
     */
    private void GoToMain() {
        AppSingleton.getInstance().getMainActivity().reLoadData();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取验证码
     */
    public void getCode() {
        // The trimmed number is saved into tel, the field that register sends later. Empty input
        // stops before any request is made.
        tel = findPasTel.getText().toString().trim();
        if (tel.equals("")) {
            ToastUtil.showToast(RegisteredActivity.this,"请输入手机号",Toast.LENGTH_SHORT);
            return;
        }
        try {
            setAnimal();
            GetCodeBean mGetCodeBean = new GetCodeBean();
            mGetCodeBean.setTelphone(tel);
            mGetCodeBean.setOpertype("2");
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
                    Log.e("login", obj);
                    try {
                        GetCodeResultBean mGetCodeResultBean = new Gson().fromJson(obj, GetCodeResultBean.class);
                        GetCodeResultBean.DataBean dataBean = mGetCodeResultBean.getData();
                        if (dataBean != null) {
                            // Only the token is kept. A response with no data leaves the earlier
                            // smsToken in place.
                            smsToken = dataBean.getSmstoken();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // A failure here is only logged, and no toast is shown, unlike register.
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
