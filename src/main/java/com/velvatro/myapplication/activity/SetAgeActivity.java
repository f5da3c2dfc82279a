/*
 * Edits the logged-in user's age and saves it to the server. onCreate caches the login bean and
 * its DataBean from AppSingleton. The save action hides the keyboard and calls updateUserInfo,
 * which parses the age from the field, copies the other profile fields from the DataBean and posts
 * an UpdateUserBean as JSON to Constants.updateUserInfo. On a parsed reply the cached DataBean,
 * AppSingleton and the main screen are updated, and the new age goes back to the caller under
 * result code 101.
 */
package com.velvatro.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.bean.ErrorBean;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.bean.UpdateUserBean;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.utils.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SetAgeActivity extends BaseActivity {

    @ViewInject(R.id.ageEdit)
    private EditText ageEdit;

    /**
     * Both stay null when no login is stored; updateUserInfo then throws on its first field, and
     * its catch handles it.
     */
    private LoginResultBean.DataBean mDataBean;
    private LoginResultBean mLoginResultBean;

    private HttpUtil httpUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.activity_setage);
        x.view().inject(this);
        setMidTitle("年龄");
        setRithtTextOnClickListener("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftBoard();
                updateUserInfo();
            }
        });

        httpUtil = new HttpUtil(this);
        mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
        if (mLoginResultBean != null) {
            mDataBean = mLoginResultBean.getData();
        }
    }

    public void updateUserInfo() {
        try {
            // The loading animation starts before any field is read; the catch below stops it again
            // when a field fails.
            setAnimal();
            UpdateUserBean mUpdateUserBean = new UpdateUserBean();
            mUpdateUserBean.setUserid(mDataBean.getId() + "");
            // Fields not edited here are resent from the cached DataBean, with a null name or
            // email sent as an empty string.
            mUpdateUserBean.setUsername(mDataBean.getUsername() == null ? "" : mDataBean.getUsername());
            // parseInt throws for empty or non-numeric text such as "" or "2a", landing in the
            // catch that asks for an age; "25" becomes 25.
            mUpdateUserBean.setUserage(Integer.parseInt(ageEdit.getText().toString()));
            mUpdateUserBean.setUsersex(mDataBean.getUsersex());
            mUpdateUserBean.setUseremail(mDataBean.getUseremail() == null ? "" : "" + mDataBean.getUseremail());

            RequestParams params = new RequestParams(Constants.updateUserInfo);
            params.setConnectTimeout(15000);
            params.setAsJsonContent(true);
            params.setBodyContent(new Gson().toJson(mUpdateUserBean));
            httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                @Override
                public void onFinished() {
                    stopAnimal();
                }

                @Override
                public void callback(String obj) {
                    Log.e("show", obj);
                    ErrorBean mErrorBean = new Gson().fromJson(obj, ErrorBean.class);
                    ToastUtil.showToast(SetAgeActivity.this, mErrorBean.getMsg(), Toast.LENGTH_SHORT);

                    // The age is parsed again from the field, and the cache takes it for any reply
                    // that parses; the reply's message is shown but not checked.
                    mDataBean.setUserage(Integer.parseInt(ageEdit.getText().toString()));
                    mLoginResultBean.setData(mDataBean);
                    AppSingleton.getInstance().setmLoginResultBean(mLoginResultBean);

                    // If getMainActivity returns null this throws inside the callback, before the
                    // result is set and the screen finishes.
                    AppSingleton.getInstance().getMainActivity().reLoadData();
                    Intent intent = new Intent();
                    intent.putExtra("age", ageEdit.getText().toString());
                    setResult(101, intent);
                    finish();
                }

                @Override
                public void onError(Throwable ex) {
                    // Network errors are only logged; the screen stays open with no message.
                    Log.e("show", ex.toString());
                }

                @Override
                public void onCanceled(Callback.CancelledException cex) {

                }
            });
        } catch (Exception e) {
            stopAnimal();
            ToastUtil.showToast(this, "请输入年龄", Toast.LENGTH_SHORT);
            e.printStackTrace();
        }
    }
}
