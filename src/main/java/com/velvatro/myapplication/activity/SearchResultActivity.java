/*
 * Shows the clothing that matches a keyword in a grid. It loads pages of 20 from the wardrobe
 * endpoint and appends each page to myDataBeans, the list the adapter is built with. onCreate
 * reads closeName, an optional title and recomtype from the intent, hides the three filter bars,
 * and takes the user id from the login stored in AppSingleton. It then requests page 1. The scroll
 * listener increments page and calls getData again once the user has come to rest twice at the
 * same bottom position.
 */
package com.velvatro.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.adapter.WardrobeShowAdapter;
import com.velvatro.myapplication.application.CoreApplication;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.bean.WardrobeShowRequestBean;
import com.velvatro.myapplication.bean.WardrobeShowResultBean;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.utils.ToastUtil;
import com.velvatro.myapplication.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchResultActivity extends BaseActivity {

    @ViewInject(R.id.gridView)
    private GridView gridView;
    @ViewInject(R.id.type)
    private HorizontalScrollView type;
    @ViewInject(R.id.season)
    private HorizontalScrollView season;
    @ViewInject(R.id.size)
    private HorizontalScrollView size;

    private HttpUtil httpUtil;
    private WardrobeShowAdapter mWardrobeShowAdapter;
    //搜索关键字
    private String closeName = "";
    /**
     * Page number sent as currentpage, starting at 1; only the scroll listener advances it.
     */
    private int page = 1;
    /**
     * Sent both in the request and to ClouthDetailActivity; it is 0 when the intent has none.
     */
    private int recomtype = 0;

    //记录上一次滑动的位置
    private int lastVisiblePosition = 0;
    /**
     * Together with lastVisiblePosition, it records the last item index and its on-screen Y from
     * an earlier idle stop at the bottom.
     */
    private int lastVisiblePositionY = 0;

    /**
     * Collects every loaded page in order; item clicks look up their entry here by grid position.
     */
    private List<WardrobeShowResultBean.DataBean> myDataBeans = new ArrayList<>();

    /**
     * Stays 0 when nobody is logged in, and getData then leaves userid out of the request.
     */
    private int userId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.fragment_wardrobe_show);
        x.view().inject(this);
        String title = getIntent().getStringExtra("title");
        setMidTitle(title != null ? title : "搜索详情");
        recomtype = getIntent().getIntExtra("recomtype", 0);
        try {
            closeName = getIntent().getStringExtra("closeName");
            httpUtil = new HttpUtil(this);
            type.setVisibility(View.GONE);
            season.setVisibility(View.GONE);
            size.setVisibility(View.GONE);
            // Loads more only when scrolling goes idle with the last item visible. Example: the
            // first stop shows index 19 at y=1800, which differs from the stored 0/0, so it is
            // recorded and the method returns. Stopping again at 19 with y=1800 matches, so page 2
            // is requested. Any mixed case resets both values to 0.
            gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        //判断当前滚动到最后一行时，从网络加载更多数据
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            // The last child view is the bottom row on screen; its Y tells a
                            // repeated stop apart from a grid that is still moving.
                            View v = view.getChildAt( view.getChildCount()-1 );
                            int [] location = new int[2];
                            v.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标
                            int y = location[1];
                            if(view.getLastVisiblePosition() != lastVisiblePosition && lastVisiblePositionY != y){//第一次拖动或者未拖到底端
                                lastVisiblePosition = view.getLastVisiblePosition();
                                lastVisiblePositionY = y;
                                return;
                            }else if(view.getLastVisiblePosition() == lastVisiblePosition && lastVisiblePositionY == y){//拖到底部
                                // page advances before the request, so getData sends the next page
                                // number.
                                page++;
                                getData();
                            }
                        }
                        lastVisiblePosition = 0;
                        lastVisiblePositionY = 0;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent mIntent = new Intent(SearchResultActivity.this, ClouthDetailActivity.class);
                    // The position indexes myDataBeans directly, which is the same list the
                    // adapter was built with.
                    mIntent.putExtra("clouthId", myDataBeans.get(position).getClothid());
                    mIntent.putExtra("clouthUrl", myDataBeans.get(position).getClothimageurl());
                    mIntent.putExtra("recomtype", recomtype);

                    startActivity(mIntent);
                }
            });

            //获取单例model
            LoginResultBean mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
            // userId stays 0 if there is no login result or it has no data.
            if (mLoginResultBean != null) {
                LoginResultBean.DataBean mDataBean = mLoginResultBean.getData();
                if (mDataBean != null) {
                    userId = mDataBean.getId();
                }
            }
            // The first load requests page 1 with the keyword from the intent.
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getData() {
        try {
            WardrobeShowRequestBean mWardrobeShowRequestBean = new WardrobeShowRequestBean();
            // The user id is sent as a string and only when it is known.
            if (userId != 0) {
                mWardrobeShowRequestBean.setUserid("" + userId);
            }

            mWardrobeShowRequestBean.setClothname(closeName);//衣服名称
            // The scene is sent empty, so the keyword and recomtype alone narrow the search.
            mWardrobeShowRequestBean.setClothscene("");  //衣服场景
            mWardrobeShowRequestBean.setRecomtype(recomtype);
            mWardrobeShowRequestBean.setCurrentpage(page);//当前页
            mWardrobeShowRequestBean.setPagesize(20);//页面大小

            RequestParams params = new RequestParams(Constants.wardrobe);
            params.setConnectTimeout(15000);
            params.setAsJsonContent(true);
            params.setBodyContent(new Gson().toJson(mWardrobeShowRequestBean));
            httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                @Override
                public void onFinished() {
                    stopAnimal();
                }

                @Override
                public void callback(String obj) {
                    Log.e("show", obj);
                    try {
                        WardrobeShowResultBean mWardrobeShowResultBean = new Gson().fromJson(obj, WardrobeShowResultBean.class);
                        List<WardrobeShowResultBean.DataBean> dataBeans = mWardrobeShowResultBean.getData();
                        // An empty page shows the no-data toast but still refreshes the adapter
                        // below, so scrolling past the last page only shows the toast.
                        if (dataBeans != null && dataBeans.size() > 0) {
                            myDataBeans.addAll(dataBeans);
                        } else {
                            ToastUtil.showToast(SearchResultActivity.this, "暂无数据", Toast.LENGTH_SHORT);
                        }
                        // The adapter is created on the first response, whether success or error,
                        // and later responses only notify it.
                        if (mWardrobeShowAdapter == null) {
                            mWardrobeShowAdapter = new WardrobeShowAdapter(CoreApplication.getInstance(), myDataBeans);
                            gridView.setAdapter(mWardrobeShowAdapter);
                        } else {
                            mWardrobeShowAdapter.notifyDataSetChanged();
                        }
                        // This runs after every response, so the grid is resized whether or not
                        // items were added.
                        Utils.setGridViewHeightBasedOnChildren(gridView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    Log.e("show", ex.toString());

                    // Errors still build or refresh the adapter with the pages already loaded, so
                    // the grid keeps showing them.
                    if (mWardrobeShowAdapter == null) {
                        mWardrobeShowAdapter = new WardrobeShowAdapter(CoreApplication.getInstance(), myDataBeans);
                        gridView.setAdapter(mWardrobeShowAdapter);
                    } else {
                        mWardrobeShowAdapter.notifyDataSetChanged();
                    }
                    Utils.setGridViewHeightBasedOnChildren(gridView);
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
