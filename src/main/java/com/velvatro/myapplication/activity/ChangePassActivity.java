/*
 * Runs the identity check of the password change: the user enters a phone number and taps getCode,
 * which posts it as JSON to the verify-code endpoint and keeps the returned smsToken. The confirm
 * text in the title bar then passes smsToken, the typed code and tel to RePasActivity. tel and
 * smsToken are set only by getCode and its response, so confirming first sends empty strings.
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
import com.velvatro.myapplication.bean.GetCodeBean;
import com.velvatro.myapplication.bean.GetCodeResultBean;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.utils.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *修改密码：验证身份
 *
 */
public class ChangePassActivity extends BaseActivity {
	@ViewInject(R.id.findPasTel)
	private EditText findPasTel;
	private String tel = "";
	@ViewInject(R.id.findPasCode)
	private EditText findPasCode;
	private HttpUtil httpUtil;
	private String smsToken = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayoutContenner(R.layout.change_pass);
		setMidTitle("验证身份");
		// A second injection after the change_pass layout is added, since the base class injected
		// before these views existed; this also binds the Event handler for getCode.
		x.view().inject(this);
		setRithtTextOnClickListener("确定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideSoftBoard();
				String code=findPasCode.getText().toString().trim();
				// Only the code is checked here; the phone field is not re-read, so tel is
				// whatever getCode last stored.
				if(!code.equals("")){
					Intent intent = new Intent(ChangePassActivity.this, RePasActivity.class);
					intent.putExtra("smsToken", smsToken);
					intent.putExtra("code", code);
					intent.putExtra("tel", tel);
					startActivity(intent);
				}else{
					ToastUtil.showToast(ChangePassActivity.this, "请输入验证码", Toast.LENGTH_SHORT);
				}
			}
		});


		httpUtil = new HttpUtil(ChangePassActivity.this);

	}
	@Event(type = View.OnClickListener.class, value = { R.id.getCode })
	private void onClick(View view) {
		switch (view.getId()) {
			case R.id.getCode:
				getCode();
				break;

		}
	}

	/**
	 * 获取验证码
	 */
	public void getCode() {
		tel = findPasTel.getText().toString().trim();
		if (tel.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
		} else {

			try {
				setAnimal();
				GetCodeBean mGetCodeBean = new GetCodeBean();
				mGetCodeBean.setTelphone(tel);
				mGetCodeBean.setOpertype("1");

				RequestParams params = new RequestParams(Constants.getVerifyCode);
				// Connect timeout of 15 * 1000 = 15000 ms; the bean is sent as a raw JSON body
				// built by Gson.
				params.setConnectTimeout(15 * 1000);
				params.setAsJsonContent(true);
				params.setBodyContent(new Gson().toJson(mGetCodeBean));

				httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {


					@Override
					public void onFinished() {
						// The loading overlay started by setAnimal is hidden here rather than in
						// callback or onError.
						stopAnimal();
					}

					@Override
					public void callback(String obj) {

						Log.e("login", obj);

						try {
							GetCodeResultBean mGetCodeResultBean = new Gson().fromJson(obj, GetCodeResultBean.class);
							GetCodeResultBean.DataBean dataBean = mGetCodeResultBean.getData();
							// A missing data object or a parse failure leaves smsToken at its
							// previous value, empty on first use.
							if (dataBean != null) {
								smsToken = dataBean.getSmstoken();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(Throwable ex) {
						Log.e("error", ex.toString());
						ToastUtil.showToast(ChangePassActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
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
}
