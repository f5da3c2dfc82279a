/*
 * Lets the user add a new delivery address or edit and delete an existing one, with the mode taken
 * from the "type" intent extra. onCreate sets up the title-bar save action, reads the user id from
 * the login result held in AppSingleton, pre-fills the fields in edit mode and loads the province,
 * city and area lists from CityUtil. The click handler opens chained pickers: province first, then
 * the cities of that province, then the areas of that city. The province and city fields carry the
 * current choice from one picker to the next. add, update and delete each turn a bean into JSON
 * and post it through HttpUtil, with setAnimal before the request and stopAnimal in onFinished.
 * After a reply they may tell the address screens held by AppSingleton to reload, and then close
 * this screen.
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
import com.velvatro.myapplication.bean.AddAddressBean;
import com.velvatro.myapplication.bean.DeleteAddressBean;
import com.velvatro.myapplication.bean.ErrorBean;
import com.velvatro.myapplication.bean.GetAddressResultBean;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.bean.UpdateAddressBean;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.CityUtil;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.utils.ToastUtil;
import com.velvatro.myapplication.view.popwindow.OnePopView;
import com.velvatro.myapplication.view.popwindow.PopListener;
import com.velvatro.myapplication.view.popwindow.TopPop;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One screen serves both modes; the type field decides which request the save button sends and
 * which title is shown.
 */
public class AddAddressActivtity extends BaseActivity {

    /**
     * Clicking this calls delete(), which needs the dataBean that only edit mode provides.
     */
    @ViewInject(R.id.addressDelete)
    private TextView addressDelete;

    @ViewInject(R.id.receiveName)
    private EditText receiveName;
    @ViewInject(R.id.receivePhone)
    private EditText receivePhone;
    @ViewInject(R.id.receiveProvince)
    private TextView receiveProvince;
    @ViewInject(R.id.receiveCity)
    private TextView receiveCity;
    @ViewInject(R.id.receiveCountry)
    private TextView receiveCountry;
    @ViewInject(R.id.receiveAddress)
    private EditText receiveAddress;

    /**
     * The current picker choices; an empty string means none has been made, and this blocks the
     * city picker (province) or the area picker (city).
     */
    private String province = "";
    private String city = "";


    /**
     * Stays 0 when no login result or login data is held; every request sends it as a string, so 0
     * is sent as "0".
     */
    private int userId;
    /**
     * Set only in edit mode. In add mode it stays null, yet update() and delete() both read the
     * address id from it.
     */
    private GetAddressResultBean.DataBean dataBean;

    /**
     * Any value other than 1, including the default 0 for a missing extra, is treated as adding.
     */
    private int type = 0;//1编辑0新增

    private HttpUtil httpUtil;
    private CityUtil mCityUtil;
    /**
     * The picker that is showing now. Each picker's item callback hides it through this field, so
     * opening another picker replaces the reference.
     */
    private TopPop pop;

    //所有省
    private String[] mProvinceDatas;
    //key - 省 value - 市s
    private Map<String, String[]> mCitiesDataMap = new HashMap<>();
    private String[] mCitiesDatas;
    //key - 市 values - 区s
    private Map<String, String[]> mAreaDataMap = new HashMap<>();
    private String[] mAreaDatas;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before injection so that the @ViewInject fields and @Event handlers
        // can find their views.
        setLayoutContenner(R.layout.activity_add_address);
        x.view().inject(this);

        // The listener reads type when it is clicked, so the value assigned further down in
        // onCreate is the one that counts.
        setRithtTextOnClickListener("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftBoard();
                if (type == 1) {
                    update();
                } else {
                    add();
                }
            }
        });

        // HttpUtil is created once here and shared by add, update and delete.
        httpUtil = new HttpUtil(this);
        mCityUtil = new CityUtil(this);
        // If nobody is logged in, or the result has no data, userId keeps its default of 0 instead
        // of failing.
        LoginResultBean mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
        if (mLoginResultBean != null) {
            LoginResultBean.DataBean mDataBean = mLoginResultBean.getData();
            if (mDataBean != null) {
                userId = mDataBean.getId();
            }
        }

        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            setMidTitle("编辑地址");
            // In edit mode the address being edited arrives as a serializable extra under "data".
            // The fields, and the province and city the pickers check, are pre-filled from it, and
            // update() later reuses its address id and default flag.
            dataBean = (GetAddressResultBean.DataBean) getIntent().getSerializableExtra("data");
            if (dataBean != null) {
                receiveName.setText(dataBean.getPersonname());
                receivePhone.setText(dataBean.getPersongphone());
                receiveProvince.setText(dataBean.getProvince());
                receiveCity.setText(dataBean.getCity());
                receiveCountry.setText(dataBean.getArea());
                receiveAddress.setText(dataBean.getDetail());
                province = dataBean.getProvince();
                city = dataBean.getCity();
            }
        } else {
            setMidTitle("新增地址");
        }
        // getCityData() runs before the three getters, which then replace the empty maps created
        // where the fields are declared.
        mCityUtil.getCityData();
        mProvinceDatas = mCityUtil.getmProvinceDatas();
        mCitiesDataMap = mCityUtil.getmCitiesDataMap();
        mAreaDataMap = mCityUtil.getmAreaDataMap();
    }

    /**
     * xUtils binds these four view ids to this method when inject(this) runs in onCreate.
     */
    @Event(value = {R.id.receiveProvince, R.id.receiveCity, R.id.receiveCountry, R.id.addressDelete}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.receiveProvince:
                // The picker is as wide as the display and one third of its height; on a 1080 by
                // 1920 display that gives a 1080 by 640 window.
                pop = new TopPop(AddAddressActivtity.this, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight() / 3, new OnePopView(AddAddressActivtity.this, mProvinceDatas, new PopListener() {
                    @Override
                    public void onClick(String item, int which) {
                        province = item;
                        receiveProvince.setText(province);
                        // Choosing a province clears the city and area, because those entries
                        // belong to the old province's lists; the area picker then waits for a new
                        // city.
                        city = "";
                        receiveCity.setText("");
                        receiveCountry.setText("");
                        pop.hide();
                    }
                }));
                pop.showPop(1, receiveProvince);
                break;
            case R.id.receiveCity:
                // The city picker opens only after a province has been chosen, in this screen or by
                // the address being edited, and the map holds cities for it.
                if (province.equals("") || mCitiesDataMap.get(province) == null) {
                    ToastUtil.showToast(AddAddressActivtity.this, "请先选择省份", Toast.LENGTH_SHORT);
                } else {
                    // The city list comes from the province key, so the province text must match a
                    // key in mCitiesDataMap exactly, including a province pre-filled in edit mode.
                    pop = new TopPop(AddAddressActivtity.this, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight() / 3, new OnePopView(AddAddressActivtity.this, mCitiesDataMap.get(province), new PopListener() {
                        @Override
                        public void onClick(String item, int which) {
                            city = item;
                            receiveCity.setText(city);
                            // The area belongs to the old city's list, so it is cleared too.
                            receiveCountry.setText("");
                            pop.hide();
                        }
                    }));
                    pop.showPop(1, receiveCity);
                }
                break;
            case R.id.receiveCountry:
                // The area picker needs a city, chosen in this screen or by the address being edited.
                // If that city has no entry in the area map, the click does nothing and shows no
                // message.
                if (city.equals("")) {
                    ToastUtil.showToast(AddAddressActivtity.this, "请先选择城市", Toast.LENGTH_SHORT);
                } else {
                    if (mAreaDataMap.get(city) != null) {
                        // The area list is looked up by the city name alone, not by the province
                        // and city together.
                        pop = new TopPop(AddAddressActivtity.this, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight() / 3, new OnePopView(AddAddressActivtity.this, mAreaDataMap.get(city), new PopListener() {
                            @Override
                            public void onClick(String item, int which) {
                                receiveCountry.setText(item);
                                pop.hide();
                            }
                        }));
                        pop.showPop(1, receiveCountry);
                    }
                }
                break;
            case R.id.addressDelete:
                delete();
                break;
        }
    }

    /**
     * Sends the edited address. The text comes from the current fields, while the address id and
     * the default flag are copied from dataBean, so the default status is never changed here.
     */
    public void update() {
        try {

            setAnimal();
            UpdateAddressBean mUpdateAddressBean = new UpdateAddressBean();
            // Appending "" turns the int id into the string the bean expects, for example 42
            // becomes "42".
            mUpdateAddressBean.setUserid(userId + "");
            mUpdateAddressBean.setAddresid(dataBean.getAddresid());
            mUpdateAddressBean.setPersonname(receiveName.getText().toString());
            mUpdateAddressBean.setPersongphone(receivePhone.getText().toString());
            mUpdateAddressBean.setProvince(receiveProvince.getText().toString());
            mUpdateAddressBean.setCity(receiveCity.getText().toString());
            mUpdateAddressBean.setArea(receiveCountry.getText().toString());
            mUpdateAddressBean.setDetail(receiveAddress.getText().toString());
            mUpdateAddressBean.setIsdefault(dataBean.getIsdefault());

            // Requests wait up to 15000 ms (15 seconds) to connect, and the body is the bean
            // written as JSON.
            RequestParams params = new RequestParams(Constants.userAddressUpdate);
            params.setConnectTimeout(15000);
            params.setAsJsonContent(true);
            params.setBodyContent(new Gson().toJson(mUpdateAddressBean));

            // stopAnimal in onFinished balances the setAnimal call made at the start of update().
            httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                @Override
                public void onFinished() {
                    stopAnimal();
                }

                @Override
                public void callback(String obj) {
                    Log.e("show", obj);
                    try {
                        ErrorBean mErrorBean = new Gson().fromJson(obj, ErrorBean.class);
                        // Whatever message the server returns is shown; a refusal keeps the screen
                        // and its input open.
                        ToastUtil.showToast(AddAddressActivtity.this, mErrorBean.getMsg(), Toast.LENGTH_SHORT);
                        // "0000" is taken as success; for any other code the method returns before
                        // the refresh and finish() run.
                        if (!"0000".equals(mErrorBean.getCode())) {
                            return;
                        }
                        // Both address screens reload when AppSingleton holds them, so they
                        // already show the change once this screen closes.
                        if (AppSingleton.getInstance().getmAddressActivity() != null) {
                            AppSingleton.getInstance().getmAddressActivity().getData();
                        }
                        if (AppSingleton.getInstance().getmAAddressChooseActivity() != null) {
                            AppSingleton.getInstance().getmAAddressChooseActivity().getData();
                        }
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // Network errors are only logged; the user gets no message and the screen
                    // stays open.
                    Log.e("修改地址", ex.toString());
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
     * Creates a new address: no address id is sent and the remark is an empty string. The fields
     * are sent as they are, so empty values go to the server unchecked.
     */
    public void add() {
        try {
            setAnimal();
            AddAddressBean mAddAddressBean = new AddAddressBean();
            mAddAddressBean.setUserid(userId + "");
            mAddAddressBean.setPersonname(receiveName.getText().toString());
            mAddAddressBean.setPersongphone(receivePhone.getText().toString());
            mAddAddressBean.setProvince(receiveProvince.getText().toString());
            mAddAddressBean.setCity(receiveCity.getText().toString());
            mAddAddressBean.setArea(receiveCountry.getText().toString());
            mAddAddressBean.setDetail(receiveAddress.getText().toString());
            mAddAddressBean.setRemark("");

            RequestParams params = new RequestParams(Constants.userAddressInsert);
            params.setConnectTimeout(15000);
            params.setAsJsonContent(true);
            params.setBodyContent(new Gson().toJson(mAddAddressBean));

            httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                @Override
                public void onFinished() {
                    stopAnimal();
                }

                @Override
                public void callback(String obj) {
                    Log.e("show", obj);
                    try {
                        ErrorBean mErrorBean = new Gson().fromJson(obj, ErrorBean.class);
                        ToastUtil.showToast(AddAddressActivtity.this, mErrorBean.getMsg(), Toast.LENGTH_SHORT);
                        if (!"0000".equals(mErrorBean.getCode())) {
                            return;
                        }
                        if (AppSingleton.getInstance().getmAddressActivity() != null) {
                            AppSingleton.getInstance().getmAddressActivity().getData();
                        }
                        if (AppSingleton.getInstance().getmAAddressChooseActivity() != null) {
                            AppSingleton.getInstance().getmAAddressChooseActivity().getData();
                        }
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    Log.e("增加地址", ex.toString());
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
     * Sends only the user id and the address id; the server's reply decides the result.
     */
    public void delete() {
        try {
            setAnimal();
            DeleteAddressBean mDeleteAddressBean = new DeleteAddressBean();
            mDeleteAddressBean.setUserid(userId + "");
            mDeleteAddressBean.setAddresid(dataBean.getAddresid());

            RequestParams params = new RequestParams(Constants.userAddressDelete);
            params.setConnectTimeout(15000);
            params.setAsJsonContent(true);
            params.setBodyContent(new Gson().toJson(mDeleteAddressBean));

            httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                @Override
                public void onFinished() {
                    stopAnimal();
                }

                @Override
                public void callback(String obj) {
                    // The screen closes after any parsed reply, because this callback does not
                    // check the response code.
                    Log.e("删除地址", obj);
                    try {
                        ErrorBean mErrorBean = new Gson().fromJson(obj, ErrorBean.class);
                        ToastUtil.showToast(AddAddressActivtity.this, mErrorBean.getMsg(), Toast.LENGTH_SHORT);
                        // Unlike add and update, this refreshes only the address list screen, when
                        // it is held, before the screen closes.
                        if (AppSingleton.getInstance().getmAddressActivity() != null) {
                            AppSingleton.getInstance().getmAddressActivity().getData();
                        }
                        finish();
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
            // In add mode there is no dataBean and nothing to delete; the animation stops again.
            stopAnimal();
            e.printStackTrace();
        }
    }

}
