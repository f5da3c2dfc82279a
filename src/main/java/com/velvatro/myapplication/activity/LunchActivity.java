/*
 * Shows a splash screen, waits one second through an animation on the background image, then tries
 * a silent login and opens MainActivity. The silent login uses the phone number and password that
 * LoginActivity saved in shared preferences. With no saved credentials, MainActivity opens at
 * once. Otherwise the same JSON login request as LoginActivity is posted, and a successful result
 * and its token are stored in AppSingleton and preferences. Unlike LoginActivity, it neither
 * re-saves the credentials nor calls reLoadData, and network errors and cancellation pass
 * silently.
 */
package com.velvatro.myapplication.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LunchActivity extends Activity {

	private HttpUtil httpUtil;
	@ViewInject(R.id.splash_bg)
	private ImageView splash_bg;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// When this activity is not the root of its task, it finishes at once, so launching it
		// into a running task does not restart the start-up flow.
		if (!isTaskRoot()) {
			finish();
		} else {
			// On API 19 and above the status bar is made translucent so the splash image can reach
			// under it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}

			setContentView(R.layout.activity_lunch);
			x.view().inject(this);
			httpUtil = new HttpUtil(this);

			// The scale runs from 1 to 1 on both axes around the centre, so the image never
			// changes size; the one-second animation only serves as a timer whose end starts the
			// login.
			ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1f, 1, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
			scaleAnimation.setDuration(1000);//设置动画持续时间
			// fillAfter keeps the view in the animation's end state once it stops.
			scaleAnimation.setFillAfter(true);

			splash_bg.setAnimation(scaleAnimation);
			scaleAnimation.startNow();
			scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					login();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}
    }

	/**
	 * 登录业务逻辑
	 */
	public void login() {
		String currentUsername = SharePreferenceUtil.getPrefString(this, "USERS", "username", "");
		String currentPassword = SharePreferenceUtil.getPrefString(this, "USERS", "password", "");
		// If either saved value is empty, no request is made and the main screen opens straight
		// away.
		if (currentUsername.equals("") || currentPassword.equals("")){
			Intent intent = new Intent(LunchActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		try {
			LoginRequestBean mLoginRequestBean = new LoginRequestBean();
			mLoginRequestBean.setTelphone(currentUsername);
			mLoginRequestBean.setPassword(currentPassword);

			RequestParams params = new RequestParams(Constants.login);
			params.setConnectTimeout(15000);
			params.setAsJsonContent(true);
			params.setBodyContent(new Gson().toJson(mLoginRequestBean));
			httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
				//加载完成
				@Override
				public void onFinished() {
					// Navigation sits here rather than in callback, which returns early on a
					// refused login, so MainActivity is reached either way.
					Intent intent = new Intent(LunchActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}

				@Override
				public void callback(String obj) {
					LoginResultBean mLoginResultBean = new Gson().fromJson(obj, LoginResultBean.class);
					// A refused login has no data: its message is shown and it is not kept as the login.
					if (mLoginResultBean.getData() == null) {
						ToastUtil.showToast(LunchActivity.this, mLoginResultBean.getMsg(), Toast.LENGTH_SHORT);
						return;
					}

					try {
						// Storing the result here means MainActivity and its fragments find the
						// user already logged in when they start.
						AppSingleton.getInstance().setmLoginResultBean(mLoginResultBean);
						SharePreferenceUtil.setPrefString(LunchActivity.this, "TOKEN", "token", mLoginResultBean.getData().getAccessToken());
					} catch (Exception e) {
						ToastUtil.showToast(LunchActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}

				// Errors and cancellation show nothing; the user simply arrives at the main screen
				// without a login.
				@Override
				public void onError(Throwable ex) {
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
