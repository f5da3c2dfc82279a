/*
 * Edits the logged-in user's nickname. The save action hides the keyboard and calls
 * updateUserInfo, which posts an UpdateUserBean as JSON to Constants.updateUserInfo, carrying the
 * typed name with the other profile fields copied from the cached DataBean. On a parsed reply it
 * stores the name in the DataBean and AppSingleton, asks the main screen to reload, and returns
 * the name under result code 103.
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

public class SetNameActivity extends BaseActivity {

    @ViewInject(R.id.userName)
    private EditText userName;

    private HttpUtil httpUtil;

    /**
     * Null when no login is stored, which makes updateUserInfo throw at its first field; the catch
     * then only stops the animation and prints.
     */
    private LoginResultBean.DataBean mDataBean;
    private LoginResultBean mLoginResultBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.activity_setname);
        x.view().inject(this);
        setMidTitle("昵称");
        httpUtil = new HttpUtil(this);

        mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
        if (mLoginResultBean != null) {
            mDataBean = mLoginResultBean.getData();
        }

        setRithtTextOnClickListener("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftBoard();
                updateUserInfo();
            }
        });
    }

    public void updateUserInfo() {
        try {
            setAnimal();
            UpdateUserBean mUpdateUserBean = new UpdateUserBean();
            mUpdateUserBean.setUserid(mDataBean.getId() + "");
            // The name is sent as typed, with no check, so an empty field sends an empty name.
            mUpdateUserBean.setUsername(userName.getText().toString());
            // Age and sex are resent unchanged from the cache; a null email becomes an empty
            // string.
            mUpdateUserBean.setUserage(mDataBean.getUserage());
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
                    ToastUtil.showToast(SetNameActivity.this, mErrorBean.getMsg(), Toast.LENGTH_SHORT);
                    // The cached profile takes the field's name for any reply that parses; the
                    // message is shown but not checked.
                    mDataBean.setUsername(userName.getText().toString());
                    mLoginResultBean.setData(mDataBean);
                    AppSingleton.getInstance().setmLoginResultBean(mLoginResultBean);
                    // If getMainActivity returns null this throws here, and the screen neither
                    // sets its result nor finishes.
                    AppSingleton.getInstance().getMainActivity().reLoadData();
                    Intent intent = new Intent();
                    // The caller receives the new name under the "name" extra with result code
                    // 103.
                    intent.putExtra("name", userName.getText().toString());
                    setResult(103, intent);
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
            // Stopping the animation here is needed because a failure before HttpPost means no
            // request listener exists to stop it.
            stopAnimal();
            e.printStackTrace();
        }
    }
}
