/*
 * Shows the signed-in user's saved delivery addresses and lets each row change which address is
 * the default. onCreate reads the user id from the login data held by AppSingleton, registers this
 * instance there and calls getData. getData posts the id as JSON and builds an AddressAdapter over
 * the returned rows. When a row reports a default change, the adapter's listener calls update,
 * which posts the whole row back with the new flag and, once the server answers, calls getData
 * again so the list is rebuilt from the server's data. The add button opens AddAddressActivtity
 * with a "type" extra of 0.
 */
package com.velvatro.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.adapter.AddressAdapter;
import com.velvatro.myapplication.bean.ErrorBean;
import com.velvatro.myapplication.bean.GetAddressBean;
import com.velvatro.myapplication.bean.GetAddressResultBean;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.bean.UpdateAddressBean;
import com.velvatro.myapplication.listener.OnCheckChangeListener;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.utils.ToastUtil;
import com.velvatro.myapplication.view.ListViewForScrollView;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddressActivity extends BaseActivity {
    @ViewInject(R.id.list)
    private ListViewForScrollView list;
    @ViewInject(R.id.addAddress)
    private FrameLayout addAddress;
    private HttpUtil httpUtil;
    private AddressAdapter addressAdapter;
    private List<GetAddressResultBean.DataBean> dataBeans;
    private int userId;
    /**
     * Static, so the value is shared by every instance and outlives the activity; each onCreate
     * overwrites it with the "from" extra, which is null when the starting intent has none.
     */
    public static String from = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.activity_address);
        setMidTitle("收货地址管理");
        x.view().inject(this);
        httpUtil = new HttpUtil(this);
        // Registers this instance in the singleton; onDestroy makes the matching clear call, so
        // the registration covers only the activity's life.
        AppSingleton.getInstance().setmAddressActivity(this);
        // userId keeps its default 0 when no login result or no data is held, and that 0 is then
        // sent as the user id in every request.
        LoginResultBean mLoginResultBean =AppSingleton.getInstance().getmLoginResultBean();
        from = getIntent().getStringExtra("from");
        if (mLoginResultBean!=null){
            LoginResultBean.DataBean mDataBean=mLoginResultBean.getData();
            if (mDataBean!=null){
                userId=mDataBean.getId();
            }
        }
        getData();
    }
    @Event(type =View.OnClickListener.class, value = {R.id.addAddress})
    private void onClick(View view){
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.addAddress:
                intent.setClass(this,AddAddressActivtity.class);
                // The same "type" value 0 is sent by the add button of AddressChooseActivity.
                intent.putExtra("type",0);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppSingleton.getInstance().clearmAddressActivity();
    }
    /**
     * Posts the user id to Constants.userAddress with a 15 second connect timeout. The animation
     * started here is stopped in onFinished. For userId 42 the body is the JSON of a
     * GetAddressBean whose userid is the string "42".
     */
    public void getData(){
        try {
            setAnimal();
            GetAddressBean mGetAddressBean = new GetAddressBean();
            mGetAddressBean.setUserid(""+userId);
            RequestParams params = new RequestParams(Constants.userAddress);
            params.setConnectTimeout(15000);
            params.setAsJsonContent(true);
            params.setBodyContent(new Gson().toJson(mGetAddressBean));
            httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                @Override
                public void onFinished() {
                    stopAnimal();
                }

                @Override
                public void callback(String obj) {
                    Log.e("show", obj);
                    try {
                        GetAddressResultBean mGetAddressResultBean = new Gson().fromJson(obj, GetAddressResultBean.class);
                        // A null data list leaves the current list and adapter as they are. An
                        // empty list hides the view. Any non-null result replaces the adapter with
                        // a new one over these rows.
                        dataBeans = mGetAddressResultBean.getData();
                        if (dataBeans != null) {
                            if (dataBeans.size() > 0) {
                                list.setVisibility(View.VISIBLE);
                            } else {
                                list.setVisibility(View.GONE);
                            }
                            // The listener hands each default toggle straight to update, so one
                            // tap means one update request followed by a reload.
                            addressAdapter = new AddressAdapter(AddressActivity.this, dataBeans, new OnCheckChangeListener() {
                                @Override
                                public void oncheckChange(GetAddressResultBean.DataBean  dataBean,int isDefault) {
                                    update(dataBean,isDefault);
                                }
                            });
                            list.setAdapter(addressAdapter);
                        }
                    } catch (Exception e) {
                        // Any parse failure, including a body that is not JSON, is printed and
                        // swallowed, so the screen keeps what it showed before.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    Log.e("show", ex.toString());
                    // On failure or cancel the list is made visible again, undoing a GONE set by
                    // an earlier empty result.
                    list.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCanceled(Callback.CancelledException cex) {
                    list.setVisibility(View.VISIBLE);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sends a copy of every field of the row, with only isdefault taken from the argument, so the
     * server receives the address unchanged except for the default flag. A null dataBean throws
     * inside the try and the exception is caught, so no request is posted.
     */
    public void update(GetAddressResultBean.DataBean dataBean,int isDefault){
        try {
            setAnimal();
            UpdateAddressBean mUpdateAddressBean = new UpdateAddressBean();
            mUpdateAddressBean.setUserid(""+userId);
            mUpdateAddressBean.setAddresid(dataBean.getAddresid());
            mUpdateAddressBean.setPersonname(dataBean.getPersonname());
            mUpdateAddressBean.setPersongphone(dataBean.getPersongphone());
            mUpdateAddressBean.setProvince(dataBean.getProvince());
            mUpdateAddressBean.setCity(dataBean.getCity());
            mUpdateAddressBean.setArea(dataBean.getArea());
            mUpdateAddressBean.setDetail(dataBean.getDetail());
            mUpdateAddressBean.setIsdefault(isDefault);
            RequestParams params = new RequestParams(Constants.userAddressUpdate);
            params.setConnectTimeout(15000);
            params.setAsJsonContent(true);
            params.setBodyContent(new Gson().toJson(mUpdateAddressBean));
            httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                @Override
                public void onFinished() {
                    stopAnimal();
                }

                @Override
                public void callback(String obj) {
                    Log.e("show", obj);
                    try {
                        ErrorBean mErrorBean =new Gson().fromJson(obj,ErrorBean.class);
                        // The server's msg is toasted whatever it says, and getData reloads the
                        // list so each row reflects the stored default.
                        ToastUtil.showToast(AddressActivity.this,mErrorBean.getMsg(),Toast.LENGTH_SHORT);
                        getData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    Log.e("修改地址", ex.toString());
                    ToastUtil.showToast(AddressActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                    // The list is loaded again, so each row shows the default the server keeps.
                    getData();
                }

                // A cancelled update neither shows a message nor reloads the list.
                @Override
                public void onCanceled(Callback.CancelledException cex) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
