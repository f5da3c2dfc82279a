/*
 * Lists the user's bank cards and lets them add a card, delete one, or pick one. querybankcard
 * fills the shared dataBean list and userId. Every row listener indexes into dataBean by position,
 * so the list and the adapter must come from the same fetch. With type "account", tapping a row
 * opens EnchashmentActivity with that card's bank id. With any other type, tapping shows a confirm
 * dialog whose submit calls userCash, which toasts the server message and then closes the screen.
 * A long press offers deletion; after deletion, and after returning from the add screen, the list
 * is fetched again.
 */
package com.velvatro.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.adapter.CreditListAdapter;
import com.velvatro.myapplication.bean.CashBean;
import com.velvatro.myapplication.bean.DeleteCreditBean;
import com.velvatro.myapplication.bean.ErrorBean;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.bean.MyCreditBean;
import com.velvatro.myapplication.bean.MyCreditResultBean;
import com.velvatro.myapplication.listener.OnSubmitClick;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.utils.ToastUtil;
import com.velvatro.myapplication.view.ListViewForScrollView;
import com.velvatro.myapplication.view.YJDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyCreditActivity extends BaseActivity {
    @ViewInject(R.id.frameLayout)
    private FrameLayout frameLayout;
    @ViewInject(R.id.creditlist)
    private ListViewForScrollView creditlist;
    private CreditListAdapter mCreditListAdapter;
    private HttpUtil httpUtil;
    private LoginResultBean mLoginResultBean;
    private LoginResultBean.DataBean mDataBean;
    /**
     * This stays "" until querybankcard finds a login, and userCash sends whatever it holds.
     */
    private String userId = "";
    /**
     * Replaced on each successful query and passed to the adapter. Row positions from the
     * listeners index into this exact list.
     */
    private List<MyCreditResultBean.DataBean> dataBean;
    private YJDialog mYjDialog;
    /**
     * There is a single action, so it sits at action-sheet index 0.
     */
    private String[] cardActions = {"删除银行卡"};
    private String type = "account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.activity_creditcare);
        x.view().inject(this);
        setMidTitle("我的银行卡");
        // Replaces the default with the caller's extra. MyAccountActivity passes "account".
        type = getIntent().getStringExtra("type");
        // Stores a reference to this activity in AppSingleton.
        AppSingleton.getInstance().setMyCreditActivity(this);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCreditActivity.this, AddCreditActivity.class);
                // The request code 10000 is not checked on return: onActivityResult reloads on any
                // return, including a cancel.
                startActivityForResult(intent, 10000);
            }
        });
        creditlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type.equals("account")) {
                    Intent intent = new Intent(MyCreditActivity.this, EnchashmentActivity.class);
                    // The tapped row's bank id travels as the "creditId" extra.
                    intent.putExtra("creditId", dataBean.get(position).getBankid());
                    startActivity(intent);
                } else {
                    // The dialog is kept in a field so userCash's onFinished can dismiss it.
                    // position is captured for use when the user submits.
                    mYjDialog = new YJDialog(MyCreditActivity.this, new OnSubmitClick() {
                        @Override
                        public void onClick() {
                            userCash(dataBean.get(position).getBankid());
                        }
                    });
                    mYjDialog.show();
                }
            }
        });
        creditlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int cardPosition, long id) {
                // Shows an action sheet with a "取消" cancel button and the one entry from
                // cardActions. cardPosition is captured because the sheet's own position parameter
                // hides the row index.
                new AlertView("请选择您的操作", null, "取消", null, cardActions, MyCreditActivity.this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // position is the action-sheet index, and index 0 is the only entry in
                        // cardActions. cardPosition is the card row.
                        if (position == 0) {
                            deletebankcard(dataBean.get(cardPosition).getBankid());
                        }
                    }
                }).show();
                // Returning true marks the long press as handled, so no ordinary item click
                // follows it.
                return true;
            }
        });
        httpUtil = new HttpUtil(this);
        querybankcard();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every return, whatever the request and result codes are.
        querybankcard();
    }

    /**
     * Fetches the cards of the logged-in user. With no login result nothing is sent and no
     * animation starts.
     */
    public void querybankcard() {
        try {
            mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
            if (mLoginResultBean != null) {
                mDataBean = mLoginResultBean.getData();
                // The int id becomes text for the request bean and is also kept for userCash.
                userId = "" + mDataBean.getId();
                // Paired with the stopAnimal in onFinished.
                setAnimal();

                MyCreditBean mMyCreditBean = new MyCreditBean();
                mMyCreditBean.setUserid(userId);

                RequestParams params = new RequestParams(Constants.querybankcard);
                params.setConnectTimeout(15 * 1000);
                params.setAsJsonContent(true);
                params.setBodyContent(new Gson().toJson(mMyCreditBean));
                httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                    @Override
                    public void onFinished() {
                        stopAnimal();
                    }

                    @Override
                    public void callback(String obj) {
                        Log.e("我的银行卡查询", obj);
                        try {
                            MyCreditResultBean mMyCreditResultBean = new Gson().fromJson(obj, MyCreditResultBean.class);
                            dataBean = mMyCreditResultBean.getData();
                            // A null data list means no cards are left: the list shows none, and no
                            // row stays behind to tap.
                            if (dataBean == null) {
                                dataBean = new ArrayList<>();
                            }
                            // A new adapter is built on every fetch, so the list always reflects
                            // the latest dataBean.
                            mCreditListAdapter = new CreditListAdapter(MyCreditActivity.this, dataBean);
                            creditlist.setAdapter(mCreditListAdapter);
                        } catch (Exception e) {
                            // If parsing fails before dataBean is assigned, the previous list and
                            // adapter stay on screen.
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
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the card's bank id for deletion. The server's msg is toasted and the list is fetched
     * again, whatever that msg says.
     */
    public void deletebankcard(final String bankId) {
        try {
            setAnimal();
            DeleteCreditBean mDeleteCreditBean = new DeleteCreditBean();
            mDeleteCreditBean.setBankid(bankId);
            RequestParams params = new RequestParams(Constants.deletebankcard);
            params.setConnectTimeout(15 * 1000);
            params.setAsJsonContent(true);
            params.setBodyContent(new Gson().toJson(mDeleteCreditBean));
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
                        ToastUtil.showToast(MyCreditActivity.this, mErrorBean.getMsg(), Toast.LENGTH_SHORT);
                        // Reloading here refreshes dataBean, so later row positions match what is
                        // shown.
                        querybankcard();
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

    /**
     * Posts a cash request with the userId from the last card query, a fixed amount string
     * "30000", the chosen bank id and type "2". The server's msg is only toasted. The screen
     * closes in onFinished without checking that msg.
     */
    public void userCash(String creditId) {
        try {
            setAnimal();
            CashBean mCashBean = new CashBean();
            mCashBean.setUserid(userId);
            mCashBean.setAmount("30000");
            mCashBean.setBankid(creditId);
            mCashBean.setType("2");

            RequestParams params = new RequestParams(Constants.userCash);
            params.setConnectTimeout(15 * 1000);
            params.setAsJsonContent(true);
            params.setBodyContent(new Gson().toJson(mCashBean));
            httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                @Override
                public void onFinished() {
                    stopAnimal();
                    // mYjDialog is set whenever this runs, because userCash is called only from
                    // that dialog's submit.
                    mYjDialog.dismiss();
                    // Closes this screen and returns to the previous one after the request
                    // finishes.
                    finish();
                }

                @Override
                public void callback(String obj) {
                    Log.e("删除地址", obj);
                    try {
                        ErrorBean mErrorBean = new Gson().fromJson(obj, ErrorBean.class);
                        ToastUtil.showToast(MyCreditActivity.this, mErrorBean.getMsg(), Toast.LENGTH_SHORT);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
