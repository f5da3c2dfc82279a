/*
 * Lets the user confirm an order for the clothes passed in under the "datas" extra and shipped to
 * a chosen address. onCreate lists those clothes and calls getAddress, which fetches the user's
 * addresses and keeps the default one in dataBean. Picking another address through AddressActivity
 * with request code 10 replaces it in onActivityResult. Submitting calls clothCheck, which
 * requires an address, joins the cloth ids and sizes into comma strings and posts them. On the
 * success code it calls deleteCloth for each pair, reloads the wardrobe and closes; the clothId
 * and clothSize fields carry the joined strings from the request to its reply.
 */
package com.velvatro.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.adapter.OrderListViewAdapter;
import com.velvatro.myapplication.application.CoreApplication;
import com.velvatro.myapplication.bean.AddClothBean;
import com.velvatro.myapplication.bean.DesignateBean;
import com.velvatro.myapplication.bean.ErrorBean;
import com.velvatro.myapplication.bean.GetAddressBean;
import com.velvatro.myapplication.bean.GetAddressResultBean;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.bean.MyWardrobeResultBean;
import com.velvatro.myapplication.bean.OrderResultBean;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderActivtity extends BaseActivity{

    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.tel)
    private TextView tel;
    @ViewInject(R.id.address)
    private TextView address;
    @ViewInject(R.id.noAddress)
    private TextView noAddress;
    @ViewInject(R.id.list)
    private ListView list;
    @ViewInject(R.id.submit)
    private TextView submit;
    @ViewInject(R.id.defaultAddress)
    private LinearLayout defaultAddress;

    /**
     * The address the order ships to. It is null until a default is found or one is picked, and
     * clothCheck refuses to send without it.
     */
    private GetAddressResultBean.DataBean dataBean = null;
    private HttpUtil httpUtil;
    /**
     * Stays 0 when no login data exists, and getAddress still sends that value.
     */
    private int userId;
    /**
     * Comes from the "datas" extra, and clothCheck reads every entry of it.
     */
    private ArrayList<MyWardrobeResultBean.DataBean> clothBeans;
    private OrderListViewAdapter mOrderListViewAdapter;
    /**
     * Comma-joined ids and sizes, each with a leading comma, kept between the order request and
     * its reply; they are cleared on every parsed reply and on error.
     */
    private String clothId = "";
    private String clothSize = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.activity_order);
        x.view().inject(this);
        setMidTitle("填写订单");
        httpUtil = new HttpUtil(this);
        getAddress();
        // The caller must put an ArrayList of wardrobe entries under "datas", or this cast fails.
        clothBeans = (ArrayList<MyWardrobeResultBean.DataBean>) getIntent().getSerializableExtra("datas");
        mOrderListViewAdapter = new OrderListViewAdapter(CoreApplication.getInstance(), clothBeans);
        list.setAdapter(mOrderListViewAdapter);
        // Both the empty-address label and the address block open the same picker with request
        // code 10 and pass "from" set to "order".
        noAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderActivtity.this, AddressActivity.class);
                intent.putExtra("from","order");
                startActivityForResult(intent,10);
            }
        });
        defaultAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderActivtity.this, AddressActivity.class);
                intent.putExtra("from","order");
                startActivityForResult(intent,10);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clothCheck();
            }
        });
    }

    public void getAddress() {
        try {
            LoginResultBean mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
            if (mLoginResultBean != null) {
                LoginResultBean.DataBean mDataBean = mLoginResultBean.getData();
                if (mDataBean != null) {
                    userId = mDataBean.getId();
                }
            }
            // The loading animation started here is stopped in onFinished.
            setAnimal();
            GetAddressBean mGetAddressBean = new GetAddressBean();
            // The user id travels as a string in the JSON body.
            mGetAddressBean.setUserid(userId + "");
            RequestParams params = new RequestParams(Constants.userAddress);
            params.setConnectTimeout(15000);
            params.setAsJsonContent(true);
            params.setBodyContent(new Gson().toJson(mGetAddressBean));
            httpUtil.HttpPost(params, new HttpUtil.MyHttpListener(){
                @Override
                public void onFinished() {
                    stopAnimal();
                }

                @Override
                public void callback(String obj) {
                    Log.e("show", obj);
                    try {
                        GetAddressResultBean mGetAddressResultBean = new Gson().fromJson(obj, GetAddressResultBean.class);
                        List<GetAddressResultBean.DataBean> dataBeans = mGetAddressResultBean.getData();
                        // A null data list leaves dataBean unchanged and an empty list clears it.
                        // Otherwise the loop keeps the last entry whose isdefault is 1, so if none
                        // is flagged, the earlier value stays.
                        if(dataBeans!=null){
                            if(dataBeans.size()>0){
                                for(int i=0;i<dataBeans.size();i++){
                                    if(dataBeans.get(i).getIsdefault() == 1){
                                        dataBean = dataBeans.get(i);
                                    }
                                }
                            }else{
                                dataBean = null;
                            }
                        }
                        if(dataBean!=null){
                            name.setText(dataBean.getPersonname());
                            tel.setText(dataBean.getPersongphone());
                            // The address line joins province, city, area and detail with no
                            // separator.
                            address.setText(dataBean.getProvince()+dataBean.getCity()+dataBean.getArea()+dataBean.getDetail());
                            defaultAddress.setVisibility(View.VISIBLE);
                            noAddress.setVisibility(View.GONE);
                        }else{
                            defaultAddress.setVisibility(View.GONE);
                            noAddress.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    Log.e("show", ex.toString());
                    // On failure or cancel only the cloth list is made visible; the address area
                    // is left as it is.
                    list.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCanceled(Callback.CancelledException cex) {
                    list.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the order only when an address is set and its id is not -1; otherwise it shows a
     * prompt to choose an address.
     */
    public void clothCheck(){
        try{
            if(dataBean != null && dataBean.getAddresid() != -1){
                // Cleared before the loop too, so a second tap before a response sends each
                // cloth once.
                clothId = "";
                clothSize = "";
                // Example: ids 5 and 9 with sizes M and L give ",5,9" and ",M,L", and substring(1)
                // sends "5,9" and "M,L". With no clothes the strings stay empty, substring(1)
                // throws, and the outer catch ends the call without a request.
                for(MyWardrobeResultBean.DataBean clothBean : clothBeans){
                    clothId += "," + clothBean.getClothid();
                    clothSize += "," + clothBean.getClothsize();
                }
                DesignateBean mDesignateBean = new DesignateBean();
                mDesignateBean.setUserid(userId + "");
                mDesignateBean.setClothid(clothId.substring(1));
                mDesignateBean.setClothsize(clothSize.substring(1));
                mDesignateBean.setAddresid(dataBean.getAddresid() + "");
                RequestParams params = new RequestParams(Constants.designate);
                params.setConnectTimeout(15000);
                params.setAsJsonContent(true);
                params.setBodyContent(new Gson().toJson(mDesignateBean));
                httpUtil.HttpPost(params, new HttpUtil.MyHttpListener(){
                    @Override
                    public void onFinished() {
                        stopAnimal();
                    }

                    @Override
                    public void callback(String obj) {
                        try{
                            Log.e("order",obj);
                            OrderResultBean mOrderResultBean = new Gson().fromJson(obj,OrderResultBean.class);
                            String code = mOrderResultBean.getCode();
                            // "0038" shows a notice that earlier clothes are not yet sent back and
                            // signed for, and "0000" is success; any other code only clears the
                            // fields below.
                            if(code.equals("0038")){
                                ToastUtil.showToast(OrderActivtity.this, "您还有衣服未寄回未签收", Toast.LENGTH_SHORT);
                            }else if(code.equals("0000")){
                                // An id and a size at the same index belong together, because both
                                // strings were built in the same loop over clothBeans.
                                for(int i = 0 ; i<clothId.split(",").length ; i++){
                                    deleteCloth(clothSize.split(",")[i],clothId.split(",")[i]);
                                }
                                ToastUtil.showToast(OrderActivtity.this, "成功", Toast.LENGTH_SHORT);
                                // The main activity's wardrobe is reloaded here before finish, and
                                // each deleteCloth reply reloads it again.
                                AppSingleton.getInstance().getMainActivity().mWardrobeFragment.reloadData();
                                finish();
                            }
                            // Cleared after any parsed reply, so the next submit starts from empty
                            // strings.
                            clothId = "";
                            clothSize = "";
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // Also cleared on a network error, so a retry rebuilds them from
                        // clothBeans.
                        clothId = "";
                        clothSize = "";
                    }

                    @Override
                    public void onCanceled(Callback.CancelledException cex) {

                    }
                });
            }else{
                ToastUtil.showToast(this, "请选择收货地址", Toast.LENGTH_SHORT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent with data is taken as a chosen address, without checking the request
        // or result code. The "data" extra must hold an address entry; 10 is the only request code
        // this screen starts.
        if(data!=null){
            GetAddressResultBean.DataBean  dataBean = (GetAddressResultBean.DataBean)data.getSerializableExtra("data");
            name.setText(dataBean.getPersonname());
            tel.setText(dataBean.getPersongphone());
            address.setText(dataBean.getProvince()+dataBean.getCity()+dataBean.getArea()+dataBean.getDetail());
            // the chosen address is the one the order is placed with
            this.dataBean = dataBean;
            defaultAddress.setVisibility(View.VISIBLE);
            noAddress.setVisibility(View.GONE);
        }
    }

    /**
     * Posts one cloth to the collect endpoint with opentype 2, using the login's user id rather
     * than the field. The parameters take the size first, then the id.
     */
    public void deleteCloth(final String clothSize , final String clothId){
        try{
            LoginResultBean mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
            if(mLoginResultBean!=null){
                LoginResultBean.DataBean mDataBean = mLoginResultBean.getData();
                if(mDataBean!=null){
                    int userId = mDataBean.getId();
                    AddClothBean mAddClothBean = new AddClothBean();
                    mAddClothBean.setUserid(userId);
                    // A non-numeric id throws here, and the catch below skips that cloth without
                    // sending a request.
                    mAddClothBean.setClothid(Integer.parseInt(clothId));
                    mAddClothBean.setOpentype(2);
                    mAddClothBean.setClothsize(clothSize);
                    RequestParams params = new RequestParams(Constants.collect);
                    params.setConnectTimeout(15000);
                    params.setAsJsonContent(true);
                    params.setBodyContent(new Gson().toJson(mAddClothBean));
                    httpUtil.HttpPost(params, new HttpUtil.MyHttpListener(){
                        @Override
                        public void onFinished() {
                            stopAnimal();
                        }

                        @Override
                        public void callback(String obj) {
                            Log.e("show", obj);
                            try{
                                ErrorBean mErrorBean = new Gson().fromJson(obj,ErrorBean.class);
                                // Shows the server's message for this cloth and reloads the
                                // wardrobe, once for each cloth reply.
                                ToastUtil.showToast(
                                        OrderActivtity.this,
                                        mErrorBean.getMsg(),
                                        Toast.LENGTH_SHORT
                                );
                                AppSingleton.getInstance().getMainActivity().mWardrobeFragment.reloadData();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable ex) {
                            // Failures are only logged; the order screen may already have finished
                            // by the time this runs.
                            Log.e("show", ex.toString());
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
