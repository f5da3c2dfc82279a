/*
 * Lets the user withdraw cash to the bank card whose id arrives as the "creditId" extra. On
 * create, it queries the user's first friend-query record to learn the available balance, stores
 * it in myCash, and shows it with two decimals. Submitting parses the typed amount and only posts
 * a withdrawal when it is at least 200 and not above myCash; the amount is sent in hundredths.
 * When the withdrawal request ends, this screen closes, along with any still-open credit screen
 * held by AppSingleton.
 */
package com.velvatro.myapplication.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.bean.CashBean;
import com.velvatro.myapplication.bean.ErrorBean;
import com.velvatro.myapplication.bean.FriendQueryBean;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.bean.QueryFriendResultBean;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EnchashmentActivity extends BaseActivity {

    @ViewInject(R.id.account)
    private TextView account;
    @ViewInject(R.id.txMoney)
    private EditText txMoney;

    private HttpUtil httpUtil;
    /**
     * The logged-in user's id, or 0 when no login data exists.
     */
    private int userId;
    /**
     * The bank id sent with the withdrawal; it is null if the extra is absent.
     */
    private String creditId = "";
    /**
     * The available balance in whole units. It stays 0 until friendQuery() returns, so any
     * withdrawal is refused before then.
     */
    private double myCash = 0;
    /**
     * Formats with exactly two decimals, so 1234.5 shows as "1234.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.activity_enchashment);
        x.view().inject(this);
        httpUtil = new HttpUtil(this);

        creditId = getIntent().getStringExtra("creditId");

        LoginResultBean mLoginResultBean = AppSingleton.getInstance()
                .getmLoginResultBean();
        if (mLoginResultBean != null) {
            LoginResultBean.DataBean mDataBean = mLoginResultBean.getData();
            if (mDataBean != null) {
                userId = mDataBean.getId();
            }
        }
        setMidTitle("提现");

        friendQuery();
    }

    @Event(value = {R.id.submit}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                hideSoftBoard();
                userCash();
                break;
        }
    }

    /***
     * 提现
     */
    public void userCash() {
        try {
            double cash = 0;
            try {
                // Empty or non-numeric input makes the parse throw. cash then stays 0 and fails
                // the minimum check below.
                cash = Double.parseDouble(txMoney.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // 200 is the lowest amount accepted. For example, 199.99 is refused, while 200 passes
            // if the balance covers it.
            if (cash < 200) {
                ToastUtil.showToast(this, "提现金额不符合要求,无法提现", Toast.LENGTH_SHORT);
            } else if (cash > myCash) {
                ToastUtil.showToast(this, "提现金额不符合要求,无法提现", Toast.LENGTH_SHORT);
            } else {
                setAnimal();
                CashBean mCashBean = new CashBean();
                mCashBean.setUserid("" + userId);
                // Amount is sent in whole hundredths, e.g. 250.5 becomes "25050"; rounding keeps
                // 200.29 * 100 = 20028.999... at 20029.
                mCashBean.setAmount("" + Math.round(cash * 100));
                // creditId from the intent fills the bankid field unchanged.
                mCashBean.setBankid(creditId);
                mCashBean.setType("1");
                RequestParams params = new RequestParams(Constants.userCash);
                params.setConnectTimeout(15000);
                params.setAsJsonContent(true);
                params.setBodyContent(new Gson().toJson(mCashBean));

                httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {

                    @Override
                    public void onFinished() {
                        // Closing does not depend on the server's answer; the toast from callback
                        // can still appear after finish().
                        stopAnimal();
                        finish();
                        // The credit screen is closed only if AppSingleton still holds it and it
                        // is not already finishing.
                        if(AppSingleton.getInstance().getMyCreditActivity()!=null&&!AppSingleton.getInstance().getMyCreditActivity().isFinishing()){
                            AppSingleton.getInstance().getMyCreditActivity().finish();
                        }
                    }

                    @Override
                    public void callback(String obj) {
                        Log.e("删除地址", obj);
                        try {
                            Gson gson = new Gson();
                            ErrorBean mErrorBean = gson.fromJson(obj, ErrorBean.class);
                            // The server's message is the only feedback, whether the withdrawal
                            // was accepted or refused.
                            ToastUtil.showToast(EnchashmentActivity.this, mErrorBean.getMsg(), Toast.LENGTH_SHORT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        Log.e("删除地址", ex.toString());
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

    /***
     * 查询我的现金
     */
    public void friendQuery() {
        try {
            LoginResultBean mLoginResultBean = AppSingleton.getInstance()
                    .getmLoginResultBean();
            if (mLoginResultBean != null) {
                // This local userId shadows the field. If getData() returns null, this line throws
                // into the outer catch and the balance is never loaded.
                int userId = mLoginResultBean.getData().getId();
                // An id of 0 means no logged-in user, so no query is sent and myCash stays 0.
                if (userId != 0) {
                    FriendQueryBean mFriendQueryBean = new FriendQueryBean();
                    mFriendQueryBean.setUserid("" + userId);
                    // Requests the first page of up to 20 records, but only the first record is
                    // used below.
                    mFriendQueryBean.setCurrentpage(1);
                    mFriendQueryBean.setPagesize(20);
                    RequestParams params = new RequestParams(
                            Constants.friendQuery);
                    params.setConnectTimeout(15000);
                    params.setAsJsonContent(true);
                    params.setBodyContent(new Gson().toJson(mFriendQueryBean));
                    httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {

                        @Override
                        public void onFinished() {
                            stopAnimal();
                        }

                        @Override
                        public void callback(String obj) {
                            try {
                                QueryFriendResultBean mQueryFriendResultBean = new Gson()
                                        .fromJson(obj,
                                                QueryFriendResultBean.class);
                                List<QueryFriendResultBean.DataBean> friendList = mQueryFriendResultBean
                                        .getData();
                                if (friendList != null) {
                                    // The first record carries the balance. An empty list makes
                                    // get(0) throw, and the catch then shows "0".
                                    QueryFriendResultBean.DataBean mBean = friendList.get(0);
                                    if (mBean != null) {
                                        // The amount arrives in hundredths, so 123456 becomes
                                        // 1234.56 and is shown as "1234.56".
                                        double monery = mBean.getAmount() / 100.0;
                                        myCash = monery;
                                        account.setText(df.format(monery));
                                    }
                                }
                            } catch (Exception e) {
                                // Any parse or lookup failure shows a zero balance, while myCash
                                // keeps its previous value.
                                account.setText("0");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable ex) {
                            // Errors are only logged; the balance text and myCash stay unchanged.
                            Log.e("error", ex.toString());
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
