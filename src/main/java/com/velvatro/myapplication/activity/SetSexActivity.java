/*
 * Saves the logged-in user's sex to the server from a two-button radio group. onCreate loads the
 * cached login from AppSingleton and seeds sexNum and the checked button from the stored value,
 * then attaches a listener that keeps sexNum in step with later taps. updateUserInfo sends sexNum
 * with the other profile fields copied from the DataBean. A parsed reply stores the value locally,
 * reloads the main screen and returns it as a string under result code 102.
 */
package com.velvatro.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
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

/**
 * Edits the user's sex as an int: 1 when the male button is checked, otherwise 0.
 */
public class SetSexActivity extends BaseActivity {

    @ViewInject(R.id.sexSel)
    private RadioGroup sexSel;

    /**
     * Null when no login is stored; sexNum then stays 0 and updateUserInfo throws at its first
     * field, handled by its catch.
     */
    private LoginResultBean.DataBean mDataBean;
    private LoginResultBean mLoginResultBean;

    private HttpUtil httpUtil;

    /**
     * Starts from the stored sex, so saving without touching the group keeps it.
     */
    private int sexNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.activity_setsex);
        x.view().inject(this);
        setMidTitle("性别");
        httpUtil = new HttpUtil(this);

        mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
        if (mLoginResultBean != null) {
            mDataBean = mLoginResultBean.getData();
            sexNum = mDataBean.getUsersex();
            // Any stored value other than 0 checks the male button, e.g. 2 shows male. The
            // listener is attached only afterwards, so this call does not go through it and sexNum
            // keeps the stored 2 until the user taps.
            sexSel.check(sexNum == 0 ? R.id.sexWoman : R.id.sexMan);
        }
        setRithtTextOnClickListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateUserInfo();
            }
        });

        sexSel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 1 when the male button is checked, otherwise 0.
                if (checkedId == R.id.sexMan) {
                    sexNum = 1;
                } else {
                    sexNum = 0;
                }
            }
        });
    }

    public void updateUserInfo() {
        try {
            setAnimal();
            UpdateUserBean mUpdateUserBean = new UpdateUserBean();
            mUpdateUserBean.setUserid(mDataBean.getId() + "");
            // Only the sex comes from this screen; name, age and email are resent from the cache,
            // with a null name or email sent as an empty string.
            mUpdateUserBean.setUsername(mDataBean.getUsername() == null ? "" : mDataBean.getUsername());
            mUpdateUserBean.setUserage(mDataBean.getUserage());
            mUpdateUserBean.setUsersex(sexNum);
            mUpdateUserBean.setUseremail(mDataBean.getUseremail() == null ? "" : "" + mDataBean.getUseremail());

            RequestParams params = new RequestParams(Constants.updateUserInfo);
            params.setConnectTimeout(15000);
            params.setAsJsonContent(true);
            params.setBodyContent(new Gson().toJson(mUpdateUserBean));
            // The request body is the bean serialized with Gson and posted as JSON to
            // Constants.updateUserInfo with a 15-second connect timeout.
            httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                @Override
                public void onFinished() {
                    stopAnimal();
                }

                @Override
                public void callback(String obj) {
                    Log.e("show", obj);
                    ErrorBean mErrorBean = new Gson().fromJson(obj, ErrorBean.class);
                    ToastUtil.showToast(SetSexActivity.this, mErrorBean.getMsg(), Toast.LENGTH_SHORT);
                    // The cache takes sexNum for any reply that parses; the reply's message is
                    // shown but not checked.
                    mDataBean.setUsersex(sexNum);
                    mLoginResultBean.setData(mDataBean);
                    AppSingleton.getInstance().setmLoginResultBean(mLoginResultBean);
                    // If getMainActivity returns null this throws here, before the result is set
                    // and the screen finishes.
                    AppSingleton.getInstance().getMainActivity().reLoadData();

                    Intent intent = new Intent();
                    // Returned as a string under the "sex" extra, e.g. "1" when the male button
                    // was checked.
                    intent.putExtra("sex", sexNum + "");
                    setResult(102, intent);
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
            // A failure before HttpPost leaves no listener to stop the animation, so the catch
            // stops it.
            stopAnimal();
            e.printStackTrace();
        }
    }
}
