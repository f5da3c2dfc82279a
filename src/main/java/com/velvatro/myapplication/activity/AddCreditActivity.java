/*
 * Collects a bank card number, the holder's real name, the phone number registered with the bank
 * and the bank name, and adds the card for the logged-in user. Pressing the title-bar submit
 * button hides the keyboard and calls addbankcard. That method trims the four fields and checks
 * them in order, then builds an AddCreditBean and posts it as JSON through HttpUtil. A loading
 * animation is shown while the request runs, and the screen closes once the server replies.
 */
package com.velvatro.myapplication.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.bean.AddCreditBean;
import com.velvatro.myapplication.bean.ErrorBean;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.utils.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddCreditActivity extends BaseActivity {

    @ViewInject(R.id.cardBank)
    private EditText cardBank;
    @ViewInject(R.id.cardCode)
    private EditText cardCode;
    @ViewInject(R.id.cardTel)
    private EditText cardTel;

    @ViewInject(R.id.realName)
    private EditText realName;

    /**
     * These hold the trimmed input from the latest submit attempt; they are filled again on each
     * call to addbankcard.
     */
    private String cardNum = "";
    private String name = "";
    private String tel = "";
    private String bankName = "";
    private String userId = "";

    /**
     * Created in onCreate, so addbankcard can only be used after the activity has been created.
     */
    private HttpUtil httpUtil;
    private LoginResultBean mLoginResultBean;
    private LoginResultBean.DataBean mDataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.activity_addcredit);
        x.view().inject(this);

        setMidTitle("银行卡管理");
        setRithtTextOnClickListener("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftBoard();
                addbankcard();
            }
        });

        httpUtil = new HttpUtil(this);
    }

    /**
     * The checks run in a fixed order: card number, name, phone, bank. Only the first empty field
     * is reported, for example an empty card number hides a missing name, and nothing is sent
     * until all four have text.
     */
    public void addbankcard() {
        try {
            cardNum = cardCode.getText().toString().trim();
            name = realName.getText().toString().trim();
            tel = cardTel.getText().toString().trim();
            bankName = cardBank.getText().toString().trim();

            if (cardNum.equals("")) {
                ToastUtil.showToast(AddCreditActivity.this, "请输入银行卡号", Toast.LENGTH_SHORT);
            } else if (name.equals("")) {
                ToastUtil.showToast(AddCreditActivity.this, "请输入真实姓名", Toast.LENGTH_SHORT);
            } else if (tel.equals("")) {
                ToastUtil.showToast(AddCreditActivity.this, "请输入银行预留手机号", Toast.LENGTH_SHORT);
            } else if (bankName.equals("")) {
                ToastUtil.showToast(AddCreditActivity.this, "请输入开户行", Toast.LENGTH_SHORT);
            } else {
                // If no login result is held, the method returns silently: no request is sent and
                // no message is shown.
                mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
                if (mLoginResultBean != null) {
                    // Unlike the null check on the login result, the data it returns is used
                    // without a check.
                    mDataBean = mLoginResultBean.getData();
                    // The numeric user id is turned into a string here.
                    userId = mDataBean.getId() + "";
                    setAnimal();
                    AddCreditBean mAddCreditBean = new AddCreditBean();
                    mAddCreditBean.setUserid(userId);
                    mAddCreditBean.setBankcard(cardNum);
                    mAddCreditBean.setBankname(bankName);
                    mAddCreditBean.setName(name);
                    mAddCreditBean.setTelphone(tel);

                    // The connect timeout is 15000 ms; the body is the bean written as JSON.
                    RequestParams params = new RequestParams(Constants.addbankcard);
                    params.setConnectTimeout(15000);
                    params.setAsJsonContent(true);
                    params.setBodyContent(new Gson().toJson(mAddCreditBean));

                    httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                        @Override
                        public void onFinished() {
                            stopAnimal();
                        }

                        @Override
                        public void callback(String obj) {
                            Log.e("我的银行卡查询", obj);
                            try {
                                ErrorBean mErrorBean = new Gson().fromJson(obj, ErrorBean.class);
                                // The server's message is shown and the screen closes whatever
                                // code comes back, so a rejected card also closes it.
                                ToastUtil.showToast(AddCreditActivity.this, mErrorBean.getMsg(), Toast.LENGTH_SHORT);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable ex) {
                            Log.e("增加银行卡", ex.toString());
                            // On a network failure the user is shown a message and the screen
                            // stays open, so the input is kept for another try.
                            ToastUtil.showToast(AddCreditActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onCanceled(Callback.CancelledException cex) {
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
