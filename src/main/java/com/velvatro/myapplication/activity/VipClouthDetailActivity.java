/*
 * Shows one VIP clothing item whose data arrives in the launching Intent: a swiping banner of ad
 * images, a vertical stack of detail images, a grid of sizes, and the name and remark text. Adding
 * the item takes a chain of calls: the addCloth button checks the login, isVip posts the user id
 * to the VIP-status endpoint, and only a status of 2 leads to addCloth, which posts the chosen
 * size to the collect endpoint. When the server answers that post, the main activity's wardrobe
 * fragment reloads. The share button sends a webpage message carrying the item's cloth id to the
 * WeChat timeline.
 */
package com.velvatro.myapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.adapter.SizeGridViewAdapter;
import com.velvatro.myapplication.bean.AddClothBean;
import com.velvatro.myapplication.bean.ErrorBean;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.bean.VipResultBean;
import com.velvatro.myapplication.bean.VipStatusBean;
import com.velvatro.myapplication.bean.VipStatusResultBean;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.utils.ToastUtil;
import com.velvatro.myapplication.utils.Util;
import com.velvatro.myapplication.view.GlideImageLoader;
import com.velvatro.myapplication.view.MyGridView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VipClouthDetailActivity extends BaseActivity {
    @ViewInject(R.id.clothname)
    private TextView clothname;
    @ViewInject(R.id.clothcode)
    private TextView clothcode;
    @ViewInject(R.id.GridView)
    private MyGridView mGridView;
    private SizeGridViewAdapter adapter;
    /**
     * Backing list for the size grid's adapter, filled once in onCreate from the bean's
     * comma-separated size string.
     */
    private ArrayList<String> sizes = new ArrayList<String>();
    @ViewInject(R.id.imageHead)
    private Banner imageHead;
    @ViewInject(R.id.back)
    private LinearLayout back;
    @ViewInject(R.id.imageRoot)
    private LinearLayout imageRoot;
    private int userId;
    private HttpUtil httpUtil;
    /**
     * Parsed from the "clouthId" string extra and sent as the cloth id in addCloth; it keeps 0 if
     * parsing fails.
     */
    private int clouthId = 0;
    /**
     * Holds the text of the last tapped grid cell; addCloth refuses to post while this is null or
     * empty.
     */
    private String size = "";
    /**
     * Banner image URLs, taken from the bean's ad URL string.
     */
    private ArrayList<String> pics = new ArrayList<String>();
    private IWXAPI api;
    private static final int THUMB_SIZE = 150;
    /**
     * Serialized item passed in by the list screen; banner, detail images, sizes, texts and the
     * share link all read from it.
     */
    private VipResultBean.DataBean vipBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.activity_clouth_vip);
        hideTitle();
        try {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final int width = wm.getDefaultDisplay().getWidth();
            setMidTitle("服饰详情");
            x.view().inject(this);
            api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
            ViewGroup.LayoutParams para = imageHead.getLayoutParams();
            // Gives the banner a 10:13 width-to-height shape from the screen width, e.g. 1080 px
            // wide gives 1080 * 13 / 10 = 1404 px high.
            para.height = width * 13 / 10;
            imageHead.setLayoutParams(para);
            base_windows_left_llt.setClickable(true);
            base_windows_left_llt.setSelected(true);
            base_windows_left_llt.setFocusable(true);
            httpUtil = new HttpUtil(this);
            // Integer.parseInt throws NumberFormatException for a missing (null) or non-numeric
            // extra. The catch at the end of onCreate then skips every later step, leaving grid,
            // banner and images unset.
            clouthId = Integer.parseInt(getIntent().getStringExtra("clouthId"));
            vipBean = (VipResultBean.DataBean) getIntent().getSerializableExtra("dataBean");
            // userId stays 0 when nobody is logged in. addCloth is reached only through isVip,
            // which reads it again, so a login made from this screen counts.
            LoginResultBean mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
            if (mLoginResultBean != null) {
                LoginResultBean.DataBean mDataBean = mLoginResultBean.getData();
                if (mDataBean != null) {
                    userId = mDataBean.getId();
                }
            }
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the tapped cell stays marked selected.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        parent.getChildAt(i).setSelected(false);
                    }
                    view.setSelected(true);
                    size = (String) adapter.getItem(position);
                }
            });
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // "$|$" is swapped for "@@@" with the literal replace before splitting, because split
            // takes a regex in which "$|$" would only match the end of input. For example,
            // "a.jpg$|$b.jpg" gives ["a.jpg", "b.jpg"].
            String[] clothShowUrls = vipBean.getAdurls().replace("$|$","@@@").split("@@@");
            for (String clothShowUrl : clothShowUrls) {
                pics.add(clothShowUrl);
            }
            String[] detailUrls = vipBean.getDetailurls().replace("$|$","@@@").split("@@@");
            // Clears the container first so it holds exactly one inflated row per detail URL.
            imageRoot.removeAllViews();
            for (String detailUrl : detailUrls) {
                View view = LayoutInflater.from(this).inflate(R.layout.vip_detail_item,null);
                ImageView image= (ImageView) view.findViewById(R.id.detail_vip);
                // The default image shows while loading, on a failed load and when the URL is
                // null.
                Glide.with(this).load(detailUrl).error(R.drawable.image_default)
                        .fallback(R.drawable.image_default)
                        .placeholder(R.drawable.image_default).into(image);
                imageRoot.addView(view);
            }
            // The selected-size field stays "" until a grid tap.
            String clothSizes = vipBean.getClothsize();
            // For example, "S,M,L" adds three entries, S, M and L, in that order; a string with no
            // comma adds itself as one entry.
            for (int i = 0; i < clothSizes.split(",").length; i++) {
                sizes.add(clothSizes.split(",")[i]);
            }
            adapter = new SizeGridViewAdapter(this, sizes);
            mGridView.setAdapter(adapter);
            clothname.setText(vipBean.getClothname());
            clothcode.setText(vipBean.getClothremark());
            imageHead.setBannerStyle(1);
            imageHead.setImageLoader(new GlideImageLoader());
            imageHead.setImages(pics);
            imageHead.setBannerAnimation(Transformer.DepthPage);
            imageHead.isAutoPlay(true);
            // Three seconds between automatic page turns.
            imageHead.setDelayTime(3000);
            imageHead.setIndicatorGravity(BannerConfig.CENTER);
            imageHead.setFocusable(true);
            // Called last, after the images, loader and options are set, so the banner starts with
            // all of them.
            imageHead.start();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every share goes to the timeline scene; nothing in this class changes it.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneTimeline; // 目的地场景

    /**
     * xUtils binds these three ids to this method only through the x.view().inject(this) call made
     * in onCreate.
     */
    @Event(value = {R.id.addCloth, R.id.showSize, R.id.share}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            // Only a stored login with non-null data goes on to the VIP check; otherwise the login
            // screen opens with isQuit set to false.
            case R.id.addCloth:
                LoginResultBean mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
                if (mLoginResultBean != null) {
                    LoginResultBean.DataBean mDataBean = mLoginResultBean.getData();
                    if (mDataBean != null) {
                        isVip();
                    } else {
                        Intent intent = new Intent(VipClouthDetailActivity.this, LoginActivity.class);
                        intent.putExtra("isQuit", false);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(VipClouthDetailActivity.this, LoginActivity.class);
                    intent.putExtra("isQuit", false);
                    startActivity(intent);
                }
                break;
            case R.id.showSize:
                Intent intent = new Intent(VipClouthDetailActivity.this, ShowSizeActivity.class);
                startActivity(intent);
                break;
            case R.id.share:
                // The shared link points at a share page keyed by the bean's cloth id.
                String url = "http://203.0.113.10:8083/share/index.html?closeId="+vipBean.getClothid();
                WXWebpageObject mWXWebpageObject = new WXWebpageObject();
                mWXWebpageObject.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(mWXWebpageObject);
                msg.title = "为衣舍新时尚，尽在云裳阁";
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.main_logo);
                // The logo is scaled to 150 x 150 for the message thumbnail, and the full-size
                // bitmap is recycled because only the scaled copy is used after this.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                bmp.recycle();
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // A unique tag per share, e.g. "webpage" followed by the current millisecond
                // count.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = mTargetScene;
                api.sendReq(req);
                break;
        }
    }

    /**
     * A null type yields the bare millisecond count; otherwise the count is appended to the type.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Posts userId, clouthId and the chosen size to the collect endpoint as JSON. It returns early
     * with a prompt to pick a size when none is chosen. It is reached from the isVip callback only
     * after the server reports status 2.
     */
    public void addCloth() {
        try {
            if (this.size == null || this.size.equals("")) {
                ToastUtil.showToast(this, "请选择尺码", Toast.LENGTH_SHORT);
                return;
            }
            // Started here and stopped in onFinished, which runs whether the post succeeds or
            // fails.
            setAnimal();
            AddClothBean mAddClothBean = new AddClothBean();
            mAddClothBean.setUserid(userId);
            mAddClothBean.setClothid(clouthId);
            mAddClothBean.setClothsize(size);
            mAddClothBean.setOpentype(1);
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
                        // The reply is read as an ErrorBean only for its message, which is shown
                        // whatever the outcome.
                        ErrorBean mErrorBean = new Gson().fromJson(obj, ErrorBean.class);
                        ToastUtil.showToast(VipClouthDetailActivity.this, mErrorBean.getMsg(), Toast.LENGTH_SHORT);
                        // Refreshes the wardrobe list on the main activity held by the singleton.
                        // If the reply cannot be parsed or that activity is not reachable, the
                        // exception is caught and only printed.
                        AppSingleton.getInstance().getMainActivity().mWardrobeFragment.reloadData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    Log.e("添加收藏", ex.toString());
                    ToastUtil.showToast(VipClouthDetailActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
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
     * Reloads userId from the stored login, returns without a message when there is no login or
     * the id is 0, then posts the id to the VIP-status endpoint. Its callback decides whether
     * addCloth runs.
     */
    public void isVip() {
        try {
            LoginResultBean mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
            if (mLoginResultBean == null) {
                return;
            }
            // A login with null data throws NullPointerException here; the outer catch only prints
            // it.
            userId = mLoginResultBean.getData().getId();
            if (userId == 0) {
                return;
            }
            VipStatusBean mVipStatusBean = new VipStatusBean();
            mVipStatusBean.setUserId("" + userId);
            RequestParams params = new RequestParams(Constants.vipstatus);
            params.setConnectTimeout(15 * 1000);
            params.setAsJsonContent(true);
            params.setBodyContent(new Gson().toJson(mVipStatusBean));
            httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                @Override
                public void onFinished() {
                    stopAnimal();
                }

                @Override
                public void callback(String obj) {
                    Log.e("login", obj);
                    try {
                        VipStatusResultBean mVipStatusResultBean = new Gson().fromJson(obj, VipStatusResultBean.class);
                        // Only status 2 lets the item be added; every other value shows the
                        // VIP-only message.
                        int status = mVipStatusResultBean.getData().getIsvip();
                        switch (status) {
                            case 2:
                                addCloth();
                                break;
                            default:
                                ToastUtil.showToast(VipClouthDetailActivity.this,"只有VIP会员才能添加VIP商品", Toast.LENGTH_SHORT);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // Network failures here are only logged, so the user sees no message.
                    Log.e("error", ex.toString());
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
