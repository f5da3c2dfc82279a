/*
 * Sells membership plans through a ViewPager, where each page shows one plan from the embedded
 * vipJson. Paging stores the selected index in position and refreshes the price labels. A tap on a
 * pay button checks for a login and then either requests a WeChat prepay order (unifiedorder →
 * IWXAPI.sendReq) or an Alipay order string (aliorder → aliPay → PayTask on a worker thread →
 * mHandler toast). Both order requests use the same plan at position and include a deposit only
 * while isCashPledge is true. That flag is set asynchronously by the isCashPledge request made in
 * onCreate.
 */
package com.velvatro.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.adapter.MyAdapter;
import com.velvatro.myapplication.bean.AgentRequestBean;
import com.velvatro.myapplication.bean.AliPayResultBean;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.bean.PayResult;
import com.velvatro.myapplication.bean.PayResultBean;
import com.velvatro.myapplication.bean.UnifiedorderBean;
import com.velvatro.myapplication.bean.VIPListBean;
import com.velvatro.myapplication.bean.isYjResultBean;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.DataUtils;
import com.velvatro.myapplication.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VIPActivtity extends BaseActivity implements ViewPager.OnPageChangeListener{
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.yj)
    private TextView yj;
    @ViewInject(R.id.yf)
    private TextView yf;
    @ViewInject(R.id.qxf)
    private TextView qxf;
    @ViewInject(R.id.yhj)
    private TextView yhj;
    @ViewInject(R.id.total)
    private TextView total;
    /**
     * One inflated page per plan, in the same order as dataBeans, handed to MyAdapter.
     */
    private List<View> list_view;
    private MyAdapter adpter;
    /**
     * Index of the plan on screen. onPageSelected writes it, and both order methods read it to
     * choose what to bill.
     */
    private int position=0;
    /**
     * The plan table the pager is built from. Every price string starts with "¥", which the order
     * methods strip off before parsing.
     */
    private String vipJson = "{\n" +
            "  \"data\": [\n" +
            "    {\n" +
            "      \"time\": \"1个月\",\n" +
            "      \"content\": \"1个月\",\n" +
            "      \"money\": \"¥258\",\n" +
            "      \"yj\": \"¥300.00\",\n" +
            "      \"yf\": \"¥0.00\",\n" +
            "      \"qxf\": \"¥0.00\",\n" +
            "      \"yhj\": \"¥0.00\",\n" +
            "      \"realNum\": \"1\",\n" +
            "      \"total\": \"¥558.00\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"time\": \"2个月\",\n" +
            "      \"content\": \"2个月\",\n" +
            "      \"money\": \"¥516\",\n" +
            "      \"yj\": \"¥300.00\",\n" +
            "      \"yf\": \"¥0.00\",\n" +
            "      \"qxf\": \"¥0.00\",\n" +
            "      \"yhj\": \"¥0.00\",\n" +
            "      \"realNum\": \"2\",\n" +
            "      \"total\": \"¥816.00\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"time\": \"3个月\",\n" +
            "      \"content\": \"3个月\",\n" +
            "      \"money\": \"¥774\",\n" +
            "      \"yj\": \"¥0.00\",\n" +
            "      \"yf\": \"¥0.00\",\n" +
            "      \"qxf\": \"¥0.00\",\n" +
            "      \"yhj\": \"¥0.00\",\n" +
            "      \"realNum\": \"3\",\n" +
            "      \"total\": \"¥774.00\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"time\": \"6个月\",\n" +
            "      \"content\": \"6个月\",\n" +
            "      \"money\": \"¥1548\",\n" +
            "      \"yj\": \"¥0.00\",\n" +
            "      \"yf\": \"¥0.00\",\n" +
            "      \"qxf\": \"¥0.00\",\n" +
            "      \"yhj\": \"¥0.00\",\n" +
            "      \"realNum\": \"7\",\n" +
            "      \"total\": \"¥1548.00\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"time\": \"12个月\",\n" +
            "      \"content\": \"12个月\",\n" +
            "      \"money\": \"¥3096\",\n" +
            "      \"yj\": \"¥0.00\",\n" +
            "      \"yf\": \"¥0.00\",\n" +
            "      \"qxf\": \"¥0.00\",\n" +
            "      \"yhj\": \"¥0.00\",\n" +
            "      \"realNum\": \"14\",\n" +
            "      \"total\": \"¥3096.00\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"time\": \"12个月\",\n" +
            "      \"content\": \"12个月\",\n" +
            "      \"money\": \"¥5888\",\n" +
            "      \"yj\": \"¥0.00\",\n" +
            "      \"yf\": \"¥0.00\",\n" +
            "      \"qxf\": \"¥0.00\",\n" +
            "      \"yhj\": \"¥0.00\",\n" +
            "      \"realNum\": \"12\",\n" +
            "      \"total\": \"¥5888.00\"\n" +
            "    }\n" +
            "  ]\n" +
            "}";
    private List<VIPListBean.DataBean> dataBeans;
    /**
     * Page backgrounds indexed by plan position. The array needs at least as many entries as
     * vipJson has plans, or the inflate loop throws ArrayIndexOutOfBoundsException.
     */
    private int vipList[]={R.drawable.account_1,R.drawable.account_2,R.drawable.account_3,R.drawable.account_6,R.drawable.account_12,R.drawable.vip_year};
    private IWXAPI msgApi;
    private HttpUtil httpUtil;
    /**
     * Starts true, so an order placed before the isCashPledge reply arrives includes the deposit.
     */
    private boolean isCashPledge=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.activity_vip);
        x.view().inject(this);
        // Creates and registers the payment API with Constants.APP_ID before any PayReq can be
        // sent through msgApi.
        msgApi = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        msgApi.registerApp(Constants.APP_ID);
        httpUtil=new HttpUtil(this);
        list_view = new ArrayList<>();
        setMidTitle("开通会员");

        VIPListBean mVIPListBean=new Gson().fromJson(vipJson,VIPListBean.class);
        dataBeans=mVIPListBean.getData();
        // One page is built per plan, using the plan's index to pick its background.
        for (int i = 0; i < dataBeans.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.vip_item, null);
            LinearLayout vipShow=(LinearLayout)view.findViewById(R.id.vip_show);
            vipShow.setBackgroundResource(vipList[i]);
            list_view.add(view);
        }

        viewPager.setOnPageChangeListener(this);
        adpter = new MyAdapter(list_view);
        viewPager.setAdapter(adpter);
        // The labels start from plan 0, which is the first page the pager shows.
        yj.setText(dataBeans.get(0).getYj());
        yf.setText(dataBeans.get(0).getYf());
        qxf.setText(dataBeans.get(0).getQxf());
        yhj.setText(dataBeans.get(0).getYhj());
        total.setText(dataBeans.get(0).getTotal());
        // Fetched once per screen. The reply updates isCashPledge, which affects only orders
        // placed afterwards.
        isCashPledge();

    }

    /**
     * Handles both pay buttons with the same login check. Either a null login result or null login
     * data opens LoginActivity with isQuit false instead of paying.
     */
    @Event({R.id.aliPay,R.id.wxPay})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.aliPay:
                LoginResultBean mLoginResultBean=AppSingleton.getInstance().getmLoginResultBean();
                if(mLoginResultBean!=null){
                    LoginResultBean.DataBean mDataBean=mLoginResultBean.getData();
                    if(mDataBean!=null){
                        aliorder();
                    }else{
                        Intent intent=new Intent(this, LoginActivity.class);
                        intent.putExtra("isQuit",false);
                        startActivity(intent);
                    }
                }else{
                    Intent intent=new Intent(this, LoginActivity.class);
                    intent.putExtra("isQuit",false);
                    startActivity(intent);
                }
                break;
            case R.id.wxPay:
                LoginResultBean mLoginResultBean1=AppSingleton.getInstance().getmLoginResultBean();
                if(mLoginResultBean1!=null){
                    LoginResultBean.DataBean mDataBean=mLoginResultBean1.getData();
                    if(mDataBean!=null){
                        unifiedorder();
                    }else{
                        Intent intent=new Intent(this, LoginActivity.class);
                        intent.putExtra("isQuit",false);
                        startActivity(intent);
                    }
                }else{
                    Intent intent=new Intent(this, LoginActivity.class);
                    intent.putExtra("isQuit",false);
                    startActivity(intent);
                }
                break;
        }
    }
    /**
     * Posts an order for the selected plan to the unifiedorder endpoint. If the reply has data, it
     * builds and signs a PayReq from the returned prepay id and hands it to msgApi.
     */
    public void unifiedorder() {
        try{
            LoginResultBean mLoginResultBean= AppSingleton.getInstance().getmLoginResultBean();
            if (mLoginResultBean!=null){
                String userid=""+mLoginResultBean.getData().getId();
                if(userid!=null){
                    setAnimal();
                    UnifiedorderBean mUnifiedorderBean=new UnifiedorderBean();
                    mUnifiedorderBean.setUserid(userid);
                    mUnifiedorderBean.setGoodsname(dataBeans.get(position).getContent());
                    // Strips "¥" and scales by 100, so "¥258" parses to 258.0 and is sent as
                    // "25800.0".
                    mUnifiedorderBean.setAmount(Double.parseDouble(dataBeans.get(position).getMoney().replace("¥","")) * 100+"");
                    mUnifiedorderBean.setBuynum(dataBeans.get(position).getRealNum());
                    // With the deposit flag set, a yj of "¥300.00" is sent as "30000.0". Without
                    // it, the deposit is sent as "0".
                    if(isCashPledge){
                        mUnifiedorderBean.setCashpledge(Double.parseDouble(dataBeans.get(position).getYj().replace("¥","")) * 100+"");
                    }else{
                        mUnifiedorderBean.setCashpledge("0");
                    }

                    RequestParams params = new RequestParams(Constants.unifiedorder);
                    params.setConnectTimeout(15000);
                    params.setAsJsonContent(true);
                    params.setBodyContent(new Gson().toJson(mUnifiedorderBean));
                    httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                        @Override
                        public void onFinished() {
                            stopAnimal();
                        }
                        @Override
                        public void callback(String obj) {
                            try{
                                PayResultBean mPayResultBean=new Gson().fromJson(obj,PayResultBean.class);
                                PayResultBean.DataBean dataBean=mPayResultBean.getData();
                                if(dataBean!=null){
                                    // The request timestamp is in whole seconds, not milliseconds.
                                    long timeSeconds= System.currentTimeMillis()/1000;
                                    String appId=Constants.APP_ID;
                                    String partnerId=Constants.partnerId;
                                    String prepayId=dataBean.getPrepayId();
                                    String packageValue="Sign=WXPay";
                                    // A fresh 25-character nonce is made for each request.
                                    String nonceStr=DataUtils.getRandomStringByLength(25);
                                    String timeStamp=timeSeconds+"";

                                    // The TreeMap keeps its keys in natural String order (appid,
                                    // noncestr, package, partnerid, prepayid, timestamp), so
                                    // createSign receives them sorted.
                                    SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
                                    parameters.put("appid",appId);
                                    parameters.put("partnerid", partnerId);
                                    parameters.put("prepayid", prepayId);
                                    parameters.put("package", packageValue);
                                    parameters.put("noncestr", nonceStr);
                                    parameters.put("timestamp", timeStamp);

                                    // Signs exactly the six values copied into the PayReq below,
                                    // so the two sets must stay identical.
                                    String mySign=DataUtils.createSign(parameters);

                                    PayReq request = new PayReq();
                                    request.appId = appId;
                                    request.partnerId = partnerId;
                                    request.prepayId= prepayId;
                                    request.packageValue = packageValue;
                                    request.nonceStr= nonceStr;
                                    request.timeStamp= timeStamp;
                                    request.sign= mySign;
                                    // If the reply has no data, no request is sent and the user
                                    // sees nothing besides the animation stopping.
                                    msgApi.sendReq(request);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Throwable ex) {
                            // Order failures are only logged.
                            Log.e("error",ex.toString());
                        }

                        @Override
                        public void onCanceled(Callback.CancelledException cex) {

                        }
                    });
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Saving the index here is what makes a later pay tap bill this page's plan.
        this.position=position;
        yj.setText(dataBeans.get(position).getYj());
        yf.setText(dataBeans.get(position).getYf());
        qxf.setText(dataBeans.get(position).getQxf());
        yhj.setText(dataBeans.get(position).getYhj());
        total.setText(dataBeans.get(position).getTotal());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * The what value payRunnable sets. mHandler does not check it.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * payV2 blocks until the payment finishes, so it runs on a new thread rather than the main
     * thread.
     */
    public void aliPay(){

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }
    /**
     * Filled from the aliorder reply just before aliPay starts, and read by payRunnable on the
     * worker thread.
     */
    public String orderInfo="";
    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            PayTask alipay = new PayTask(VIPActivtity.this);
            // Returns the SDK's result map, which PayResult reads for resultStatus and result.
            Map<String,String> result = alipay.payV2(orderInfo,true);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            // The result is posted back so the toast is shown from mHandler rather than from the
            // worker thread.
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Created with the no-argument constructor during field initialisation, so it is bound to the
     * looper of the thread that builds the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Every message's obj is treated as the result map from payRunnable.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(VIPActivtity.this,"支付成功",Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(VIPActivtity.this,"支付失败",Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Posts the same order body as unifiedorder to the aliorder endpoint. When the reply has data,
     * its result string becomes orderInfo and payment starts.
     */
    public void aliorder() {
        try{
            LoginResultBean mLoginResultBean= AppSingleton.getInstance().getmLoginResultBean();
            if (mLoginResultBean!=null){
                String userid=""+mLoginResultBean.getData().getId();
                if(userid!=null){
                    setAnimal();
                    UnifiedorderBean mUnifiedorderBean=new UnifiedorderBean();
                    mUnifiedorderBean.setUserid(userid);
                    mUnifiedorderBean.setGoodsname(dataBeans.get(position).getContent());
                    mUnifiedorderBean.setAmount(Double.parseDouble(dataBeans.get(position).getMoney().replace("¥","")) * 100+"");
                    mUnifiedorderBean.setBuynum(dataBeans.get(position).getRealNum());
                    if(isCashPledge){
                        mUnifiedorderBean.setCashpledge(Double.parseDouble(dataBeans.get(position).getYj().replace("¥","")) * 100+"");
                    }else{
                        mUnifiedorderBean.setCashpledge("0");
                    }
                    RequestParams params = new RequestParams(Constants.aliorder);
                    params.setConnectTimeout(15000);
                    params.setAsJsonContent(true);
                    params.setBodyContent(new Gson().toJson(mUnifiedorderBean));
                    httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                        @Override
                        public void onFinished() {
                            stopAnimal();
                        }
                        @Override
                        public void callback(String obj) {
                            try{
                                AliPayResultBean mAliPayResultBean=new Gson().fromJson(obj,AliPayResultBean.class);
                                AliPayResultBean.DataBean dataBean=mAliPayResultBean.getData();
                                if(dataBean!=null){
                                    // orderInfo has to be set before aliPay, because the worker
                                    // thread reads it as soon as it runs.
                                    orderInfo=dataBean.getResult();
                                    aliPay();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Throwable ex) {
                            Log.e("error",ex.toString());
                        }

                        @Override
                        public void onCanceled(Callback.CancelledException cex) {

                        }
                    });
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether this user must pay a deposit and stores the answer in isCashPledge.
     * If the login result is null, nothing is sent and the default of true stays.
     */
    public void isCashPledge(){
        try{
            LoginResultBean mLoginResultBean= AppSingleton.getInstance().getmLoginResultBean();
            if (mLoginResultBean!=null){
                String userid=""+mLoginResultBean.getData().getId();
                if(userid!=null){
                    setAnimal();
                    AgentRequestBean mAgentRequestBean=new AgentRequestBean();
                    mAgentRequestBean.setUserid(userid);
                    RequestParams params = new RequestParams(Constants.isCashPledge);
                    params.setConnectTimeout(15000);
                    params.setAsJsonContent(true);
                    params.setBodyContent(new Gson().toJson(mAgentRequestBean));
                    httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                        @Override
                        public void onFinished() {
                            stopAnimal();
                        }
                        @Override
                        public void callback(String obj) {
                            try{
                                isYjResultBean misYjResultBean=new Gson().fromJson(obj,isYjResultBean.class);
                                isYjResultBean.DataBean dataBean=misYjResultBean.getData();
                                if(dataBean!=null){
                                    // Only a flag of 0 clears the deposit; any other value sets
                                    // it. If the reply's data is null, the flag is left unchanged.
                                    int cashPledgeFlag=dataBean.getIsCashPledge();
                                    if(cashPledgeFlag==0){
                                        isCashPledge=false;
                                    }else{
                                        isCashPledge=true;
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Throwable ex) {
                            // If this request fails, the flag keeps its previous value and orders
                            // keep using it.
                            Log.e("error",ex.toString());
                        }

                        @Override
                        public void onCanceled(Callback.CancelledException cex) {

                        }
                    });
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
