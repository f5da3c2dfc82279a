/*
 * Shows the signed-in user's current order and lets them act on it. onCreate injects the views,
 * keeps link taps inside the WebView and calls getOrderList. getOrderList posts the user id and
 * binds only the first order of the reply: its id, its cloth images and, depending on its status,
 * either a cancel action or a send-back action with a parcel-tracking page. Both actions lead back
 * to getOrderList: cancleOrder calls it after its reply, and the send-back screen triggers it
 * through onActivityResult with request code 20. The id written into orderIdText is also what
 * cancleOrder sends, so that text must be set before a cancel is posted.
 */
package com.velvatro.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.bean.CalcleOrderBean;
import com.velvatro.myapplication.bean.ErrorBean;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.bean.MyOrderBean;
import com.velvatro.myapplication.bean.MyOrderResultBean;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.utils.ToastUtil;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyOrdertActivity extends BaseActivity {

    /**
     * Rebuilt as a string from the login data each time a request is made, and empty until then.
     */
    private String userId = "";
    @ViewInject(R.id.lost)
    private LinearLayout emptyView;
    @ViewInject(R.id.imageRoot)
    private LinearLayout imageRoot;
    @ViewInject(R.id.sendBack)
    private TextView sendBack;
    @ViewInject(R.id.orderId)
    private TextView orderIdText;
    @ViewInject(R.id.order)
    private WebView order;

    /**
     * Holds the order list from the last non-empty reply; the screen itself is bound from the
     * reply's list directly.
     */
    private List<MyOrderResultBean.DataBean> orderBean;

    private HttpUtil httpUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.activity_myorder);
        x.view().inject(this);
        // Returning true after loadUrl keeps tapped links in this WebView instead of handing them
        // to another app.
        order.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        setMidTitle("我的订单");
        // JavaScript is enabled from the start, and initWebControl sets it again with its other
        // settings when a tracking page is loaded.
        WebSettings mWebSettings = order.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        httpUtil = new HttpUtil(this);
        // The order loads at once, and the screen keeps its layout defaults until the reply
        // arrives.
        getOrderList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20 is the request code used when opening the send-back screen, so the list reloads when
        // that screen returns, whatever its result code or data.
        if(requestCode == 20){
            getOrderList();
        }
    }

    public void getOrderList(){
        try{
            // Without a login result nothing is sent and the screen is left as is; if getData
            // returns null, the outer catch ends the call.
            LoginResultBean mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
            if (mLoginResultBean != null) {
                LoginResultBean.DataBean mDataBean = mLoginResultBean.getData();
                userId = mDataBean.getId() + "";
                MyOrderBean mMyOrderBean = new MyOrderBean();
                mMyOrderBean.setUserid(userId);
                RequestParams params = new RequestParams(Constants.userOrderQuery);
                params.setConnectTimeout(15000);
                params.setAsJsonContent(true);
                // The body is the JSON of a MyOrderBean that carries only the user id.
                params.setBodyContent(new Gson().toJson(mMyOrderBean));
                httpUtil.HttpPost(params, new HttpUtil.MyHttpListener(){
                    @Override
                    public void onFinished() {
                        stopAnimal();
                    }

                    @Override
                    public void callback(String obj) {
                        try{
                            Log.e("myorder",obj);
                            // A reply that does not parse or has no data list throws here, and the
                            // catch below leaves the screen as it was.
                            MyOrderResultBean myOrderResultBean = new Gson().fromJson(obj,MyOrderResultBean.class);
                            List<MyOrderResultBean.DataBean> mDataBeans = myOrderResultBean.getData();
                            if(mDataBeans.size() == 0){
                                emptyView.setVisibility(View.VISIBLE);
                            }else{
                                orderBean = mDataBeans;
                                // Only the first order in the list is displayed; any later entries
                                // are not shown.
                                MyOrderResultBean.DataBean mDataBean = mDataBeans.get(0);
                                final String orderId = mDataBean.getOrderid();
                                int orderStatus = mDataBean.getOrderstatus();
                                // Status 1 offers cancelling, status 2 offers sending back and
                                // shows tracking, and any other status shows the empty view; the
                                // id and images below are bound in all three cases.
                                if(orderStatus == 1){
                                    emptyView.setVisibility(View.GONE);
                                    sendBack.setText("取消订单");
                                    // setOnClickListener replaces the previous listener, so each
                                    // reload leaves a single action on the button.
                                    sendBack.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            cancleOrder();
                                        }
                                    });
                                }else if(orderStatus == 2){
                                    emptyView.setVisibility(View.GONE);
                                    sendBack.setText("寄回");
                                    String url = "http://www.kuaidi100.com/chaxun?com=" + mDataBean.getSendkdcom() + "&nu=" + mDataBean.getSendorderno();
                                    Log.e("web",url);
                                    // The tracking page URL is built from the order's carrier code
                                    // and send-back number, with the #result anchor appended.
                                    initWebControl("http://m.kuaidi100.com/index_all.html?type=" + mDataBean.getSendkdcom() + "&postid=" + mDataBean.getSendorderno() + "#result");
                                    sendBack.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(MyOrdertActivity.this, SendBackActivity.class);
                                            intent.putExtra("orderId",orderId);
                                            // The order id goes to the send-back screen; request
                                            // code 20 makes onActivityResult reload the list when
                                            // that screen returns.
                                            startActivityForResult(intent,20);
                                        }
                                    });
                                }else{
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                // cancleOrder strips this same prefix off the text to recover the
                                // id, so the prefix here and there must stay identical.
                                orderIdText.setText("订单号：" + orderId);
                                List<MyOrderResultBean.DataBean.ClothBean> mClothBeans = mDataBean.getCloth();
                                for(int i = 0 ; i<mClothBeans.size() ; i++){
                                    // Cloth i goes into the i-th child of imageRoot, which must be
                                    // an ImageView; a failed or null URL shows the default image
                                    // instead.
                                    Glide.with(MyOrdertActivity.this).load(mClothBeans.get(i).getClothurl()).error(R.drawable.image_default).fallback(R.drawable.image_default).into((ImageView) imageRoot.getChildAt(i));
                                }
                                // Children past this order's clothes are emptied of an earlier order's.
                                for(int i = mClothBeans.size() ; i<imageRoot.getChildCount() ; i++){
                                    Glide.clear(imageRoot.getChildAt(i));
                                    ((ImageView) imageRoot.getChildAt(i)).setImageDrawable(null);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // A failed request shows the empty view, whatever order was on screen
                        // before.
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCanceled(Callback.CancelledException cex) {

                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends a cancel for the order on screen, taking its id from orderIdText rather than from
     * orderBean. In this file it is called only from the button bound for status 1, and that
     * button is set in the same reply that writes the id text.
     */
    public void cancleOrder(){
        try{
            LoginResultBean mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
            if (mLoginResultBean != null) {
                LoginResultBean.DataBean mDataBean = mLoginResultBean.getData();
                userId = mDataBean.getId() + "";
                CalcleOrderBean mCalcleOrderBean = new CalcleOrderBean();
                mCalcleOrderBean.setUserid(userId);
                // Example: a label of "订单号：A12" becomes "A12" here.
                mCalcleOrderBean.setOrderid(orderIdText.getText().toString().replace("订单号：",""));
                RequestParams params = new RequestParams(Constants.cancelDesignate);
                params.setConnectTimeout(15000);
                params.setAsJsonContent(true);
                params.setBodyContent(new Gson().toJson(mCalcleOrderBean));
                httpUtil.HttpPost(params, new HttpUtil.MyHttpListener(){
                    @Override
                    public void onFinished() {
                        stopAnimal();
                    }

                    @Override
                    public void callback(String obj) {
                        try{
                            Log.e("myorder",obj);
                            ErrorBean mErrorBean = new Gson().fromJson(obj,ErrorBean.class);
                            // The list is reloaded before the toast, so the screen follows the
                            // server's new state whether the cancel succeeded or not; the toast
                            // shows the server's message either way.
                            getOrderList();
                            ToastUtil.showToast(MyOrdertActivity.this, mErrorBean.getMsg(), Toast.LENGTH_SHORT);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // On a failed cancel the empty view is shown and no reload happens.
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCanceled(Callback.CancelledException cex) {

                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Applies zoom, single-column layout and cache settings, then loads the given URL; every
     * status-2 reply calls it, so the settings are applied again on each reload.
     */
    private void initWebControl(String url) {
        WebSettings webSettings = order.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultFontSize(16);
        webSettings.setJavaScriptEnabled(true);
        //隐藏缩放按钮
        webSettings.setDisplayZoomControls(false);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        //允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Cached content is preferred over the network whenever a copy exists, whatever its age.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //设置编码格式
        order.getSettings().setDefaultTextEncodingName("UTF-8");
        order.loadUrl(url);
    }

}
