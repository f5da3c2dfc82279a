/*
 * Edits a saved bank card. The "data" extra pre-fills the four fields, and the title-bar submit
 * button validates them and posts the edited card as JSON to the update-bankcard endpoint. Input
 * is trimmed and checked in field order, so only the first empty field is reported. A reply with
 * code "0000" returns result code 10001 and closes the screen; any other reply only shows the
 * server's message.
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
import com.velvatro.myapplication.bean.MyCreditResultBean;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.utils.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EditCreditActivity extends BaseActivity {

    @ViewInject(R.id.cardCode)
    private EditText cardCode;
    @ViewInject(R.id.realName)
    private EditText realName;
    @ViewInject(R.id.cardTel)
    private EditText cardTel;
    @ViewInject(R.id.cardBank)
    private EditText cardBank;

    /**
     * These four hold the trimmed input of the latest submit attempt and start empty.
     */
    private String cardNum = "";
    private String name = "";
    private String tel = "";
    private String bankName = "";
    private HttpUtil httpUtil;
    /**
     * The card loaded from the intent. Its bank id is sent with the update, so submitting depends
     * on this extra.
     */
    private MyCreditResultBean.DataBean data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.activity_addcredit);
        x.view().inject(this);

        // A missing extra leaves data null and the form blank.
        data = (MyCreditResultBean.DataBean) getIntent().getSerializableExtra("data");
        if (data != null) {
            cardCode.setText(data.getBankcard());
            realName.setText(data.getName());
            cardTel.setText(data.getTelphone());
            cardBank.setText(data.getBankname());
        }

        setMidTitle("银行卡管理");
        setRithtTextOnClickListener("提交", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftBoard();
                // All validation happens inside updatebankcard(), before any request is built.
                updatebankcard();
            }
        });

        // httpUtil is created after the listener is registered, but the listener only uses it on a
        // click, which cannot happen before onCreate returns.
        httpUtil = new HttpUtil(this);
    }

    /***
     * 编辑银行卡
     */
    public void updatebankcard() {
        try {
            cardNum = cardCode.getText().toString().trim();
            name = realName.getText().toString().trim();
            tel = cardTel.getText().toString().trim();
            bankName = cardBank.getText().toString().trim();

            // The checks run in order and stop at the first empty field. For example, if both the
            // card number and the name are empty, only the card-number message appears.
            if (cardNum.equals("")) {
                ToastUtil.showToast(this, "请输入银行卡号", Toast.LENGTH_SHORT);
            } else if (name.equals("")) {
                ToastUtil.showToast(this, "请输入真实姓名", Toast.LENGTH_SHORT);
            } else if (tel.equals("")) {
                ToastUtil.showToast(this, "请输入银行预留手机号", Toast.LENGTH_SHORT);
            } else if (bankName.equals("")) {
                ToastUtil.showToast(this, "请输入开户行", Toast.LENGTH_SHORT);
            } else {
                setAnimal();
                AddCreditBean mAddCreditBean = new AddCreditBean();
                // The card's bank id fills the userid field of the request. If data is null, this
                // line throws and the outer catch swallows the exception.
                mAddCreditBean.setUserid(data.getBankid());
                mAddCreditBean.setBankcard(cardNum);
                mAddCreditBean.setBankname(bankName);
                mAddCreditBean.setName(name);
                mAddCreditBean.setTelphone(tel);
                RequestParams params = new RequestParams(Constants.updatebankcard);
                params.setConnectTimeout(15000);
                params.setAsJsonContent(true);
                // Gson serializes the bean's fields into the JSON request body.
                params.setBodyContent(new Gson().toJson(mAddCreditBean));

                httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {

                    @Override
                    public void onFinished() {
                        // Stops the loading animation started by setAnimal() in the else branch.
                        stopAnimal();
                    }

                    @Override
                    public void callback(String obj) {
                        Log.e("编辑我的银行卡", obj);
                        try {
                            Gson gson = new Gson();
                            ErrorBean mErrorBean = gson.fromJson(obj,
                                    ErrorBean.class);
                            // The server's message is shown for both accepted and refused edits.
                            ToastUtil.showToast(EditCreditActivity.this, mErrorBean.getMsg(), Toast.LENGTH_SHORT);
                            // Result code 10001 tells the calling screen that the update was
                            // accepted; a refusal keeps the form open.
                            if ("0000".equals(mErrorBean.getCode())) {
                                setResult(10001);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // Network failures are only logged; the form stays filled for another
                        // attempt.
                        Log.e("修改银行卡", ex.toString());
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

}
