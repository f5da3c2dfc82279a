/*
 * Shows the logged-in user's profile and lets them change it. The name, sex, age and avatar are
 * read once in onCreate from the login result held in AppSingleton. Taps open an editor screen or
 * an image picker, each with its own request code: 100 for the image, 101 for age, 102 for sex and
 * 103 for name. onActivityResult updates the shown text from the returned extras. A picked image
 * is uploaded, then its new URL is written back into the cached login result and the main activity
 * is told to reload.
 */
package com.velvatro.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.bean.updateHeadResultBean;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.utils.ToastUtil;

import java.io.File;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyInformationActivity extends BaseActivity {
    @ViewInject(R.id.nameShow)
    private TextView nameShow;
    @ViewInject(R.id.ageShow)
    private TextView ageShow;
    @ViewInject(R.id.sexShow)
    private TextView sexShow;
    @ViewInject(R.id.imageHead)
    private ImageView imageHead;
    private HttpUtil httpUtil;
    private LoginResultBean mLoginResultBean;
    private LoginResultBean.DataBean mDataBean;
    /**
     * This stays "" when there is no login result, and updateUserimage sends it as given.
     */
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.activity_information);
        x.view().inject(this);
        setMidTitle("个人信息");
        httpUtil = new HttpUtil(this);
        mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
        if (mLoginResultBean != null) {
            mDataBean = mLoginResultBean.getData();
            userId = "" + mDataBean.getId();
            nameShow.setText(mDataBean.getUsername() == null ? "" : mDataBean.getUsername());
            // A value of 0 shows "女"; any other value shows "男".
            sexShow.setText(mDataBean.getUsersex() == 0 ? "女" : "男");
            // Concatenating with "" turns the age number into text.
            ageShow.setText("" + mDataBean.getUserage());
            String url = mLoginResultBean.getData().getUseriamge();
            // A URL is loaded with image_head as its placeholder, error and fallback image. With
            // no URL, image_head is loaded directly.
            if (url != null) {
                Glide.with(this).load(url).error(R.drawable.image_head).fallback(R.drawable.image_head).placeholder(R.drawable.image_head).into(imageHead);
            } else {
                Glide.with(this).load(R.drawable.image_head).error(R.drawable.image_head).fallback(R.drawable.image_head).placeholder(R.drawable.image_head).into(imageHead);
            }
        }
    }

    @Event(value = {R.id.sex, R.id.name, R.id.head, R.id.age})
    private void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.name:
                intent.setClass(this, SetNameActivity.class);
                // The request codes used here must match the branches in onActivityResult.
                startActivityForResult(intent, 103);
                break;
            case R.id.head:
                // Opens a single-choice picker that also offers the camera. Its result list comes
                // back under "select_result" with request code 100.
                MultiImageSelector.create(this)
                        .showCamera(true)
                        .single()
                        .start(this, 100);
                break;
            case R.id.sex:
                intent.setClass(this, SetSexActivity.class);
                startActivityForResult(intent, 102);
                break;
            case R.id.age:
                intent.setClass(this, SetAgeActivity.class);
                startActivityForResult(intent, 101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (data != null) {
                // Only the image branch checks RESULT_OK. The editor branches update the text
                // whenever data is non-null.
                if (requestCode == 100) {
                    if (resultCode == RESULT_OK) {
                        List<String> resultList = data.getStringArrayListExtra("select_result");
                        // A null or empty result list throws, and the catch below skips the
                        // upload.
                        updateUserimage(resultList.get(0));
                    }
                } else if (requestCode == 101) {
                    ageShow.setText(data.getStringExtra("age"));
                } else if (requestCode == 102) {
                    // The sex comes back as text: "0" shows "女" and anything else "男". A missing
                    // extra throws and leaves the old text.
                    sexShow.setText(data.getStringExtra("sex").equals("0") ? "女" : "男");
                } else if (requestCode == 103) {
                    nameShow.setText(data.getStringExtra("name"));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uploads the file at path together with userid as body parameters, then shows and caches the
     * returned image URL.
     */
    public void updateUserimage(String path) {
        try {
            setAnimal();
            RequestParams params = new RequestParams(Constants.updateUserimage);
            params.setConnectTimeout(15 * 1000);
            params.addBodyParameter("userid", userId);
            params.addBodyParameter("myfile", new File(path));
            httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                @Override
                public void onFinished() {
                    stopAnimal();
                }

                @Override
                public void callback(String obj) {
                    Log.e("login", obj);
                    try {
                        updateHeadResultBean mupdateHeadResultBean = new Gson().fromJson(obj, updateHeadResultBean.class);
                        // The new avatar uses image_default, not image_head, as its placeholder
                        // and error image.
                        Glide.with(MyInformationActivity.this).load(mupdateHeadResultBean.getData().getUseriamge().toString()).error(R.drawable.image_default).fallback(R.drawable.image_default).placeholder(R.drawable.image_default).into(imageHead);
                        // The URL is written back into the cached login data so that later reads
                        // of the login result see the new avatar.
                        mDataBean.setUseriamge(mupdateHeadResultBean.getData().getUseriamge().toString());
                        mLoginResultBean.setData(mDataBean);
                        AppSingleton.getInstance().setmLoginResultBean(mLoginResultBean);
                        // If getMainActivity() returns null this throws and the catch logs it, but
                        // only after the singleton has already been updated.
                        AppSingleton.getInstance().getMainActivity().reLoadData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    Log.e("error", ex.toString());
                    // Unlike the other requests in these screens, a failed upload also shows a
                    // toast to the user.
                    ToastUtil.showToast(MyInformationActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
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
