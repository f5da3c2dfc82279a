/*
 * Loads, edits and saves the logged-in user's body measurements and clothing size. onCreate
 * resolves the user id from AppSingleton, wires the save button and the size picker, then calls
 * getSize, which posts the id and fills the five EditTexts and the size label from the reply.
 * saveSize reads those same views back, parses each non-empty measurement as a double, and posts
 * the result as JSON. Both requests show the loading animation through setAnimal and stop it in
 * onFinished.
 */
package com.velvatro.myapplication.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.bean.ErrorBean;
import com.velvatro.myapplication.bean.GetAddressBean;
import com.velvatro.myapplication.bean.GetSizeResultBean;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.bean.SetSizeBean;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.utils.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SizeActivity extends BaseActivity {
    @ViewInject(R.id.hight)
    private EditText hight;
    @ViewInject(R.id.width)
    private EditText width;
    @ViewInject(R.id.xw)
    private EditText xw;
    @ViewInject(R.id.yw)
    private EditText yw;
    @ViewInject(R.id.tw)
    private EditText tw;
    @ViewInject(R.id.cm)
    private TextView cm;
    @ViewInject(R.id.cmRoot)
    private FrameLayout cmRoot;
    private HttpUtil httpUtil;
    /**
     * Stays 0 when AppSingleton holds no login result or its data is null, so both requests then
     * send the id "0".
     */
    private int userid=0;

    /**
     * These six strings are refreshed from the views at the start of each saveSize call and are
     * read only inside that method.
     */
    private String heightText="";
    private String weight="";
    private String bust="";
    private String waistline="";
    private String hipline="";
    private String size="";

    /**
     * The action sheet lists these entries in array order, so the position it reports indexes
     * straight back into this array.
     */
    private String[] sizeList={"S","M","L","XL","XXL","XXXL"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.activity_size);
        setMidTitle("我的尺码");
        // Injection must come after setLayoutContenner, because the annotated views are looked up
        // in the layout that call installs.
        x.view().inject(this);
        setRithtTextOnClickListener("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is closed before saving so the reply toast is not hidden behind it.
                hideSoftBoard();
              saveSize();
            }
        });
        httpUtil=new HttpUtil(this);
        LoginResultBean mLoginResultBean= AppSingleton.getInstance().getmLoginResultBean();
        if(mLoginResultBean!=null){
            LoginResultBean.DataBean mDataBean=mLoginResultBean.getData();
            if(mDataBean!=null){
                userid=mDataBean.getId();
            }
        }

        cmRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking an entry only changes the label; nothing is sent until the save button
                // is pressed.
                new AlertView("请选择尺码", null, "取消", null, sizeList, SizeActivity.this, AlertView.Style.ActionSheet, new OnItemClickListener(){
                    public void onItemClick(Object o, int position) {
                        // A position of -1 is ignored, so the label keeps its previous text.
                        if(position!=-1){
                            cm.setText(sizeList[position]);
                        }

                    }
                }).show();
            }
        });

        // Called last so that userid is already resolved when the query body is built.
        getSize();
    }

    /**
     * Builds a SetSizeBean from the current view text and posts it as JSON to the update endpoint.
     * Any exception raised while building the request, such as a parse failure, is caught below.
     */
    public void saveSize(){
        try{
            heightText=hight.getText().toString();
            weight=width.getText().toString();
            bust=xw.getText().toString();
            waistline=yw.getText().toString();
            hipline=tw.getText().toString();
            size=cm.getText().toString();

            // The animation starts before any parsing, which is why the outer catch has to stop it
            // again.
            setAnimal();
            SetSizeBean mSetSizeBean=new SetSizeBean();
            // The id is sent as a string, so 0 becomes "0".
            mSetSizeBean.setUserid(""+userid);
            // Empty fields are skipped and their setters are never called. Text such as "170cm"
            // makes parseDouble throw NumberFormatException, so nothing is sent.
            if(!heightText.equals("")){
                mSetSizeBean.setHeight(Double.parseDouble(heightText));
            }
            if(!weight.equals("")){
                mSetSizeBean.setWeight(Double.parseDouble(weight));
            }
            if(!bust.equals("")){
                mSetSizeBean.setBust(Double.parseDouble(bust));
            }
            if(!waistline.equals("")){
                mSetSizeBean.setWaistline(Double.parseDouble(waistline));
            }
            if(!hipline.equals("")){
                mSetSizeBean.setHipline(Double.parseDouble(hipline));
            }
            // The size is whatever the label shows, which is either the picked entry or the text
            // loaded by getSize.
            if(!size.equals("")){
                mSetSizeBean.setSize(size);
            }
            RequestParams params = new RequestParams(Constants.mySizeUpdate);
            params.setConnectTimeout(15000);
            params.setAsJsonContent(true);
            params.setBodyContent(new Gson().toJson(mSetSizeBean));
            httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                @Override
                public void onFinished() {
                    stopAnimal();
                }
                @Override
                public void callback(String obj) {
                    Log.e("show", obj);
                    try{
                        // Whenever the reply parses, its message is shown and the screen closes,
                        // whatever that message says. If parsing fails, the screen stays open.
                        ErrorBean mErrorBean = new Gson().fromJson(obj, ErrorBean.class);
                        ToastUtil.showToast(SizeActivity.this,mErrorBean.getMsg(),Toast.LENGTH_SHORT);
                        finish();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Throwable ex) {
                    // Network errors are only logged, and the user sees no toast.
                    Log.e("show", ex.toString());
                }

                @Override
                public void onCanceled(Callback.CancelledException cex) {

                }
            });
        }catch (Exception e){
            // A measurement that is not a number sends nothing; the user is told and can correct it.
            stopAnimal();
            ToastUtil.showToast(SizeActivity.this,"请输入正确的数字",Toast.LENGTH_SHORT);
            e.printStackTrace();
        }

    }

    /**
     * Posts the user id to the query endpoint and, on success, copies the returned measurements
     * into the editable views. A GetAddressBean carries the id because the body needs nothing
     * else.
     */
    public void getSize(){
        try{
            setAnimal();
            GetAddressBean mGetAddressBean=new GetAddressBean();
            mGetAddressBean.setUserid(""+userid);
            RequestParams params = new RequestParams(Constants.mySizeQuery);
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
                    try{
                        // Each value is turned into text by appending "" to it. If the reply's
                        // data is null, the fields keep their current text.
                        GetSizeResultBean mGetSizeResultBean=new Gson().fromJson(obj,GetSizeResultBean.class);
                        GetSizeResultBean.DataBean dataBean=mGetSizeResultBean.getData();
                        if(dataBean!=null){
                            hight.setText(dataBean.getHeight()+"");
                            width.setText(dataBean.getWeight()+"");
                            xw.setText(dataBean.getBust()+"");
                            yw.setText(dataBean.getWaistline()+"");
                            tw.setText(dataBean.getHipline()+"");
                            cm.setText(dataBean.getSize()+"");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Throwable ex) {
                    Log.e("show", ex.toString());
                }

                @Override
                public void onCanceled(Callback.CancelledException cex) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
