/*
 * Builds the home tab: a banner of activity images and a paged grid of wardrobe items, both filled
 * from JSON POST requests sent through HttpUtil and parsed with Gson. getActivityData fills pics
 * and listBean, and the banner reads both by the same index. getData resets page to 1, and getPage
 * fetches one page of 20 items into myDataBeans, a list the grid adapter shares. Reaching the
 * bottom of the LazyScrollView advances page and calls getPage, while a failed later page steps
 * page back. The shortcut rows open search results with a fixed recomtype, and other click targets
 * open detail, help, search and membership screens.
 */
package com.velvatro.myapplication.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.activity.ClouthDetailActivity;
import com.velvatro.myapplication.activity.HelpActivity;
import com.velvatro.myapplication.activity.SearchActivity;
import com.velvatro.myapplication.activity.VIPActivtity;
import com.velvatro.myapplication.activity.VipWardrobeActivity;
import com.velvatro.myapplication.activity.SearchResultActivity;
import com.velvatro.myapplication.adapter.MyGridViewAdapter;
import com.velvatro.myapplication.application.CoreApplication;
import com.velvatro.myapplication.bean.ActivityResultBean;
import com.velvatro.myapplication.bean.WardrobeShowRequestBean;
import com.velvatro.myapplication.bean.WardrobeShowResultBean;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.utils.ToastUtil;
import com.velvatro.myapplication.view.GlideImageLoader;
import com.velvatro.myapplication.view.LazyScrollView;
import com.velvatro.myapplication.view.MyGridView;
import com.velvatro.myapplication.view.VIPDialog;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MainFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.banner)
    private Banner banner;
    @ViewInject(R.id.hot)
    private LinearLayout hot;
    @ViewInject(R.id.newClouth)
    private LinearLayout newClouth;
    @ViewInject(R.id.rq)
    private LinearLayout rq;
    @ViewInject(R.id.nf)
    private LinearLayout nf;
    @ViewInject(R.id.GridView)
    private MyGridView mGridView;
    @ViewInject(R.id.mScroll)
    public LazyScrollView mScroll;
    @ViewInject(R.id.openHY)
    private LinearLayout openHY;
    @ViewInject(R.id.hot_text)
    private TextView hotText;
    @ViewInject(R.id.new_text)
    private TextView newText;
    @ViewInject(R.id.year_text)
    private TextView yearText;
    @ViewInject(R.id.vip_text)
    private TextView vipText;

    private HttpUtil httpUtil;
    private View view;
    /**
     * Image URLs for the banner. This same list object is handed to the banner at setup and
     * refilled in place by each activity response, so index i matches listBean index i.
     */
    private ArrayList<String> pics = new ArrayList<>();
    private MyGridViewAdapter adapter;
    /**
     * Page currently requested: getData sets it to 1, onBottom increments it, and onError steps it
     * back when it is above 1.
     */
    private int page = 1;                       //衣橱秀首页
    /**
     * Never changed in this class, so every grid request goes out with recomtype 0, while the
     * shortcut rows pass 1, 2 or 4 to SearchResultActivity instead.
     */
    private int recomType = 0;                 //首页默认为0


    /**
     * Stays empty here and is sent as clothname on every grid request.
     */
    private String clothName = "";            //搜索字段
    /**
     * Backing list shared with MyGridViewAdapter. It is cleared and appended in place rather than
     * replaced, so notifyDataSetChanged sees each change.
     */
    private List<WardrobeShowResultBean.DataBean> myDataBeans = new ArrayList<>();
    /**
     * Activity entries from the last banner response; null until a response with data arrives.
     */
    private List<ActivityResultBean.DataBean> listBean;
    /**
     * Page count from the latest grid response. Starting at 1 means onBottom only shows the toast
     * until a response reports more pages.
     */
    private int totalPage = 1;

    private VIPDialog mVipDialog;

    @Override
    protected int getScrollView() {
        // 4: the pull-to-refresh check asks the LazyScrollView given to setScrollView.
        return 4;
    }

    /**
     * Runs both requests; each one calls stopAnimal in its onFinished, so whichever finishes first
     * reaches it first.
     */
    @Override
    protected void loadData() {
        getActivityData();
        getData();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main, container, false);
        // Injection must come before everything below, because every @ViewInject field is null
        // until x.view().inject binds it to this layout.
        x.view().inject(this, view);
        setScrollView(mScroll);
        // The dialog is given this fragment, and onActivityResult passes returned results on to
        // it.
        mVipDialog = new VIPDialog(getActivity(), this);
        setTitle("首页");
        hideArrow();
        showFilter(R.drawable.nav_right_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        mScroll.getView();
        mScroll.setOnScrollListener(new LazyScrollView.OnScrollListener() {
            @Override
            public void onTop() {
                mScroll.setScrollY(1);
            }

            @Override
            public void onScroll() {

            }

            @Override
            public void onBottom() {
                // page is advanced before the bound check, so once past totalPage it stays past it
                // and each further bottom hit only shows the toast, until getData() starts again
                // from page 1.
                page++;
                if (page > totalPage) {
                    ToastUtil.showToast(getActivity(), "没有更多了", Toast.LENGTH_SHORT);
                } else {
                    getPage();
                }
            }


        });

        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScroll.smoothScrollTo(0, 150);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes myDataBeans directly, which holds because the adapter was built
                // on that same list.
                Intent intent = new Intent(getActivity(), ClouthDetailActivity.class);
                intent.putExtra("clouthId", myDataBeans.get(position).getClothid());
                intent.putExtra("clouthUrl", myDataBeans.get(position).getClothimageurl());
                startActivity(intent);
            }
        });


        httpUtil = new HttpUtil(getActivity());
        //设置样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(pics);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.DepthPage);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.CENTER);
        banner.setFocusable(true);
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                // Banner positions are treated as starting at 1: a click on position 1 reads
                // listBean index 0, the entry whose image was added to pics first.
                intent.putExtra("url", listBean.get(position - 1).getAcurl());
                intent.putExtra("title", listBean.get(position - 1).getAcname());
                startActivity(intent);
            }
        });
        // openHY and the four shortcut rows all go through onClick below, which picks the target
        // by view id.
        openHY.setOnClickListener(this);
        hot.setOnClickListener(this);
        newClouth.setOnClickListener(this);
        rq.setOnClickListener(this);
        nf.setOnClickListener(this);
        // Both requests also run from loadData; pics is cleared on each banner response, and the
        // grid starts again from page 1.
        getActivityData();
        getData();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            if (mVipDialog != null) {
                mVipDialog.setEdit(result);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.openHY:
                Intent intent = new Intent(getActivity(), VIPActivtity.class);
                startActivity(intent);
                break;
            case R.id.hot:
                Intent intentHot = new Intent(getActivity(), SearchResultActivity.class);
                intentHot.putExtra("recomtype", 2);
                intentHot.putExtra("title", hotText.getText().toString());
                startActivity(intentHot);
                break;
            case R.id.newClouth:
                Intent intentnewClouth = new Intent(getActivity(), SearchResultActivity.class);
                intentnewClouth.putExtra("recomtype", 1);
                intentnewClouth.putExtra("title", newText.getText().toString());
                startActivity(intentnewClouth);
                break;
            case R.id.rq:
                Intent intentRq = new Intent(getActivity(), SearchResultActivity.class);
                intentRq.putExtra("recomtype", 4);
                intentRq.putExtra("title", yearText.getText().toString());
                startActivity(intentRq);
                break;
            case R.id.nf:
                Intent intentNf = new Intent(getActivity(), VipWardrobeActivity.class);
                intentNf.putExtra("title", vipText.getText().toString());
                startActivity(intentNf);
                break;
            default:
                break;
        }

    }

    /**
     * 获取现货：从第 1 页重新开始（下拉刷新、MainActivity.reLoadData）
     */
    public void getData() {
        // Resetting page first makes the response clear myDataBeans and scroll back near the top.
        page = 1;
        getPage();
    }

    /**
     * 获取第 page 页：第 1 页替换列表，其后各页追加
     */
    private void getPage() {
        // Any exception while building or sending the request is printed and goes no further, so
        // no page is loaded.
        try {
            WardrobeShowRequestBean mWardrobeShowRequestBean = new WardrobeShowRequestBean();
            //搜索
            mWardrobeShowRequestBean.setClothname(clothName);
            //显示部分 1 新品现货 2 热卖现货 3 七天内未访问的衣柜秀 4 一年内最受欢迎的衣柜秀
            mWardrobeShowRequestBean.setRecomtype(recomType);
            mWardrobeShowRequestBean.setCurrentpage(page);
            // Pages hold 20 items; the server's totalpage decides when onBottom stops asking.
            mWardrobeShowRequestBean.setPagesize(20);
            RequestParams params = new RequestParams(Constants.wardrobe);
            // 15000 ms connect timeout, with a JSON body that Gson builds from the request bean.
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
                    Log.e("main", obj);
                    try {
                        WardrobeShowResultBean mWardrobeShowResultBean = new Gson().fromJson(obj, WardrobeShowResultBean.class);
                        List<WardrobeShowResultBean.DataBean> dataBeans = mWardrobeShowResultBean.getData();
                        // Refreshed from every response, so the bound in onBottom follows the
                        // server's latest count.
                        totalPage = mWardrobeShowResultBean.getTotalpage();
                        // Only page 1 clears the list, so a refresh replaces the grid while later
                        // pages add to it.
                        if (page == 1) {
                            myDataBeans.clear();
                        }
                        if (dataBeans != null) {
                            // Later pages are appended, so myDataBeans holds every page loaded
                            // since page 1 and grid positions match list indices for the item
                            // click handler.
                            myDataBeans.addAll(dataBeans);
                        }
                        // The adapter is created on the first response or first error and wraps
                        // myDataBeans itself; later responses only notify it.
                        if (adapter == null) {
                            adapter = new MyGridViewAdapter(CoreApplication.getInstance(), myDataBeans);
                            mGridView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        if (page == 1) {
                            mScroll.smoothScrollTo(0, 10);
                        } else {
                            WindowManager wm = (WindowManager) getActivity().getSystemService(
                                    Context.WINDOW_SERVICE);
                            int width = wm.getDefaultDisplay().getWidth();
                            // A later page scrolls by an estimated row height times ten times
                            // page. Because width / 2 is integer division, a 1080-pixel-wide
                            // display gives hight = 540 * 1.5 = 810, and page 3 scrolls to y = 810
                            // * 10 * 3 = 24300.
                            int hight = (int) ((width / 2) * 1.5);
                            mScroll.smoothScrollTo(0, hight * 10 * page);
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or updating is printed and not rethrown.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    Log.e("show", ex.toString());
                    // A further page that failed is asked for again at the next bottom hit.
                    if (page > 1) {
                        page--;
                    }
                    // Setting the adapter here too means the grid still gets one, possibly empty,
                    // when the very first request fails.
                    if (adapter == null) {
                        adapter = new MyGridViewAdapter(CoreApplication.getInstance(), myDataBeans);
                        mGridView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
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


    /**
     * 获取活动
     */
    public void getActivityData() {
        try {
            // The activity request sends no body content, only the JSON content flag and a 15000
            // ms timeout.
            RequestParams params = new RequestParams(Constants.activity);
            params.setConnectTimeout(15000);
            params.setAsJsonContent(true);
            httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                @Override
                public void onFinished() {
                    stopAnimal();
                }

                @Override
                public void callback(String obj) {
                    try {
                        ActivityResultBean mActivityResultBean = new Gson().fromJson(obj, ActivityResultBean.class);
                        // pics is cleared before listBean is replaced, so each response rebuilds
                        // the banner images from scratch in listBean order.
                        pics.clear();
                        listBean = mActivityResultBean.getData();
                        if (listBean != null) {
                            for (int i = 0; i < listBean.size(); i++) {
                                //链接
                                pics.add(mActivityResultBean.getData().get(i).getAcimageurl());
                            }
                            // The banner gets its images and is started only when data is present.
                            // With a null list, pics stays empty and start is not called.
                            banner.setImages(pics);
                            banner.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // Errors are only logged here, while a cancelled request shows the network
                    // error dialog below.
                    Log.e("activity", ex.toString());
                }

                @Override
                public void onCanceled(Callback.CancelledException cex) {
                    AppSingleton.getInstance().showDialog(getResources().getString(R.string.networkErrorInfo), getActivity(), false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
