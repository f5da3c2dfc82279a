/*
 * Lets the user report how an order's clothes are being returned: a brand picked from an action
 * sheet and a typed tracking number are posted with the order id and the logged-in user's id.
 * onCreate reads the order id from the "orderId" intent extra. The sheet's listener stores the
 * chosen brand code in kdCodeText, and the submit listener checks both inputs before calling
 * sendBack. sendBack reads the user from AppSingleton, serializes a SendBackBean to JSON and posts
 * it to Constants.repayCloth; a reply that parses shows its message and closes the screen with
 * result code 20.
 */
package com.velvatro.myapplication.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.bean.ErrorBean;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.bean.SendBackBean;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.utils.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SendBackActivity extends BaseActivity {

    @ViewInject(R.id.kdCode)
    private EditText kdCode;

    @ViewInject(R.id.kdpp)
    private TextView kdpp;

    @ViewInject(R.id.submit)
    private TextView submit;

    private HttpUtil httpUtil;

    private String userId = "";

    /**
     * Display names shown in the action sheet; index i here pairs with index i in kdCodeList, so
     * both arrays must keep the same order and length (ten entries each).
     */
    private String[] kdList = new String[]{"ems快递", "国通快递", "汇通快递", "申通", "顺丰", "天天快递", "圆通快递", "韵达快递", "中通快递", "上门退还"};
    /**
     * Codes sent as kdComp. Example: the fifth entry, position 4, sends "shunfeng"; the last
     * entry's code is "-1".
     */
    private String[] kdCodeList = new String[]{"ems", "guotongkuaidi", "huitongkuaidi", "shentong", "shunfeng", "tiantian", "yuantong", "yunda", "zhongtong", "-1"};
    private String orderId = "";
    /**
     * Empty until a brand is picked; submit refuses to send while it is still empty.
     */
    private String kdCodeText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.send_back);
        x.view().inject(this);
        setMidTitle("寄回衣服");

        orderId = getIntent().getStringExtra("orderId");
        httpUtil = new HttpUtil(this);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String orderno = kdCode.getText().toString();
                // The tracking number is checked before the brand, so an empty form reports the
                // missing number and each tap shows at most one message.
                if (orderno.equals("")) {
                    ToastUtil.showToast(SendBackActivity.this, "请输入快递单号", Toast.LENGTH_SHORT);
                } else if (kdCodeText.equals("")) {
                    ToastUtil.showToast(SendBackActivity.this, "请选择快递品牌", Toast.LENGTH_SHORT);
                } else {
                    sendBack(orderId, kdCodeText, orderno);
                }

            }
        });

        kdpp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertView("请选择快递品牌", null, "取消",
                        null,
                        kdList,
                        SendBackActivity.this,
                        AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // A position of -1 is ignored, so the earlier choice and field text
                        // remain.
                        if (position != -1) {
                            kdpp.setText(kdList[position]);
                            kdCodeText = kdCodeList[position];
                            // The last entry fills the tracking field with "0000", so the
                            // non-empty check on submit passes without typing; any other brand
                            // clears the field, dropping text set for the previous choice.
                            if (kdList[position].equals("上门退还")) {
                                kdCode.setText("0000");
                            } else {
                                kdCode.setText("");
                            }

                        }
                    }
                }).show();
            }
        });
    }

    public void sendBack(String orderId, String kdComp, String backorderno) {
        try {
            LoginResultBean mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
            // Without login data nothing is sent and no message appears; a null DataBean throws
            // below and is only printed by the outer catch.
            if (mLoginResultBean != null) {
                LoginResultBean.DataBean mDataBean = mLoginResultBean.getData();
                userId = mDataBean.getId() + "";
                SendBackBean mSendBackBean = new SendBackBean();
                mSendBackBean.setUserid(userId);
                mSendBackBean.setOrderid(orderId);
                mSendBackBean.setKdComp(kdComp);
                mSendBackBean.setBackorderno(backorderno);

                RequestParams params = new RequestParams(Constants.repayCloth);
                params.setConnectTimeout(15000);
                params.setAsJsonContent(true);
                params.setBodyContent(new Gson().toJson(mSendBackBean));
                httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                    @Override
                    public void onFinished() {
                        stopAnimal();
                    }

                    @Override
                    public void callback(String obj) {
                        try {
                            Log.e("myorder", obj);
                            ErrorBean mErrorBean = new Gson().fromJson(obj, ErrorBean.class);
                            ToastUtil.showToast(SendBackActivity.this, mErrorBean.getMsg(), Toast.LENGTH_SHORT);
                            // Any reply that parses into an ErrorBean sets result code 20 and
                            // closes the screen; its message is shown but not checked.
                            setResult(20);
                            finish();
                        } catch (Exception e) {
                            // A reply that fails to parse is only printed, and the screen stays
                            // open.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // On a network error the inputs stay in place, so the user can submit
                        // again.
                        ToastUtil.showToast(SendBackActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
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
