/*
 * Shows where the user's balance comes from, as a list of rows plus a balance figure. On creation
 * the activity sets its layout, binds its views through xUtils and posts one query for the
 * logged-in user, asking for page 1 with 20 rows. Gson parses the JSON reply into rows. The rows
 * fill the list through MoneyDetailAdapter, and the amount of the first row is shown as the
 * balance with two decimals. The loading animation is stopped in onFinished.
 */
package com.velvatro.myapplication.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.adapter.MoneyDetailAdapter;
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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MoneyDetailActivity extends BaseActivity {

    @ViewInject(R.id.creditlist)
    private ListView creditlist;
    @ViewInject(R.id.account)
    private TextView account;
    private List<QueryFriendResultBean.DataBean> mDataBean;
    private MoneyDetailAdapter mMoneyDetailAdapter;
    private HttpUtil httpUtil;
    /**
     * The pattern "0.00" always prints two decimals and at least one integer digit, so 0.05 prints
     * as "0.05" and 123.4 as "123.40".
     */
    private DecimalFormat df = new DecimalFormat("0.00");//格式化小数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.activity_moneydetail);
        x.view().inject(this);
        setMidTitle("余额来源");
        // This must be created before friendQuery runs, because friendQuery posts through it at
        // once.
        httpUtil = new HttpUtil(this);
        friendQuery();
    }

    /**
     * Sends nothing when there is no login result in AppSingleton or the user id is 0. The reply
     * is handled only in the listener callbacks, after this method has returned.
     */
    public void friendQuery() {
        try {
            LoginResultBean mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
            if (mLoginResultBean != null) {
                // If getData() returns null this throws, the outer catch logs it, and no request
                // goes out.
                int userId = mLoginResultBean.getData().getId();
                if (userId != 0) {
                    FriendQueryBean mFriendQueryBean = new FriendQueryBean();
                    // Concatenating with "" turns the int id into text, so 42 becomes "42".
                    mFriendQueryBean.setUserid("" + userId);
                    mFriendQueryBean.setCurrentpage(1);
                    mFriendQueryBean.setPagesize(20);

                    RequestParams params = new RequestParams(Constants.friendQuery);
                    // The connect timeout is in milliseconds: 15 * 1000 is 15 seconds.
                    params.setConnectTimeout(15 * 1000);
                    // The request body is the Gson JSON of the query bean, sent as JSON content
                    // rather than form fields.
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
                                // A malformed body, or one that parses to no object, throws inside
                                // this try.
                                QueryFriendResultBean mQueryFriendResultBean = new Gson().fromJson(obj, QueryFriendResultBean.class);
                                List<QueryFriendResultBean.DataBean> mDataBean = mQueryFriendResultBean.getData();
                                if (mDataBean != null) {
                                    // The first row is the balance; it is read before the adapter
                                    // removes it from this list. An empty list throws here, before
                                    // any adapter is set, so the catch shows "0".
                                    QueryFriendResultBean.DataBean dataBean = mDataBean.get(0);
                                    mMoneyDetailAdapter = new MoneyDetailAdapter(MoneyDetailActivity.this, mDataBean);
                                    creditlist.setAdapter(mMoneyDetailAdapter);
                                    if (dataBean != null) {
                                        // The amount is held in hundredths. The division is done
                                        // in double, so 12345 becomes 123.45 and shows as
                                        // "123.45", not 123.
                                        double monery = (double) (dataBean.getAmount()) / 100.0;
                                        account.setText(df.format(monery));
                                    }
                                }
                            } catch (Exception e) {
                                // On this fallback path the balance shows "0", with no decimals,
                                // unlike the formatted path.
                                account.setText("0");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable ex) {
                            // Network errors are only logged, so the balance text stays as it was.
                            Log.e("error", ex.toString());
                        }

                        @Override
                        public void onCanceled(Callback.CancelledException cex) {

                        }
                    });
                }
            }
        } catch (Exception e) {
            // Catches failures while building the request, such as missing login data.
            e.printStackTrace();
        }
    }
}
