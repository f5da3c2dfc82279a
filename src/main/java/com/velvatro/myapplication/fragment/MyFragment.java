/*
 * Shows the personal tab, whose look depends on the login result kept in AppSingleton. init
 * switches between the signed-in view (avatar, name, membership row) and the login and register
 * buttons. vipStatus posts the user id to fetch membership state, which sets the membership text
 * and isVip. Clicks on the menu rows go through one @Event handler; it opens the chosen screen
 * only when a login result with data exists, and opens LoginActivity otherwise. The scan button
 * starts CaptureActivity, and a successful scan opens registration with the scanned text as
 * recommender.
 */
package com.velvatro.myapplication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.xys.libzxing.zxing.activity.CaptureActivity;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.activity.AddressActivity;
import com.velvatro.myapplication.activity.HelpActivity;
import com.velvatro.myapplication.activity.InviteActivtity;
import com.velvatro.myapplication.activity.LoginActivity;
import com.velvatro.myapplication.activity.MyAccountActivity;
import com.velvatro.myapplication.activity.MyInformationActivity;
import com.velvatro.myapplication.activity.MyOrdertActivity;
import com.velvatro.myapplication.activity.RegisteredActivity;
import com.velvatro.myapplication.activity.SettingActivity;
import com.velvatro.myapplication.activity.SizeActivity;
import com.velvatro.myapplication.activity.VIPActivtity;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.bean.VipStatusBean;
import com.velvatro.myapplication.bean.VipStatusResultBean;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.view.SendBackDialog;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyFragment extends BaseFragment {
    @ViewInject(R.id.head)
    private ImageView head;
    @ViewInject(R.id.username)
    private TextView username;
    @ViewInject(R.id.isHy)
    private LinearLayout isHy;
    @ViewInject(R.id.hyEnd)
    private TextView hyEnd;
    @ViewInject(R.id.login)
    private TextView login;
    @ViewInject(R.id.register)
    private TextView register;

    @ViewInject(R.id.myGetAddress)
    private FrameLayout myGetAddress;

    private HttpUtil httpUtil;

    private View view;
    /**
     * Created once per view and shown again on each tap of the address row.
     */
    private SendBackDialog mSendBackDialog;
    /**
     * Membership status from the last vipStatus response, 1 until one arrives; it is passed on to
     * InviteActivtity.
     */
    private int isVip = 1;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =inflater.inflate(R.layout.fragment_my, container, false);
        x.view().inject(this, view);
        setTitle("个人");
        hideArrow();
        // Pull-to-refresh is turned off for this tab, and loadData below does nothing.
        canRefresh(false);
        httpUtil = new HttpUtil(getActivity());
        mSendBackDialog = new SendBackDialog(getActivity());

        showFilterScan(R.drawable.scan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // onActivityResult does not check request code 20 and acts on any RESULT_OK
                // result.
                startActivityForResult(intent, 20);
            }
        });

        showFilter(R.drawable.message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // init sets the signed-in or signed-out layout first. vipStatus then sends its request and
        // overwrites the membership labels once the response arrives.
        init();
        vipStatus();
        myGetAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSendBackDialog != null) {
                    mSendBackDialog.dismiss();
                    mSendBackDialog.show();
                }
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // Each path in this class that opens LoginActivity passes isQuit false the same
                // way.
                intent.putExtra("isQuit", false);
                startActivity(intent);
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RegisteredActivity.class);
                // A manual registration sends an empty recommender with isScan false, while the
                // scan path in onActivityResult sends the scanned text with isScan true.
                intent.putExtra("recommender", "");
                intent.putExtra("isScan", false);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    protected int getScrollView() {
        return 0;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            Intent intent = new Intent(getActivity(), RegisteredActivity.class);
            intent.putExtra("recommender", result);
            intent.putExtra("isScan", true);
            startActivity(intent);
            Log.e("scan", result);
        }
    }

    /**
     * xUtils binds this handler to the listed ids when the view is injected. A valid login needs
     * both a login result and its data; if either is missing, LoginActivity opens instead of the
     * chosen screen.
     */
    @Event({R.id.isHy, R.id.myInformation, R.id.myOrder, R.id.mySetting, R.id.myAccount, R.id.mySize, R.id.myAddress, R.id.invitePeople, R.id.help})
    private void onClick(View view) {
        Intent intent = new Intent();
        LoginResultBean mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
        if (mLoginResultBean != null) {
            LoginResultBean.DataBean mDataBean = mLoginResultBean.getData();
            if (mDataBean != null) {
                switch (view.getId()) {
                    //会员
                    case R.id.isHy:
                        intent.setClass(getActivity(), VIPActivtity.class);
                        break;
                    case R.id.myInformation:
                        intent.setClass(getActivity(), MyInformationActivity.class);
                        break;
                    //我的订单
                    case R.id.myOrder:
                        intent.setClass(getActivity(), MyOrdertActivity.class);
                        break;
                    //我的设置
                    case R.id.mySetting:
                        intent.setClass(getActivity(), SettingActivity.class);
                        break;
                    //我的账户
                    case R.id.myAccount:
                        intent.setClass(getActivity(), MyAccountActivity.class);
                        break;
                    //我的尺码
                    case R.id.mySize:
                        intent.setClass(getActivity(), SizeActivity.class);
                        break;
                    //我的收货地址
                    case R.id.myAddress:
                        intent.setClass(getActivity(), AddressActivity.class);
                        break;
                    //邀请
                    case R.id.invitePeople:
                        intent.setClass(getActivity(), InviteActivtity.class);
                        // isVip holds the value from the latest vipStatus response, or 1 if none
                        // has arrived.
                        intent.putExtra("isVip", isVip);
                        break;
                    //帮助
                    case R.id.help:
                        intent.setClass(getActivity(), HelpActivity.class);
                        intent.putExtra("url", "http://www.shop.example/activity/banner2/about.html");
                        break;
                }
            } else {
                intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("isQuit", false);
            }

        } else {
            intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("isQuit", false);
        }
        // The intent is started in every branch, with its target set by the switch or by the login
        // fallback.
        startActivity(intent);
    }

    /**
     * 初始化数据
     */
    public void init() {
        try {
            LoginResultBean mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
            if (mLoginResultBean != null) {
                //头像
                String url = mLoginResultBean.getData().getUseriamge();
                // A null URL loads the bundled head image instead, and the same image serves as
                // placeholder, error and fallback for a URL load.
                if (url != null) {
                    Log.e("headUrl", url);
                    Glide.with(getActivity()).load(url).error(R.drawable.image_head).fallback(R.drawable.image_head).placeholder(R.drawable.image_head).into(head);
                } else {
                    Glide.with(getActivity()).load(R.drawable.image_head).error(R.drawable.image_head).fallback(R.drawable.image_head).placeholder(R.drawable.image_head).into(head);
                }


                //显示名称
                String name = mLoginResultBean.getData().getUsername();
                if (name != null) {
                    username.setText(name);
                } else {
                    username.setText("昵称");
                }
                //显示
                username.setVisibility(View.VISIBLE);
                isHy.setVisibility(View.VISIBLE);
                hyEnd.setVisibility(View.VISIBLE);
                login.setVisibility(View.GONE);
                register.setVisibility(View.GONE);
            } else {
                Glide.with(getActivity()).load(R.drawable.image_head).error(R.drawable.image_head).fallback(R.drawable.image_head).placeholder(R.drawable.image_head).into(head);
                login.setVisibility(View.VISIBLE);
                register.setVisibility(View.VISIBLE);
                isHy.setVisibility(View.GONE);
                hyEnd.setVisibility(View.GONE);
                username.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看会员状态
     */
    public void vipStatus() {
        try {
            LoginResultBean mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
            if (mLoginResultBean != null) {
                // A user id of 0 sends no request, so the labels keep what init set and isVip
                // keeps its current value. The id is otherwise sent as a string.
                int userId = mLoginResultBean.getData().getId();
                if (userId != 0) {
                    VipStatusBean mVipStatusBean = new VipStatusBean();
                    mVipStatusBean.setUserId(userId + "");
                    RequestParams params = new RequestParams(Constants.vipstatus);
                    params.setConnectTimeout(15000);
                    params.setAsJsonContent(true);
                    params.setBodyContent(new Gson().toJson(mVipStatusBean));
                    httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                        @Override
                        public void onFinished() {
                            stopAnimal();
                        }

                        @Override
                        public void callback(String obj) {
                            Log.e("login", obj);
                            try {
                                VipStatusResultBean mVipStatusResultBean = new Gson().fromJson(obj, VipStatusResultBean.class);
                                int status = mVipStatusResultBean.getData().getIsvip();
                                // isVip takes the status before the switch, so a status other than
                                // 0, 1 or 2 is stored but changes no label.
                                isVip = status;
                                switch (status) {
                                    case 0:
                                        //显示未开通会员
                                        isHy.setVisibility(View.VISIBLE);
                                        hyEnd.setText("您还未开通会员");
                                        break;
                                    case 1:
                                        //显示有效期
                                        isHy.setVisibility(View.GONE);
                                        hyEnd.setText("有效期至：" + mVipStatusResultBean.getData().getVipend());
                                        break;
                                    case 2:
                                        //显示有效期
                                        isHy.setVisibility(View.GONE);
                                        hyEnd.setText("有效期至：" + mVipStatusResultBean.getData().getVipend());
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable ex) {
                            // Errors are only logged, and the labels keep the state init gave
                            // them.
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
