/*
 * Lists VIP wardrobe items page by page, 20 at a time, from the vipWardrobe endpoint. Each
 * response is appended to myDataBeans, the list the adapter is built on, so rows only grow and
 * positions stay stable. The scroll listener asks for the next page after the user settles at the
 * bottom twice in the same spot. Tapping a row opens VipClouthDetailActivity with that row's cloth
 * id and its whole bean.
 */
package com.velvatro.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.adapter.VipWardrobeAdapter;
import com.velvatro.myapplication.application.CoreApplication;
import com.velvatro.myapplication.bean.VipResultBean;
import com.velvatro.myapplication.bean.VipWardrobeBean;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VipWardrobeActivity extends BaseActivity {
    @ViewInject(R.id.vip_list)
    private ListView vipList;

    private VipWardrobeAdapter mVipWardrobeAdapter;

    private HttpUtil httpUtil;
    /**
     * One-based page number sent with each request. It is raised before a load-more and lowered
     * again if that request fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.fragment_vip_wardrobe);
        x.view().inject(this);
        try {
            String title = getIntent().getStringExtra("title");
            setMidTitle(title);
            httpUtil = new HttpUtil(this);
            vipList.setOnScrollListener(new AbsListView.OnScrollListener() {

                // Bottom position and on-screen y remembered from the previous idle stop at the
                // end of the list; zero means nothing is remembered.
                private int lastVisiblePosition = 0, lastVisiblePositionY = 0;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        // Acts only when the last adapter item is visible. Its screen y is
                        // compared with the stored values, so a load-more needs two idle stops at
                        // the same bottom spot.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            View v = view.getChildAt(view.getChildCount() - 1);
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
                            int y = location[1];

                            // Example: with 20 rows, a first stop shows position 19 at y 1700 and
                            // stores both, then returns without the reset below. A second stop at
                            // 19 and 1700 loads page 2.
                            if (view.getLastVisiblePosition() != lastVisiblePosition && lastVisiblePositionY != y) {// 第一次拖至底部
                                lastVisiblePosition = view.getLastVisiblePosition();
                                lastVisiblePositionY = y;
                                return;
                            } else if (view.getLastVisiblePosition() == lastVisiblePosition &&
                                    lastVisiblePositionY == y) {
                                page++;
                                getData();
                            }
                        }
                        // 初始化
                        lastVisiblePosition = 0;
                        lastVisiblePositionY = 0;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                }
            });
            vipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(VipWardrobeActivity.this, VipClouthDetailActivity.class);
                    // myDataBeans is only appended to, so the tapped position indexes the same
                    // bean the adapter shows.
                    intent.putExtra("clouthId", myDataBeans.get(position).getClothid());
                    intent.putExtra("dataBean", myDataBeans.get(position));
                    startActivity(intent);
                }
            });
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared with the adapter by reference, which is why notifyDataSetChanged alone shows newly
     * appended pages.
     */
    private List<VipResultBean.DataBean> myDataBeans = new ArrayList<>();

    @Event(value = {2131755330, 2131755331, 2131755332, 2131755333, 2131755334, 2131755336, 2131755337,
            2131755338, 2131755339, 2131755341, 2131755340, 2131755342, 2131755343}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {

        }
    }



    /**
     * Requests the current page and appends its items. An empty or null page adds nothing, but
     * page is not rolled back, so the next load-more asks for the page after it.
     */
    public void getData() {
        try {
            VipWardrobeBean mVipWardrobeBean = new VipWardrobeBean();
            mVipWardrobeBean.setCurrentpage(page);
            mVipWardrobeBean.setPagesize(20);
            RequestParams params = new RequestParams(Constants.vipWardrobe);
            params.setConnectTimeout(15 * 1000);
            params.setAsJsonContent(true);
            params.setBodyContent(new Gson().toJson(mVipWardrobeBean));
            httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                @Override
                public void onFinished() {
                    stopAnimal();
                }

                @Override
                public void callback(String obj) {
                    Log.e("vipShow", obj);
                    try {
                        VipResultBean mVipResultBean = new Gson().fromJson(obj, VipResultBean.class);
                        List<VipResultBean.DataBean> dataBeans = mVipResultBean.getData();
                        if (dataBeans != null) {
                            myDataBeans.addAll(dataBeans);
                        }

                        // The adapter is made once, on the first reply, using the application
                        // context; later replies only notify it.
                        if (mVipWardrobeAdapter == null) {
                            mVipWardrobeAdapter = new VipWardrobeAdapter(CoreApplication.getInstance(), myDataBeans);
                            vipList.setAdapter(mVipWardrobeAdapter);
                        } else {
                            mVipWardrobeAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    Log.e("show", ex.toString());
                    // A further page that failed is asked for again at the next load-more.
                    if (page > 1) {
                        page--;
                    }
                    // Installed even on failure, so a first request that fails still leaves the
                    // list with an (empty) adapter.
                    if (mVipWardrobeAdapter == null) {
                        mVipWardrobeAdapter = new VipWardrobeAdapter(CoreApplication.getInstance(), myDataBeans);
                        vipList.setAdapter(mVipWardrobeAdapter);
                    } else {
                        mVipWardrobeAdapter.notifyDataSetChanged();
                    }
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
