/*
 * Lets the user pick a delivery address for a clothing item and then submit that pick. The item id
 * and size arrive as intent extras. getData loads the user's addresses into an
 * AddressChooseAdapter; its item click stores the chosen address id, and its default toggle calls
 * update, which posts the row back and reloads. The wardrobe button opens a CollectDialog whose
 * click runs clothCheck. clothCheck posts user, item, size and chosen address to
 * Constants.designate, then asks the main activity's wardrobe fragment to reload and closes this
 * screen. When no address has been chosen, clothCheck only shows a prompt.
 */
package com.velvatro.myapplication.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.adapter.AddressChooseAdapter;
import com.velvatro.myapplication.bean.DesignateBean;
import com.velvatro.myapplication.bean.ErrorBean;
import com.velvatro.myapplication.bean.GetAddressBean;
import com.velvatro.myapplication.bean.GetAddressResultBean;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.bean.UpdateAddressBean;
import com.velvatro.myapplication.listener.OnCheckChangeListener;
import com.velvatro.myapplication.listener.OnListitemClick;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.utils.ToastUtil;
import com.velvatro.myapplication.view.CollectDialog;
import com.velvatro.myapplication.view.ListViewForScrollView;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddressChooseActivity extends BaseActivity {

    @ViewInject(R.id.list)
    private ListViewForScrollView list;
    @ViewInject(R.id.addAddress)
    private FrameLayout addAddress;
    private HttpUtil httpUtil;
    private AddressChooseAdapter addressAdapter;
    private List<GetAddressResultBean.DataBean> dataBeans;
    private int userId;
    private CollectDialog mCollectDialog;
    /**
     * Both values are replaced in onCreate by the intent extras, and each becomes null when its
     * extra is absent.
     */
    private String clothId = "";
    private String clothSize = "";
    /**
     * -1 means no address has been picked. Any other value is the id last reported by the
     * adapter's item click, and clothCheck sends it as a string.
     */
    private int addressId=-1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.activity_address_choose);
        setMidTitle("收货地址管理");
        x.view().inject(this);
        clothId = getIntent().getStringExtra("clothId");
        clothSize = getIntent().getStringExtra("clothSize");
        // Every click on the dialog runs clothCheck; the which argument is not looked at.
        mCollectDialog = new CollectDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clothCheck();
            }
        });
        httpUtil = new HttpUtil(this);
        // userId stays 0 when no login result or no data is held, and that 0 is sent in all three
        // requests.
        LoginResultBean mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
        if (mLoginResultBean != null) {
            LoginResultBean.DataBean mDataBean = mLoginResultBean.getData();
            if (mDataBean != null) {
                userId = mDataBean.getId();
            }
        }
        // Registers this instance in the singleton; onDestroy makes the matching clear call.
        AppSingleton.getInstance().setmAAddressChooseActivity(this);
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppSingleton.getInstance().clearmAAddressChooseActivity();
    }

    @Event(type = View.OnClickListener.class, value = {R.id.addAddress, R.id.addWardorbe})
    private void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.addAddress:
                intent.setClass(this, AddAddressActivtity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.addWardorbe:
                // The null check is only a guard, because onCreate assigns mCollectDialog before
                // any click can arrive.
                if (mCollectDialog != null) {
                    mCollectDialog.dismiss();
                    mCollectDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the user id to Constants.userAddress with a 15 second connect timeout, and rebuilds
     * the adapter from the answer. The animation started here is stopped in onFinished.
     */
    public void getData() {
        try {
            setAnimal();
            GetAddressBean mGetAddressBean = new GetAddressBean();
            mGetAddressBean.setUserid("" + userId);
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
                        // A null data list leaves the view untouched. An empty list hides it. Any
                        // non-null result gets a fresh adapter.
                        dataBeans = mGetAddressResultBean.getData();
                        if (dataBeans != null) {
                            if (dataBeans.size() > 0) {
                                list.setVisibility(View.VISIBLE);
                            } else {
                                list.setVisibility(View.GONE);
                            }
                            addressAdapter = new AddressChooseAdapter(AddressChooseActivity.this, dataBeans, new OnListitemClick() {
                                @Override
                                public void onClick(int id) {
                                    // Only the id is stored. It is not reset when the list
                                    // reloads, so a pick made before a reload is still what
                                    // clothCheck sends.
                                    addressId=id;
                                }
                            },new OnCheckChangeListener() {
                                @Override
                                public void oncheckChange(GetAddressResultBean.DataBean dataBean, int isDefault) {
                                    // A default toggle on a row goes straight to update, which
                                    // ends by reloading this list.
                                    update(dataBean,isDefault);
                                }

                            });
                            list.setAdapter(addressAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    Log.e("show", ex.toString());
                    // Failure or cancel makes the list visible again, undoing a GONE left by an
                    // earlier empty result.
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
     * Copies every field of the row and replaces only isdefault with the argument, so the address
     * itself is posted unchanged.
     */
    public void update(GetAddressResultBean.DataBean dataBean,int isDefault) {
        try {
            setAnimal();
            UpdateAddressBean mUpdateAddressBean = new UpdateAddressBean();
            mUpdateAddressBean.setUserid("" + userId);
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
                        ErrorBean mErrorBean = new Gson().fromJson(obj, ErrorBean.class);
                        // The server's msg is shown as is, and the list is reloaded so the rows
                        // show the default the server now holds.
                        ToastUtil.showToast(AddressChooseActivity.this, mErrorBean.getMsg(), Toast.LENGTH_SHORT);
                        getData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // A failed update is only logged: no message is shown and the list is not
                    // reloaded.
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
     * Builds and posts the request only when an address has been picked. For example, with user
     * 42, cloth "A1", size "M" and address 7, the body carries userid "42", clothid "A1",
     * clothsize "M" and addresid "7".
     */
    public void clothCheck() {
        try {
            if (addressId!=-1){
                DesignateBean mDesignateBean = new DesignateBean();
                mDesignateBean.setUserid("" + userId);
                mDesignateBean.setClothid(clothId);
                mDesignateBean.setClothsize(clothSize);
                mDesignateBean.setAddresid(""+addressId);
                RequestParams params = new RequestParams(Constants.designate);
                params.setConnectTimeout(15000);
                params.setAsJsonContent(true);
                params.setBodyContent(new Gson().toJson(mDesignateBean));
                httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                    @Override
                    public void onFinished() {
                        stopAnimal();
                    }

                    @Override
                    public void callback(String obj) {
                        Log.e("show", obj);
                        try {
                            // Any answer that reaches callback counts as success: the body is
                            // logged but not parsed. If the main activity or its fragment is not
                            // available, the exception is caught before finish runs, so this
                            // screen stays open.
                            AppSingleton.getInstance().getMainActivity().mWardrobeFragment.reloadData();
                            AddressChooseActivity.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // A network error is only logged, and the screen stays open so the user
                        // can try again.
                        Log.e("show", ex.toString());
                    }

                    @Override
                    public void onCanceled(Callback.CancelledException cex) {
                    }
                });
            }else {
                // With no address picked, the dialog click only shows this prompt and nothing is
                // sent.
                ToastUtil.showToast(AddressChooseActivity.this, "请选择收货地址", Toast.LENGTH_SHORT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
