/*
 * Collects a phone number and password and posts them as JSON to the login endpoint through
 * HttpUtil. When the response carries data, it stores the result in AppSingleton and saves the
 * token and credentials in shared preferences, then returns to the main screen. Buttons bound
 * through the xUtils @Event annotation lead to login, registration or password recovery. GoToMain
 * calls reLoadData on the MainActivity held by AppSingleton, so that activity must have registered
 * itself first. A scan result arriving in onActivityResult opens registration with the scanned
 * value as recommender.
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
import com.velvatro.myapplication.bean.LoginRequestBean;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.utils.SharePreferenceUtil;
import com.velvatro.myapplication.utils.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录页面
 *
 */
public class LoginActivity extends BaseActivity{
    @ViewInject(R.id.username)
    private EditText username;
    @ViewInject(R.id.userpass)
    private EditText userpass;

	/**
	 * These are kept as fields so the response callback saves exactly the values that were sent.
	 */
	private String currentUsername;
	private String currentPassword;

	private HttpUtil httpUtil;

	/**
	 * This comes from the isQuit extra; when true, GoToMain starts a fresh MainActivity before
	 * finishing.
	 */
	boolean isQuit = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLayoutContenner(R.layout.login_white);
		setMidTitle("登录");

		isQuit = getIntent().getBooleanExtra("isQuit",false);

		// Injection runs after the layout is set, so the annotated views can be found.
		x.view().inject(this);
		httpUtil = new HttpUtil(this);
	}
	// 按钮点击事件
	@Event(value = {R.id.registered_btn, R.id.forgetPas, R.id.login_btn}, type = View.OnClickListener.class)
	private void onClick(View view) {
		// The keyboard is hidden before any of the three actions runs.
		hideSoftBoard();
		switch (view.getId()) {
			case R.id.login_btn:
				login();
				break;
			case R.id.registered_btn:
				Intent intent = new Intent(this, RegisteredActivity.class);
				// An empty recommender with isScan false marks a registration that did not start
				// from a scan.
				intent.putExtra("recommender","");
				intent.putExtra("isScan",false);
				startActivity(intent);
				break;
			case R.id.forgetPas:
				Intent intents = new Intent(this, FindPasActivity.class);
				intents.putExtra("title","找回密码");
				startActivity(intents);
				break;
		}
	}

	/**
	 * 登录业务逻辑
	 */
	public void login() {
		currentUsername = username.getText().toString().trim();
		currentPassword = userpass.getText().toString().trim();

		// Because the values are trimmed first, input made only of spaces also counts as empty and
		// no request is sent.
		if (currentUsername.equals("") || currentPassword.equals("")) {
			Toast.makeText(getApplicationContext(), "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// setAnimal is paired with stopAnimal in onFinished below.
			setAnimal();
			LoginRequestBean mLoginRequestBean = new LoginRequestBean();
			mLoginRequestBean.setTelphone(currentUsername);
			mLoginRequestBean.setPassword(currentPassword);

			RequestParams params = new RequestParams(Constants.login);
			// The connect timeout is 15000 ms, i.e. 15 seconds.
			params.setConnectTimeout(15000);
			params.setAsJsonContent(true);
			params.setBodyContent(new Gson().toJson(mLoginRequestBean));
			httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
				 //接口回调函数

					@Override
					public void onFinished() {
						// onFinished stops the animation, so it runs whether the login succeeded
						// or was refused.
						stopAnimal();
					}

					@Override
					public void callback(String obj) {
						LoginResultBean mLoginResultBean = new Gson().fromJson(obj, LoginResultBean.class);
						// A refused login has no data: its message is shown and it is not kept as the login.
						if (mLoginResultBean.getData() == null) {
							ToastUtil.showToast(LoginActivity.this, mLoginResultBean.getMsg(), Toast.LENGTH_SHORT);
							return;
						}

						// Any exception while storing the result or switching screens is reported
						// with the same network toast that onError uses.
						try {
							AppSingleton.getInstance().setmLoginResultBean(mLoginResultBean);
							SharePreferenceUtil.setPrefString(LoginActivity.this, "TOKEN", "token", mLoginResultBean.getData().getAccessToken());
							// The credentials are saved under USERS so LunchActivity can log in
							// silently at the next start.
							SharePreferenceUtil.setPrefString(LoginActivity.this, "USERS", "username", currentUsername);
							SharePreferenceUtil.setPrefString(LoginActivity.this, "USERS", "password", currentPassword);
							GoToMain();
						} catch (Exception e) {
							ToastUtil.showToast(LoginActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable ex) {
						ToastUtil.showToast(LoginActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
					}

					@Override
					public void onCanceled(Callback.CancelledException cex) {
						ToastUtil.showToast(LoginActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
					}
				});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
    protected void onResume(){
        super.onResume();
    }

	// 跳转到主页面
	private void GoToMain(){

		// When isQuit is false, finishing alone returns to the MainActivity already below this
		// screen.
		if (isQuit){
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
		}
		// This depends on MainActivity.onCreate having put itself in AppSingleton; it refreshes
		// every tab for the new user.
		AppSingleton.getInstance().getMainActivity().reLoadData();
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK, the scanned value is read from the result extra of the returned intent.
		if(resultCode == RESULT_OK){
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");

			Intent intent = new Intent(this, RegisteredActivity.class);
			intent.putExtra("recommender",result);
			startActivity(intent);
			// This screen finishes, so pressing back in registration does not come back to login.
			finish();
			Log.e("scan",result);
		}
	}
}
