/*
 * Shows the user's wardrobe items in a grid inside the base fragment, fetched page by page from
 * the wardrobe endpoint. Three groups of filter buttons (type, season, size) each keep one button
 * selected and set one filter string; any tap clears the list and requests page 1 with the
 * combined filters. A pull or reloadData does the same reset, while two matching idle scroll
 * events at the bottom of the grid ask for the next page. Each response appends its items to
 * myDataBeans, which backs the adapter, and stopAnimal ends the loading state once the request
 * finishes.
 */
package com.velvatro.myapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.activity.ClouthDetailActivity;
import com.velvatro.myapplication.activity.SearchActivity;
import com.velvatro.myapplication.adapter.WardrobeShowAdapter;
import com.velvatro.myapplication.application.CoreApplication;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.bean.WardrobeShowRequestBean;
import com.velvatro.myapplication.bean.WardrobeShowResultBean;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class JWardrobeFragment extends BaseFragment {
    @ViewInject(R.id.gridView)
    private GridView gridView;
    /**
     * Created on the first response or error and reused after that, so later pages only call
     * notifyDataSetChanged.
     */
    private WardrobeShowAdapter mWardrobeShowAdapter;
    private HttpUtil httpUtil;
    /**
     * Content layout from createView; inside this class it hides the base class's view field,
     * which holds the base layout.
     */
    private View view;
    /**
     * Filter values sent with every request; each All button resets its field to an empty string,
     * and every other button sets a fixed code.
     */
    private String clothSize = "";
    private String clothName = "";
    private String clothSeason = "";
    private String clothPart = "";
    /**
     * One-based page number. It grows while scrolling; filter changes and refreshes clear the list
     * and start again from 1.
     */
    private int page = 1;
    /**
     * Logged-in user's id from AppSingleton; it stays 0 when no login data is present, and getData
     * then leaves userid unset.
     */
    private int userId;

    /**
     * Last visible position and its screen y from the previous idle event. The next page loads
     * only when two idle events in a row find the same last position at the same y.
     */
    private int lastVisiblePosition = 0, lastVisiblePositionY = 0;
    /**
     * Items of every loaded page in order; item clicks index into it by grid position, and it is
     * the list handed to the adapter.
     */
    private List<WardrobeShowResultBean.DataBean> myDataBeans = new ArrayList<>();
    @ViewInject(R.id.sizeAll)
    private TextView sizeAll;
    @ViewInject(R.id.sizePJ)
    private TextView sizePJ;
    @ViewInject(R.id.sizeS)
    private TextView sizeS;
    @ViewInject(R.id.sizeM)
    private TextView sizeM;
    @ViewInject(R.id.sizeL)
    private TextView sizeL;
    @ViewInject(R.id.sizeXS)
    private TextView sizeXS;
    @ViewInject(R.id.sizeXXL)
    private TextView sizeXXL;
    @ViewInject(R.id.sizeXXXL)
    private TextView sizeXXXL;
    @ViewInject(R.id.typeAll)
    private TextView typeAll;
    @ViewInject(R.id.typeSy)
    private TextView typeSy;
    @ViewInject(R.id.typeQz)
    private TextView typeQz;
    @ViewInject(R.id.typePY)
    private TextView typePY;
    @ViewInject(R.id.typeQZ)
    private TextView typeQZ;
    @ViewInject(R.id.typeDY)
    private TextView typeDY;
    @ViewInject(R.id.seasonAll)
    private TextView seasonAll;
    @ViewInject(R.id.seasonQ)
    private TextView seasonQ;
    @ViewInject(R.id.seasonD)
    private TextView seasonD;
    @ViewInject(R.id.seasonC)
    private TextView seasonC;
    @ViewInject(R.id.seasonX)
    private TextView seasonX;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, then injected so the grid and filter
        // buttons are bound before they are used below.
        this.view = inflater.inflate(R.layout.fragment_wardrobe_show, container, false);
        x.view().inject(this, view);
        try {
            // The whole setup runs in one try block; an exception is printed, the remaining steps
            // are skipped, and the view is still returned.
            setTitle("嘉衣橱");
            hideArrow();
            // The right-hand bar button opens SearchActivity.
            showFilter(R.drawable.nav_right_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                }
            });
            // Created before the first getData call below, which posts through it.
            httpUtil = new HttpUtil(getActivity());
            // The All buttons start selected to match the empty filter strings.
            seasonAll.setSelected(true);
            sizeAll.setSelected(true);
            typeAll.setSelected(true);

            gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    //当GridView不滑动时
                    if (scrollState == SCROLL_STATE_IDLE) {
                        // Trace: with 40 items the last index is 39. The first idle event at the
                        // bottom, say at y = 1200, finds the stored pair at 0 and 0, so it records
                        // 39 and 1200 and returns early. A second idle event that again sees 39 at
                        // y = 1200 raises page and fetches, then the pair is reset to 0.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            // Child views cover only what is on screen, so the last child is the
                            // bottom visible item, whose screen y is compared between events.
                            View v = view.getChildAt(view.getChildCount() - 1);
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标
                            int y = location[1];
                            // If only one of position and y matches the stored pair, neither
                            // branch runs and the pair is reset below, so the check starts over.
                            if (view.getLastVisiblePosition() != lastVisiblePosition
                                    && lastVisiblePositionY != y) {
                                lastVisiblePosition = view.getLastVisiblePosition();
                                lastVisiblePositionY = y;
                                return;
                            } else if (view.getLastVisiblePosition() == lastVisiblePosition
                                    && lastVisiblePositionY == y) {
                                page++;
                                getData();
                            }
                        }

                        lastVisiblePosition = 0;
                        lastVisiblePositionY = 0;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                }
            });

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Passes the chosen item's id and image url to the detail screen.
                    Intent intent = new Intent(getActivity(), ClouthDetailActivity.class);
                    intent.putExtra("clouthId", myDataBeans.get(position).getClothid());
                    intent.putExtra("clouthUrl", myDataBeans.get(position).getClothimageurl());
                    startActivity(intent);
                }
            });
            //在内存中获取用户数据
            LoginResultBean mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
            // Either level of the login result may be null; userId then keeps its earlier value.
            if (mLoginResultBean != null) {
                LoginResultBean.DataBean mDataBean = mLoginResultBean.getData();
                if (mDataBean != null) {
                    userId = mDataBean.getId();
                }
            }
            // The base class's pull check asks the grid whether it can still scroll up.
            setView(gridView);
            // Fetches page 1 for the initial filters; its finish callback clears the loading
            // frame.
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    protected int getScrollView() {
        /**
         * 0 使用外层滚动容器，1 使用 setView 设置的视图，4 使用 setScrollView 设置的滚动视图，其余使用内容容器
         */
        return 1;
    }

    @Override
    protected void loadData() {
        // Called on the main thread for a pull, and by reloadData. It empties the list and
        // requests page 1 again.
        page = 1;
        myDataBeans.clear();
        getData();

    }

    /**
     * Public entry for other code to refresh: the same reset and page 1 request as a pull.
     */
    public void reloadData() {
        loadData();
    }

    /**
     * Handles every filter button through xUtils event binding. Each group behaves like radio
     * buttons: the tapped button is selected, the rest of its group deselected, and only that
     * group's field changes, so choices from different groups combine. Example: with a size
     * chosen, tapping seasonD sets clothSeason to "2", and the next request carries both the size
     * and the season.
     */
    @Event({R.id.typeAll, R.id.typeSy, R.id.typeQz, R.id.typePY, R.id.typeQZ, R.id.typeDY, R.id.seasonAll,
            R.id.seasonQ, R.id.seasonD, R.id.seasonC, R.id.seasonX, R.id.sizePJ, R.id.sizeAll, R.id.sizeS,
            R.id.sizeM, R.id.sizeL, R.id.sizeXS, R.id.sizeXXL, R.id.sizeXXXL})
    private void onClick(View view) {
        switch (view.getId()) {
            // Type group: sets clothPart.
            case R.id.typeAll:
                clothPart = "";
                typeAll.setSelected(true);
                typePY.setSelected(false);
                typeSy.setSelected(false);
                typeQZ.setSelected(false);
                typeQz.setSelected(false);
                typeDY.setSelected(false);

                break;
            case R.id.typeSy:
                clothPart = "1";
                typeAll.setSelected(false);
                typePY.setSelected(false);
                typeSy.setSelected(true);
                typeQZ.setSelected(false);
                typeQz.setSelected(false);
                typeDY.setSelected(false);
                break;
            case R.id.typeQz:
                clothPart = "2";
                typeAll.setSelected(false);
                typePY.setSelected(false);
                typeSy.setSelected(false);
                typeQZ.setSelected(false);
                typeQz.setSelected(true);
                typeDY.setSelected(false);
                break;
            case R.id.typePY:
                clothPart = "5";
                typeAll.setSelected(false);
                typePY.setSelected(true);
                typeSy.setSelected(false);
                typeQZ.setSelected(false);
                typeQz.setSelected(false);
                typeDY.setSelected(false);
                break;
            case R.id.typeQZ:
                clothPart = "4";
                typeAll.setSelected(false);
                typePY.setSelected(false);
                typeSy.setSelected(false);
                typeQZ.setSelected(true);
                typeQz.setSelected(false);
                typeDY.setSelected(false);
                break;
            case R.id.typeDY:
                clothPart = "3";
                typeAll.setSelected(false);
                typePY.setSelected(false);
                typeSy.setSelected(false);
                typeQZ.setSelected(false);
                typeQz.setSelected(false);
                typeDY.setSelected(true);
                break;
            // Season group: sets clothSeason.
            case R.id.seasonAll:
                clothSeason = "";
                seasonAll.setSelected(true);
                seasonQ.setSelected(false);
                seasonD.setSelected(false);
                seasonC.setSelected(false);
                seasonX.setSelected(false);

                break;
            case R.id.seasonQ:
                clothSeason = "1";
                seasonAll.setSelected(false);
                seasonQ.setSelected(true);
                seasonD.setSelected(false);
                seasonC.setSelected(false);
                seasonX.setSelected(false);
                break;
            case R.id.seasonD:
                clothSeason = "2";
                seasonAll.setSelected(false);
                seasonQ.setSelected(false);
                seasonD.setSelected(true);
                seasonC.setSelected(false);
                seasonX.setSelected(false);
                break;
            case R.id.seasonC:
                clothSeason = "3";
                seasonAll.setSelected(false);
                seasonQ.setSelected(false);
                seasonD.setSelected(false);
                seasonC.setSelected(true);
                seasonX.setSelected(false);
                break;
            case R.id.seasonX:
                clothSeason = "4";
                seasonAll.setSelected(false);
                seasonQ.setSelected(false);
                seasonD.setSelected(false);
                seasonC.setSelected(false);
                seasonX.setSelected(true);
                break;
            // Size group: sets clothSize, which is sent as-is in the request.
            case R.id.sizeAll:
                clothSize = "";
                sizeAll.setSelected(true);
                sizePJ.setSelected(false);
                sizeS.setSelected(false);
                sizeM.setSelected(false);
                sizeL.setSelected(false);
                sizeXS.setSelected(false);
                sizeXXL.setSelected(false);
                sizeXXXL.setSelected(false);
                break;

            case R.id.sizePJ:
                clothSize = "S";
                sizeAll.setSelected(false);
                sizePJ.setSelected(true);
                sizeS.setSelected(false);
                sizeM.setSelected(false);
                sizeL.setSelected(false);
                sizeXS.setSelected(false);
                sizeXXL.setSelected(false);
                sizeXXXL.setSelected(false);
                break;
            case R.id.sizeS:
                clothSize = "M";
                sizeAll.setSelected(false);
                sizePJ.setSelected(false);
                sizeS.setSelected(true);
                sizeM.setSelected(false);
                sizeL.setSelected(false);
                sizeXS.setSelected(false);
                sizeXXL.setSelected(false);
                sizeXXXL.setSelected(false);
                break;
            case R.id.sizeM:
                clothSize = "L";
                sizeAll.setSelected(false);
                sizePJ.setSelected(false);
                sizeS.setSelected(false);
                sizeM.setSelected(true);
                sizeL.setSelected(false);
                sizeXS.setSelected(false);
                sizeXXL.setSelected(false);
                sizeXXXL.setSelected(false);
                break;
            case R.id.sizeXS:
                clothSize = "XS";
                sizeAll.setSelected(false);
                sizePJ.setSelected(false);
                sizeS.setSelected(false);
                sizeM.setSelected(false);
                sizeL.setSelected(false);
                sizeXS.setSelected(true);
                sizeXXL.setSelected(false);
                sizeXXXL.setSelected(false);
                break;
            case R.id.sizeL:
                clothSize = "XL";
                sizeAll.setSelected(false);
                sizePJ.setSelected(false);
                sizeS.setSelected(false);
                sizeM.setSelected(false);
                sizeL.setSelected(true);
                sizeXS.setSelected(false);
                sizeXXL.setSelected(false);
                sizeXXXL.setSelected(false);
                break;
            case R.id.sizeXXL:
                clothSize = "XXL";
                sizeAll.setSelected(false);
                sizePJ.setSelected(false);
                sizeS.setSelected(false);
                sizeM.setSelected(false);
                sizeL.setSelected(false);
                sizeXS.setSelected(false);
                sizeXXL.setSelected(true);
                sizeXXXL.setSelected(false);
                break;
            case R.id.sizeXXXL:
                clothSize = "XXXL";
                sizeAll.setSelected(false);
                sizePJ.setSelected(false);
                sizeS.setSelected(false);
                sizeM.setSelected(false);
                sizeL.setSelected(false);
                sizeXS.setSelected(false);
                sizeXXL.setSelected(false);
                sizeXXXL.setSelected(true);
                break;
        }
        // Clears the list and starts again from page 1, so results from the new filter replace the
        // old ones rather than append to them.
        page = 1;
        myDataBeans.clear();
        getData();
    }

    /**
     * Builds a JSON POST for the current filters and page and appends the result to the list. Each
     * call sends currentpage = page with pagesize 20, an empty clothscene and recomtype 0, so
     * after two scroll loads the body carries currentpage 3 and pagesize 20.
     */
    public void getData() {
        try {
            final WardrobeShowRequestBean mWardrobeShowRequestBean = new WardrobeShowRequestBean();
            // userid is sent only for a known user; with userId 0 the field keeps whatever value
            // the bean starts with.
            if (userId != 0) {
                mWardrobeShowRequestBean.setUserid(userId + "");
            }
            mWardrobeShowRequestBean.setClothsize(clothSize);
            mWardrobeShowRequestBean.setClothname(clothName);
            mWardrobeShowRequestBean.setClothseason(clothSeason);
            mWardrobeShowRequestBean.setClothpart(clothPart);
            mWardrobeShowRequestBean.setClothscene("");
            mWardrobeShowRequestBean.setRecomtype(0);
            mWardrobeShowRequestBean.setCurrentpage(page);
            mWardrobeShowRequestBean.setPagesize(20);
            RequestParams params = new RequestParams(Constants.wardrobe);
            // 15 s connect timeout; the body is the request bean serialized by Gson as JSON.
            params.setConnectTimeout(15000);
            params.setAsJsonContent(true);
            Gson gson = new Gson();
            params.setBodyContent(gson.toJson(mWardrobeShowRequestBean));

            httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                @Override
                public void onFinished() {
                    stopAnimal();
                }

                @Override
                public void callback(String obj) {
                    Log.e("show", obj);
                    try {
                        // A parse failure is caught and printed before anything is appended. A
                        // missing data array appends nothing but still refreshes the grid.
                        WardrobeShowResultBean mWardrobeShowResultBean = new Gson().fromJson(obj, WardrobeShowResultBean.class);
                        List<WardrobeShowResultBean.DataBean> dataBeans = mWardrobeShowResultBean.getData();
                        if (dataBeans != null) {
                            myDataBeans.addAll(dataBeans);
                        }
                        // The first response builds the adapter over myDataBeans and sets it on
                        // the grid; later ones, including pages loaded by scrolling, only notify
                        // it that the list changed.
                        if (mWardrobeShowAdapter == null) {
                            mWardrobeShowAdapter = new WardrobeShowAdapter(CoreApplication.getInstance(), myDataBeans);

                            gridView.setAdapter(mWardrobeShowAdapter);
                        } else {
                            mWardrobeShowAdapter.notifyDataSetChanged();
                        }
                        // Runs after the adapter update, on both this path and onError.
                        Utils.setGridViewHeightBasedOnChildren(gridView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    Log.e("show", ex.toString());
                    // On failure the adapter is still set or notified, so a list just cleared by a
                    // filter change or pull shows as empty rather than keeping the old items.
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
