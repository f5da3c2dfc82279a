/*
 * Shows the logged-in user's wardrobe as a checkable list, lets the user pick clothes for an
 * order, and deletes an item from a long-press action sheet. createView injects the views, wires
 * the login and order buttons, then calls getData, which posts the user id to the wardrobe
 * endpoint and sorts the answer by issure before handing the issure 0 items to initList. initList
 * builds one ThingsListViewAdapter and only refreshes it on later calls, while loadData clears the
 * picks and drops the adapter so the next answer builds a new one. checkDatas collects the picked
 * items and is passed to OrderActivtity. deleteCloth posts to the collect endpoint and then
 * reloads through the main activity's wardrobe fragment.
 */
package com.velvatro.myapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.activity.LoginActivity;
import com.velvatro.myapplication.activity.OrderActivtity;
import com.velvatro.myapplication.adapter.ThingsListViewAdapter;
import com.velvatro.myapplication.application.CoreApplication;
import com.velvatro.myapplication.bean.AddClothBean;
import com.velvatro.myapplication.bean.ErrorBean;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.bean.MyWardrobeRequestBean;
import com.velvatro.myapplication.bean.MyWardrobeResultBean;
import com.velvatro.myapplication.listener.CheckChangeListener;
import com.velvatro.myapplication.listener.OnItemLongClick;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyWardrobeFragment extends BaseFragment {

    private View view;

    @ViewInject(R.id.list)
    private ListView list;

    @ViewInject(R.id.bottom)
    private FrameLayout bottom;

    @ViewInject(R.id.text)
    private TextView numShowText;

    @ViewInject(R.id.noLogin)
    public LinearLayout noLogin;

    @ViewInject(R.id.num)
    private TextView num;

    @ViewInject(R.id.goToOrder)
    private TextView goToOrder;

    @ViewInject(R.id.noLoginImg)
    public ImageView noLoginImg;

    //没有数据
    @ViewInject(R.id.lost)
    private LinearLayout emptyView;

    private HttpUtil httpUtil;
    private ThingsListViewAdapter mThingsListViewAdapter;
    /**
     * Items whose issure is 0; the only list this file hands to initList, cleared and refilled in
     * place on each answer.
     */
    private ArrayList<MyWardrobeResultBean.DataBean> formerDataBeans = new ArrayList<>();
    /**
     * Items with any other issure, split off from the shown list on each answer.
     */
    private ArrayList<MyWardrobeResultBean.DataBean> formerDataCheckBeans = new ArrayList<>();

    /**
     * Items the user has ticked, in tick order; the order button sends exactly this list.
     */
    private ArrayList<MyWardrobeResultBean.DataBean> checkDatas = new ArrayList<>();

    /**
     * Single action-sheet entry, so its index is always 0.
     */
    private String[] longClickOptions = {"删除"};

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wardrobe, container, false);
        // Fills every @ViewInject field from the inflated layout; it must run before anything
        // below touches those fields.
        x.view().inject(this, view);

        // Any exception during setup is only printed, and the view is still returned.
        try {
            // 隐藏左侧的箭头
            setTitle("我的衣橱");
            hideArrow();
            httpUtil = new HttpUtil(getActivity());

            setView(list);

            noLoginImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("isQuit", false);
                    startActivity(intent);
                }
            });

            // Refuses to open the order screen until at least one item is ticked.
            goToOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果选中的为零 则提示
                    if (checkDatas.size() <= 0) {
                        Toast.makeText(getActivity(), "下单前至少选择一件衣服", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getActivity(), OrderActivtity.class);
                        // The ArrayList goes as a Serializable extra, so every DataBean in it must
                        // be serializable for the intent to be delivered.
                        intent.putExtra("datas", checkDatas);
                        startActivity(intent);
                    }
                }
            });

            // First load happens here; later loads come through loadData or reloadData.
            getData();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    protected int getScrollView() {
        // 1: the pull-to-refresh check asks the list given to setView.
        return 1;
    }

    @Override
    protected void loadData() {
        // The answer empties this list again before filling it.
        formerDataBeans.clear();
        // A reload starts with nothing picked: the picks go, and so does the adapter with its
        // checked positions and check boxes; initList builds a fresh one.
        checkDatas.clear();
        mThingsListViewAdapter = null;
        getData();
    }

    /**
     * Public entry used after a delete; it does the same as loadData.
     */
    public void reloadData() {
        loadData();
    }

    public void initList(final ArrayList<MyWardrobeResultBean.DataBean> dataBeans) {
        try {
            // An empty answer shows the empty view and hides the order bar, but keeps any existing
            // adapter.
            if (dataBeans.size() > 0) {
                emptyView.setVisibility(View.GONE);
                bottom.setVisibility(View.VISIBLE);

                // Within this file initList always gets formerDataBeans, the same list object, so
                // a later call only needs to refresh the adapter built on the first call.
                if (mThingsListViewAdapter != null) {
                    mThingsListViewAdapter.notifyDataSetChanged();
                } else {
                    //三件没选中的 一件vip没选中的
                    mThingsListViewAdapter = new ThingsListViewAdapter(CoreApplication
                            .getInstance(), dataBeans, new CheckChangeListener() {
                        @Override
                        public void oncheckChange(boolean isCheck, int position, ArrayList<String> checkIds, ArrayList<String> vipCheckIds, boolean isVip) {
                            // The counter shows how many picks are left: 3 minus the normal ids
                            // checked, or 1 minus the VIP ids checked. With two normal items
                            // ticked it reads 1; ticking the one VIP item reads 0.
                            if (!isVip) {
                                numShowText.setText("当前可选择");
                                if (isCheck) {
                                    checkDatas.add(dataBeans.get(position));
                                    num.setText((3 - checkIds.size()) + "");
                                } else {
                                    // Removing by object drops the item at that position from
                                    // checkDatas when it is unticked.
                                    checkDatas.remove(dataBeans.get(position));
                                    num.setText((3 - checkIds.size()) + "");
                                }
                            } else {
                                numShowText.setText("当前Vip服装可选择");
                                if (isCheck) {
                                    checkDatas.add(dataBeans.get(position));
                                    num.setText((1 - vipCheckIds.size()) + "");
                                } else {
                                    checkDatas.remove(dataBeans.get(position));
                                    num.setText((1 - vipCheckIds.size()) + "");
                                }
                            }
                        }
                    }, new OnItemLongClick() {
                        @Override
                        public void onClick(final int id) {
                            new AlertView("请选择您的操作", null, "取消", null,
                                    longClickOptions, getActivity(), AlertView.Style.ActionSheet, new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    // Index 0 is the only entry in longClickOptions, which is "删除".
                                    if (position == 0) {
                                        // id is the row position given by the long-press, so it
                                        // indexes into the same list the adapter shows.
                                        deleteCloth(dataBeans.get(id).getClothsize(), dataBeans.get(id).getClothid());
                                    }
                                }
                            }).show();
                        }
                    });
                    list.setAdapter(mThingsListViewAdapter);
                    // A new adapter starts with nothing picked, and so does the counter.
                    numShowText.setText("当前可选择");
                    num.setText("3");
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                bottom.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getData() {
        try {
            // Without a stored login result or its data, the login prompt is shown instead of the
            // list.
            LoginResultBean mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
            if (mLoginResultBean != null) {
                LoginResultBean.DataBean mDataBean = mLoginResultBean.getData();
                if (mDataBean != null) {
                    noLogin.setVisibility(View.GONE);
                    int userId = mDataBean.getId();
                    MyWardrobeRequestBean mMyWardrobeRequestBean = new MyWardrobeRequestBean();
                    mMyWardrobeRequestBean.setUserid(userId);
                    // Only page 1 with a page size of 20 is asked for; no later page is requested
                    // here.
                    mMyWardrobeRequestBean.setCurrentpage(1);
                    mMyWardrobeRequestBean.setPagesize(20);

                    RequestParams params = new RequestParams(Constants.myWardrobe);
                    // 15 * 1000 ms gives a 15-second connect timeout.
                    params.setConnectTimeout(15 * 1000);
                    params.setAsJsonContent(true);
                    params.setBodyContent(new Gson().toJson(mMyWardrobeRequestBean));
                    httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                        @Override
                        public void onFinished() {
                            stopAnimal();
                        }

                        @Override
                        public void callback(String obj) {
                            Log.e("unchecked", obj);
                            try {
                                MyWardrobeResultBean mMyWardrobeResultBean = new Gson().fromJson(obj, MyWardrobeResultBean.class);
                                List<MyWardrobeResultBean.DataBean> dataBeans = mMyWardrobeResultBean.getData();
                                // A response whose data is null leaves both lists and the screen
                                // as they were.
                                if (dataBeans != null) {
                                    // Emptied when an answer arrives, just before filling, so
                                    // overlapping reloads don't pile up: the last answer wins.
                                    formerDataCheckBeans.clear();
                                    formerDataBeans.clear();
                                    for (int i = 0; i < dataBeans.size(); i++) {
                                        int issure = dataBeans.get(i).getIssure();
                                        // issure 0 goes to the shown list; every other value,
                                        // reviewed or not, goes to formerDataCheckBeans.
                                        if (issure == 0) {//未审核
                                            formerDataBeans.add(dataBeans.get(i));
                                        } else {//已经审核的
                                            formerDataCheckBeans.add(dataBeans.get(i));
                                        }
                                    }

                                    initList(formerDataBeans);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable ex) {
                            Log.e("unchecked", ex.toString());
                            // On failure the current formerDataBeans is shown; after loadData has
                            // cleared it, that list is empty and the empty view appears.
                            initList(formerDataBeans);
                        }

                        @Override
                        public void onCanceled(Callback.CancelledException cex) {

                        }
                    });
                } else {
                    // Logged-in data missing: show the login prompt and hide both the empty view
                    // and the order bar.
                    noLogin.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    bottom.setVisibility(View.GONE);
                }
            } else {
                noLogin.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                bottom.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteCloth(String clothSize, String clothId) {
        try {
            LoginResultBean mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
            if (mLoginResultBean != null) {
                LoginResultBean.DataBean mDataBean = mLoginResultBean.getData();
                if (mDataBean != null) {
                    noLogin.setVisibility(View.GONE);
                    int userId = mDataBean.getId();
                    AddClothBean mAddClothBean = new AddClothBean();
                    mAddClothBean.setUserid(userId);
                    // A clothId that is not a whole number makes parseInt throw; the outer catch
                    // prints it and no request is sent.
                    mAddClothBean.setClothid(Integer.parseInt(clothId));
                    // This delete action sends opentype 2 to the collect endpoint, along with the
                    // cloth size and id.
                    mAddClothBean.setOpentype(2);
                    mAddClothBean.setClothsize(clothSize);

                    RequestParams params = new RequestParams(Constants.collect);
                    params.setConnectTimeout(15 * 1000);
                    params.setAsJsonContent(true);
                    params.setBodyContent(new Gson().toJson(mAddClothBean));
                    httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                        @Override
                        public void onFinished() {
                            stopAnimal();
                        }

                        @Override
                        public void callback(String obj) {
                            Log.e("show", obj);
                            try {
                                ErrorBean mErrorBean = new Gson().fromJson(obj, ErrorBean.class);
                                // The server's msg is shown and the wardrobe reloaded for any
                                // answer that parses, not only for a successful delete.
                                ToastUtil.showToast(getActivity(), mErrorBean.getMsg(), Toast.LENGTH_SHORT);
                                //刷新我的衣橱
                                AppSingleton.getInstance().getMainActivity().mWardrobeFragment.reloadData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable ex) {
                            // A failed delete is only logged: no toast and no reload.
                            Log.e("show", ex.toString());
                        }

                        @Override
                        public void onCanceled(Callback.CancelledException cex) {

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
