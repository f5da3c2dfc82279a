/*
 * Shows a saved shipping address passed in as the "data" extra and, when the delete button is
 * tapped, posts its user id and address id as JSON to the address-delete endpoint. onCreate reads
 * the logged-in user id from AppSingleton and fills the read-only text fields. delete() later
 * reuses both userId and dataBean. When the server answers, its message is toasted, the address
 * screen held by AppSingleton is asked to reload through getData(), and this screen closes.
 */
package com.velvatro.myapplication.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.bean.DeleteAddressBean;
import com.velvatro.myapplication.bean.ErrorBean;
import com.velvatro.myapplication.bean.GetAddressResultBean;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.AssetsUtil;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.utils.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DeleteAddressActivtity extends BaseActivity {

    @ViewInject(R.id.receiveName)
    private TextView receiveName;
    @ViewInject(R.id.receivePhone)
    private TextView receivePhone;
    @ViewInject(R.id.receiveProvince)
    private TextView receiveProvince;
    @ViewInject(R.id.receiveCity)
    private TextView receiveCity;
    @ViewInject(R.id.receiveCountry)
    private TextView receiveCountry;
    @ViewInject(R.id.receiveAddress)
    private TextView receiveAddress;

    private HttpUtil httpUtil;
    /**
     * Stays 0 when no login result or login data is available, and is then sent as "0".
     */
    private int userId;
    /**
     * Set once in onCreate from the intent and read again by delete(); it is null when the extra
     * is missing.
     */
    private GetAddressResultBean.DataBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.activity_delete_address);
        x.view().inject(this);
        httpUtil = new HttpUtil(this);
        LoginResultBean mLoginResultBean = AppSingleton.getInstance()
                .getmLoginResultBean();
        if (mLoginResultBean != null) {
            LoginResultBean.DataBean mDataBean = mLoginResultBean.getData();
            if (mDataBean != null) {
                userId = mDataBean.getId();
            }
        }
        setMidTitle("删除收货地址");

        // The extra must hold a serialized GetAddressResultBean.DataBean, or the cast throws.
        dataBean = (GetAddressResultBean.DataBean) getIntent().getSerializableExtra("data");
        if (dataBean != null) {
            receiveName.setText(dataBean.getPersonname());
            receivePhone.setText(dataBean.getPersongphone());
            receiveProvince.setText(dataBean.getProvince());
            receiveCity.setText(dataBean.getCity());
            receiveCountry.setText(dataBean.getArea());
            receiveAddress.setText(dataBean.getDetail());
        }

        AssetsUtil assetsUtil = new AssetsUtil(this);
        assetsUtil.readAssets();
    }

    /**
     * Only addressDelete has a case in the switch, so clicks on the other listed ids do nothing.
     */
    @Event(value = {R.id.addressDelete, 2131755120, 2131755121, 2131755122}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.addressDelete:
                delete();
                break;
        }
    }

    /***
     * 删除收货地址
     */
    public void delete() {
        // dataBean must be non-null here. If the extra is missing, getAddresid() throws, the outer
        // catch swallows it, and no request is sent.
        try {
            setAnimal();
            DeleteAddressBean mDeleteAddressBean = new DeleteAddressBean();
            // Concatenating with "" turns the int id into its decimal string, so 42 becomes "42".
            mDeleteAddressBean.setUserid("" + userId);
            mDeleteAddressBean.setAddresid(dataBean.getAddresid());
            RequestParams params = new RequestParams(Constants.userAddressDelete);
            params.setConnectTimeout(15000);
            params.setAsJsonContent(true);
            params.setBodyContent(new Gson().toJson(mDeleteAddressBean));

            httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {

                @Override
                public void onFinished() {
                    // Stops the loading animation started by setAnimal() at the top of delete().
                    stopAnimal();
                }

                @Override
                public void callback(String obj) {
                    Log.e("删除地址", obj);
                    try {
                        Gson gson = new Gson();
                        ErrorBean mErrorBean = gson.fromJson(obj, ErrorBean.class);
                        // The toast shows the server's message whatever its code, and the screen
                        // closes either way.
                        ToastUtil.showToast(DeleteAddressActivtity.this, mErrorBean.getMsg(), Toast.LENGTH_SHORT);
                        // Reloads the address list screen so that the removed entry disappears. If
                        // AppSingleton holds no such activity, the call throws, the catch logs it,
                        // and finish() is skipped.
                        AppSingleton.getInstance().getmAddressActivity().getData();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // Errors are only logged; the screen stays open and no toast is shown.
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
