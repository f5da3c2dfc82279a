/*
 * Settings screen that shows the cache size and routes four clickable rows through one xUtils
 * @Event handler. The rows open a password change, open a credit screen, clear the cache and
 * re-measure it, or log out and open the login screen. Exceptions in onCreate or the handler are
 * only printed.
 */
package com.velvatro.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvatro.myapplication.R;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.CleanMessageUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.cacheSize)
    private TextView cacheSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.activity_setting);
        try {
            x.view().inject(this);
            setMidTitle("设置");
            // If injection or measuring throws, the catch leaves the layout set above in place
            // without a title or size.
            cacheSize.setText(CleanMessageUtil.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.accoundSelf, R.id.yj, R.id.clearCache, R.id.quit})
    private void onClick(View view) {
        try {
            Intent intent = new Intent();
            switch (view.getId()) {
                case R.id.accoundSelf:
                    intent.setClass(this, FindPasActivity.class);
                    intent.putExtra("title", "修改密码");
                    // FindPasActivity is opened with isChange true and its own title passed
                    // alongside.
                    intent.putExtra("isChange", true);
                    startActivity(intent);
                    break;
                case R.id.yj:
                    intent.setClass(this, MyCreditActivity.class);
                    // The "yj" type value is passed to MyCreditActivity as given.
                    intent.putExtra("type", "yj");
                    startActivity(intent);
                    break;
                case R.id.clearCache:
                    CleanMessageUtil.clearAllCache(this);
                    // The size is read again after clearing, so the row shows what remains rather
                    // than the old figure.
                    cacheSize.setText(CleanMessageUtil.getTotalCacheSize(this));
                    break;
                case R.id.quit:
                    // The login data and the saved phone and password are cleared before the main
                    // screen reloads, so it refreshes as logged out and the next start does not log in.
                    AppSingleton.getInstance().clearmLoginResultBean();
                    getSharedPreferences("USERS", MODE_PRIVATE).edit().clear().apply();
                    intent.setClass(this, LoginActivity.class);
                    // isQuit tells LoginActivity it was opened by logging out.
                    intent.putExtra("isQuit", true);
                    startActivity(intent);
                    // finish does not stop this method, so reLoadData below still runs after the
                    // screen is marked as finishing.
                    finish();
                    AppSingleton.getInstance().getMainActivity().reLoadData();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
