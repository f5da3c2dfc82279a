/*
 * Shows the account balance and opens the withdrawal and detail screens. On creation it binds its
 * views through xUtils and posts a query for the logged-in user. It shows only the amount of the
 * first returned row, in hundredths, formatted with two decimals. Button taps reach onClick
 * through the xUtils @Event binding, and each tap starts another activity.
 */
package com.velvatro.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.bean.FriendQueryBean;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.bean.QueryFriendResultBean;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;

import java.text.DecimalFormat;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyAccountActivity extends BaseActivity {

    @ViewInject(R.id.account)
    private TextView account;
    private HttpUtil httpUtil;
    /**
     * "0.00" gives two fixed decimals, so an amount of 5 hundredths shows as "0.05".
     */
    private DecimalFormat df = new DecimalFormat("0.00");//格式化小数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.activity_acount);
        x.view().inject(this);
        setMidTitle("账户管理");
        // This must exist before friendQuery, which posts through it straight away.
        httpUtil = new HttpUtil(this);
        friendQuery();
    }

    /**
     * xUtils binds both view ids to this private method and calls it by reflection. Ids not listed
     * here never reach it.
     */
    @Event(value = {R.id.enchashment, R.id.detail})
    private void onClick(View v) {
        Intent mIntent = new Intent();
        switch (v.getId()) {
            case R.id.enchashment://提现
                mIntent.setClass(this, MyCreditActivity.class);
                // The "account" extra makes MyCreditActivity open the withdrawal screen when a
                // card row is tapped, instead of the cash dialog.
                mIntent.putExtra("type", "account");
                startActivity(mIntent);
                break;
            case R.id.detail://明细
                mIntent.setClass(this, MoneyDetailActivity.class);
                // The detail screen runs its own query and needs no extras.
                startActivity(mIntent);
                break;
        }
    }

    /**
     * Builds the same page-1, 20-row query as the detail screen but keeps only the first row.
     * Nothing is sent when there is no login result or the user id is 0.
     */
    public void friendQuery() {
        try {
            LoginResultBean mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
            if (mLoginResultBean != null) {
                int userId = mLoginResultBean.getData().getId();
                if (userId != 0) {
                    FriendQueryBean mFriendQueryBean = new FriendQueryBean();
                    mFriendQueryBean.setUserid("" + userId);
                    mFriendQueryBean.setCurrentpage(1);
                    mFriendQueryBean.setPagesize(20);

                    RequestParams params = new RequestParams(Constants.friendQuery);
                    params.setConnectTimeout(15 * 1000);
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
                                QueryFriendResultBean mQueryFriendResultBean = new Gson().fromJson(obj, QueryFriendResultBean.class);
                                List<QueryFriendResultBean.DataBean> mDataBean = mQueryFriendResultBean.getData();
                                if (mDataBean != null) {
                                    // An empty list throws IndexOutOfBoundsException here, and the
                                    // catch sets "0.00".
                                    QueryFriendResultBean.DataBean dataBean = mDataBean.get(0);
                                    if (dataBean != null) {
                                        // The value is in hundredths, divided in double: 250075
                                        // becomes 2500.75.
                                        double monery = (double) (dataBean.getAmount()) / 100.0;
                                        account.setText(df.format(monery));
                                    }
                                }
                            } catch (Exception e) {
                                // This fallback matches the two-decimal format, unlike the "0"
                                // used on the detail screen.
                                account.setText("0.00");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable ex) {
                            // Errors are only logged, and the balance keeps its previous text.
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
