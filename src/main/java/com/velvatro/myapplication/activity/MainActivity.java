/*
 * Hosts four fragments in a ViewPager and keeps four tab layouts in step with it. It registers
 * itself in AppSingleton so the login screens can call reLoadData after a login. At start-up it
 * asks for camera and storage-read permission through MainActivityPermissionsDispatcher. Tab
 * clicks and page swipes both clear every tab's selection and then select the tab at the current
 * index, so the order of tabs must match the order of fragments. The back key needs two presses
 * within two seconds to finish the activity.
 */
package com.velvatro.myapplication.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pgyersdk.update.PgyUpdateManager;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.adapter.ViewPagerAdapter;
import com.velvatro.myapplication.fragment.JWardrobeFragment;
import com.velvatro.myapplication.fragment.MainFragment;
import com.velvatro.myapplication.fragment.MyFragment;
import com.velvatro.myapplication.fragment.MyWardrobeFragment;
import com.velvatro.myapplication.singleton.AppSingleton;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 主页面
 *
 */
@RuntimePermissions
public class MainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
	private MainFragment mMainFragment;
	private JWardrobeFragment mWardrobeShowFragment;
	public MyWardrobeFragment mWardrobeFragment;
	private MyFragment mMyFragment;
	@ViewInject(R.id.jazzy_pager)
	private ViewPager mViewPager;
	/**
	 * A fragment's index in this list is its page position and must equal the index of its tab in
	 * tabs.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<>();
	/**
	 * 4组tabs.
	 */
	private ArrayList<LinearLayout> tabs = new ArrayList<>();
	/**
	 * 4个tabs.
	 */
	@ViewInject(R.id.tab_1)
	LinearLayout tab_1;
	@ViewInject(R.id.tab_2)
	LinearLayout tab_2;
	@ViewInject(R.id.tab_3)
	LinearLayout tab_3;
	@ViewInject(R.id.tab_5)
	LinearLayout tab_5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		x.view().inject(this);

        // This registers the activity with the update manager from the imported update library.
        PgyUpdateManager.register(this,"appupdate001");
		// This must run before any login screen calls reLoadData through AppSingleton.
		AppSingleton.getInstance().setMainActivity(this);
		// The dispatcher calls showToast directly if both permissions are held; otherwise it asks
		// the system or offers showWhy a request.
		MainActivityPermissionsDispatcher.showToastWithCheck(MainActivity.this);
		//创建4个主界面
		mMainFragment = new MainFragment();
		mWardrobeShowFragment = new JWardrobeFragment();
		mWardrobeFragment = new MyWardrobeFragment();
		mMyFragment = new MyFragment();

		//添加到list
		fragments.add(mMainFragment);
		fragments.add(mWardrobeShowFragment);
		fragments.add(mWardrobeFragment);
		fragments.add(mMyFragment);

		//viewpager设置适配器
		mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));

		initTabs();

		mViewPager.addOnPageChangeListener(this);

		// A limit of 6 is above the four pages, so no page's fragment is torn down as the user
		// moves away; reLoadData calls into all four.
		mViewPager.setOffscreenPageLimit(6);

	}

    // ****************** 权限申请  ******************

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showToast() {


    }

    /**
     * The dispatcher calls these handlers for the rationale, denial and never-ask outcomes; their
     * bodies are empty, so each outcome leaves the screen unchanged.
     */
    @OnShowRationale({Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE})
    void showWhy(PermissionRequest request) {


    }

    @OnPermissionDenied({Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE})
    void denied() {


    }

    @OnNeverAskAgain({Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE})
    void notAsk() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the dispatcher route it to showToast, denied or notAsk.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

	/**
	 * 重新加载数据
	 */
	public void reLoadData(){
		// LoginActivity calls this after a successful login so every tab refreshes for the new
		// user.
		mMainFragment.getData();
		mWardrobeShowFragment.reloadData();

		mWardrobeFragment.reloadData();

		mMyFragment.init();
		mMyFragment.vipStatus();
	}

	/**
	 * 设置4个Tab的点击监听器
	 */
	private void initTabs() {
		// tab_5 is added before tab_3 so that the third and fourth tabs line up with pages 2 and
		// 3.
		tabs.add(tab_1);
		tabs.add(tab_2);

		tabs.add(tab_5);

		tabs.add(tab_3);

		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setOnClickListener(new ReOnclickListener(i));
		}

		// 默认打开第一个Tab
		tabs.get(0).setSelected(true);
	}

	//退出计时标识
	private long mExitTime;

	//************************* ViewPager滑动监听器 ****************************

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setSelected(false);
		}
		// The position set here is already the current item, so this does not change the page.
		mViewPager.setCurrentItem(position);
		tabs.get(position).setSelected(true);

		//主页滚回顶部
		if (position==0){
			// Selecting the first page scrolls MainFragment's mScroll to the offset (0, 10).
			mMainFragment.mScroll.smoothScrollTo(0, 10);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	//******************************* Tab的点击监听器 **************************************

	/**
	 * Tabs点击事件监听
	 */
	private class ReOnclickListener implements View.OnClickListener {
		/**
		 * index is the tab's position in tabs, which is also the page it opens.
		 */
		int index;

		public ReOnclickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			for (int i = 0; i < tabs.size(); i++) {
				tabs.get(i).setSelected(false);
			}
			// Changing the page this way also fires onPageSelected, which repeats the same
			// selection.
			mViewPager.setCurrentItem(index);
			tabs.get(index).setSelected(true);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// ***************** 返回键监听 ******************
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For example, with mExitTime at 0 the first press always shows the toast and records
			// the time. A second press 1500 ms later finishes the activity, while one 2500 ms
			// later shows the toast again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// The back key is always consumed, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
