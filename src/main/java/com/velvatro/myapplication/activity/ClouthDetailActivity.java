/*
 * Shows one clothing item and lets the user share it or add it, in a chosen size, to their
 * collection. onCreate reads the item id, header image URL and recommendation type from the
 * launching intent, binds views and click handlers through xUtils injection, shows the header
 * image and calls getData. getData posts a detail query and fills the labels, size grid and image
 * strip from the reply. Adding runs as a chain: onClick checks the login held by AppSingleton,
 * then vipStatus or isVip asks the server about membership and, if the rule for recomtype passes,
 * calls addCloth, which needs a size picked in the grid. All requests go through one HttpUtil and
 * report back through MyHttpListener callbacks.
 */
package com.velvatro.myapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.velvatro.myapplication.adapter.HorizontalListViewAdapter;
import com.velvatro.myapplication.adapter.SizeGridViewAdapter;
import com.velvatro.myapplication.application.CoreApplication;
import com.velvatro.myapplication.bean.AddClothBean;
import com.velvatro.myapplication.bean.ClothResultBean;
import com.velvatro.myapplication.bean.ClouthDetailBean;
import com.velvatro.myapplication.bean.ErrorBean;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.bean.VipStatusBean;
import com.velvatro.myapplication.bean.VipStatusResultBean;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.HttpUtil;
import com.velvatro.myapplication.utils.ToastUtil;
import com.velvatro.myapplication.utils.Util;
import com.velvatro.myapplication.view.HorizontalListView;
import com.velvatro.myapplication.view.MyGridView;
import com.velvatro.myapplication.view.MyScrollView;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Holds state read from the intent, from the login singleton and from the server reply; fields
 * filled by getData stay null or empty until its callback has run.
 */
public class ClouthDetailActivity extends BaseActivity {

    private HttpUtil httpUtil;
    private SizeGridViewAdapter adapter;
    /**
     * Labels of the sizes in stock, appended by getData and handed to the size grid adapter, so
     * grid positions index into this list.
     */
    private ArrayList<String> sizes = new ArrayList<>();
    /**
     * Parsed from a string extra in onCreate and sent in the detail query, in the add request and
     * in the share link.
     */
    private int clouthId = 0;
    /**
     * Header image URL from the intent, loaded at once so the header shows before the detail reply
     * arrives.
     */
    private String clothUrl = "";
    /**
     * Size label chosen in the grid; it stays empty until a cell is tapped, and addCloth refuses
     * to send while it is empty.
     */
    private String size = "";
    private int userId;
    /**
     * Read from the intent; 4 routes the add button to vipStatus, and 3 makes isVip demand an
     * isvip of exactly 2.
     */
    private int recomtype = 0;//0:普通单品  3:会员精选单品  4:年费专享单品
    /**
     * Scene value put on every share request sent from this screen.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
    private IWXAPI api;
    /**
     * Side length in pixels of the square thumbnail attached to a share.
     */
    private static final int THUMB_SIZE = 150;

    @ViewInject(R.id.back)
    private LinearLayout back;
    @ViewInject(R.id.scroll)
    private MyScrollView scroll;
    @ViewInject(R.id.horizontalList)
    private HorizontalListView horizontalList;
    @ViewInject(R.id.clothname)
    private TextView clothname;
    @ViewInject(R.id.clothcode)
    private TextView clothcode;
    @ViewInject(R.id.fashion)
    private TextView fashion;
    @ViewInject(R.id.material)
    private TextView material;
    @ViewInject(R.id.clothseason)
    private TextView clothseason;
    @ViewInject(R.id.clothpart)
    private TextView clothpart;
    @ViewInject(R.id.clothscene)
    private TextView clothscene;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.imageHead)
    private ImageView imageHead;
    @ViewInject(R.id.GridView)
    private MyGridView mGridView;
    private HorizontalListViewAdapter mHorizontalListViewAdapter;

    /**
     * Image URLs from the detail reply, used by the strip adapter and passed to the full-screen
     * viewer; null until getData's callback sets it.
     */
    private ArrayList<String> clothImgUrls;
    /**
     * Data part of the last detail reply; set only in getData's callback.
     */
    private ClothResultBean.DataBean dataBean;

    /**
     * Order matters here: injection must run before any injected view is touched, and the intent
     * must be parsed before getData sends clouthId.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.activity_clouth);
        hideTitle();
        try {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            setMidTitle("服饰详情");
            // Binds the @ViewInject fields and the @Event onClick method; imageHead and the other
            // injected views are null before this call.
            x.view().inject(this);
            //让ImageHead 适配屏幕
            ViewGroup.LayoutParams para = imageHead.getLayoutParams();
            // Keeps the header at a 829:1244 width-to-height ratio; multiplying before the integer
            // division keeps precision, so a 1080-pixel-wide screen gives 1080*1244/829 = 1620
            // pixels.
            para.height = width*1244/829;
            imageHead.setLayoutParams(para);

            base_windows_left_llt.setClickable(true);
            base_windows_left_llt.setSelected(true);
            base_windows_left_llt.setFocusable(true);

            httpUtil = new HttpUtil(this);
            // Integer.parseInt throws NumberFormatException on a missing or non-numeric extra; the
            // catch below then skips every later step, including the listeners, the header image
            // and getData.
            clouthId = Integer.parseInt(getIntent().getStringExtra("clouthId"));
            clothUrl = getIntent().getStringExtra("clouthUrl");
            // Falls back to 0, the plain item type, when the extra is absent.
            recomtype = getIntent().getIntExtra("recomtype", 0);
            // Creates the API handle that the share branch of onClick uses to send its request.
            api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
            LoginResultBean mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
            if (mLoginResultBean != null) {
                LoginResultBean.DataBean mDataBean = mLoginResultBean.getData();
                if (mDataBean != null) {
                    // userId stays 0 when nobody is logged in; the membership check before
                    // addCloth() reads it again, so a login made from this screen counts.
                    userId = mDataBean.getId();
                }
            }
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clears the selected state on every child the grid currently holds, so only
                    // the tapped cell stays highlighted.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        parent.getChildAt(i).setSelected(false);
                    }
                    view.setSelected(true);
                    // Stores the label, such as "M", that addCloth later sends as clothsize; it
                    // keeps that value until another cell is tapped.
                    size = (String)adapter.getItem(position);
                }
            });
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            horizontalList.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Disables the outer MyScrollView each time this observer reports a scroll
                    // change.
                    scroll.setEnabled(false);
                }
            });
            horizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is the index of the tapped image in clothImgUrls, the same list
                    // the strip adapter was built from.
                    Intent intent = new Intent(ClouthDetailActivity.this, ShowBigPhotoActivity.class);
                    //传递图片列表和选中图片的位置
                    intent.putStringArrayListExtra("urls", clothImgUrls);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });

            // Glide shows the default drawable while loading, when loading fails and when clothUrl
            // is null.
            Glide.with(this)
                    .load(clothUrl)
                    .error(R.drawable.image_default)
                    .fallback(R.drawable.image_default)
                    .placeholder(R.drawable.image_default)
                    .into(imageHead);
            // Runs after every listener is set; the reply arrives later through the callback, not
            // before this method returns.
            getData();
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    }

    /**
     * xUtils routes clicks on the share, size-chart and add buttons here once injection in
     * onCreate has run.
     */
    @Event(value={R.id.share, R.id.showSize, R.id.addCloth}, type = View.OnClickListener.class)
    private void onClick(View view){
        switch (view.getId()){
            case R.id.share:
                // The share link is a fixed page address with the item id appended as the closeId
                // query parameter.
                String url = "http://203.0.113.10:8083/share/index.html?closeId="+clouthId;
                WXWebpageObject mWXWebpageObject = new WXWebpageObject();
                mWXWebpageObject.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(mWXWebpageObject);
                msg.title = "为衣舍新时尚，尽在衣嘉合";

                // The logo is decoded at full size, scaled to a THUMB_SIZE square, and the
                // full-size bitmap is recycled once the scaled copy exists.
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.main_logo);
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                bmp.recycle();
                // The message carries the thumbnail as the byte array returned by
                // Util.bmpToByteArray.
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Gives each share request its own tag built from the current time.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = mTargetScene;
                api.sendReq(req);
                break;
            case R.id.showSize:
                // Opens the size chart screen with no extras.
                Intent intent = new Intent(ClouthDetailActivity.this, ShowSizeActivity.class);
                startActivity(intent);
                break;
            case R.id.addCloth:
                // The login is read fresh on every tap; a missing login and a login without data
                // both send the user to LoginActivity with isQuit false.
                LoginResultBean mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
                if (mLoginResultBean != null) {
                    LoginResultBean.DataBean mDataBean = mLoginResultBean.getData();
                    if (mDataBean != null) {
                        // Annual-fee items (recomtype 4) go through vipStatus; every other type
                        // goes through isVip.
                        if (recomtype == 4) {
                            vipStatus();
                        } else {
                            isVip();
                        }
                    } else {
                        Intent iLogin = new Intent(ClouthDetailActivity.this, LoginActivity.class);
                        iLogin.putExtra("isQuit", false);
                        startActivity(iLogin);
                    }
                } else {
                    Intent iLogin = new Intent(ClouthDetailActivity.this, LoginActivity.class);
                    iLogin.putExtra("isQuit", false);
                    startActivity(iLogin);
                }
                break;
        }
    }

    /**
     * Appends the current time in milliseconds to the type, so "webpage" becomes "webpage"
     * followed by the millisecond count; a null type gives the bare count.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Last step of the add chain, reached from a membership callback whose rule passed; it checks
     * the chosen size and posts the add request.
     */
    public void addCloth(){
        try {
            // A null or empty size means no grid cell was tapped; a toast asks for a size and
            // nothing is sent.
            if (size != null && !size.equals("")){
                // The loading animation started here is stopped in onFinished below.
                setAnimal();
                AddClothBean mAddClothBean = new AddClothBean();

                // userId here is the value vipStatus or isVip just refreshed from the login
                // singleton.
                mAddClothBean.setUserid(userId);
                mAddClothBean.setClothid(clouthId);
                mAddClothBean.setClothsize(size);
                // Adds from this screen always send opentype 1.
                mAddClothBean.setOpentype(1);
                RequestParams params = new RequestParams(Constants.collect);
                params.setConnectTimeout(15000);
                params.setAsJsonContent(true);
                // The bean is sent as a JSON body produced by Gson.
                params.setBodyContent(new Gson().toJson(mAddClothBean));
                httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                    @Override
                    public void onFinished() {
                        stopAnimal();
                    }

                    @Override
                    public void callback(String obj) {
                        Log.e("show", obj);
                        try{
                            ErrorBean mErrorBean = new Gson().fromJson(obj, ErrorBean.class);
                            // The msg of the reply is shown as is; the reply is read as an
                            // ErrorBean and not checked for success before the toast.
                            ToastUtil.showToast(ClouthDetailActivity.this, mErrorBean.getMsg(), Toast.LENGTH_SHORT);
                            // Reloads the wardrobe list in the main activity held by AppSingleton;
                            // if that activity or fragment is absent, the exception is caught
                            // below after the toast has already shown.
                            AppSingleton.getInstance().getMainActivity().mWardrobeFragment.reloadData();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // Network failures are only logged; the user sees no message.
                        Log.e("添加收藏", ex.toString());
                    }

                    @Override
                    public void onCanceled(Callback.CancelledException cex) {

                    }
                });
            }else {
                ToastUtil.showToast(ClouthDetailActivity.this, "请选择尺码", Toast.LENGTH_SHORT);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Gate for annual-fee items: reads the login again, refreshes userId and asks the vipstatus
     * endpoint about this user. An isannualfee of 2 calls addCloth, 1 shows a refusal toast, and
     * any other value does nothing.
     */
    public void vipStatus(){
        try {
            LoginResultBean mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
            if (mLoginResultBean != null) {
                userId = mLoginResultBean.getData().getId();
                // A userId of 0 counts as no user, and no request is sent.
                if (userId != 0) {
                    VipStatusBean mVipStatusBean = new VipStatusBean();
                    // The id is sent as a string, so 42 becomes "42".
                    mVipStatusBean.setUserId(userId + "");
                    RequestParams params = new RequestParams(Constants.vipstatus);
                    params.setConnectTimeout(15000);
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
                                // Reads isannualfee from the reply; a reply without data throws
                                // here and is caught below, so nothing is added.
                                int status = mVipStatusResultBean.getData().getIsannualfee();
                                switch (status) {
                                    case 1:
                                        ToastUtil.showToast(ClouthDetailActivity.this, "只有年费会员才能添加年费专享的商品", Toast.LENGTH_SHORT);
                                        break;
                                    case 2:
                                        addCloth();
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(Throwable ex) {
                            Log.e("error", ex.toString());
                        }
                        @Override
                        public void onCanceled(Callback.CancelledException cex) {

                        }
                    });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Gate for every type except 4; it sends the same vipstatus request as vipStatus but decides
     * on the isvip field of the reply.
     */
    public void isVip(){
        try {
            LoginResultBean mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
            if (mLoginResultBean != null) {
                userId = mLoginResultBean.getData().getId();
                if (userId != 0) {
                    VipStatusBean mVipStatusBean = new VipStatusBean();
                    mVipStatusBean.setUserId(userId + "");
                    RequestParams params = new RequestParams(Constants.vipstatus);
                    params.setConnectTimeout(15000);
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
                                int status = mVipStatusResultBean.getData().getIsvip();
                                // Type 3 items pass only when isvip is exactly 2; for other types
                                // any value except 0 passes, so an isvip of 1 can add a plain item
                                // but not a type 3 item.
                                if (recomtype == 3) {
                                    if (status == 2) {
                                        addCloth();
                                    }else {
                                        ToastUtil.showToast(ClouthDetailActivity.this, "只有会员才能添加商品", Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    switch (status) {
                                        case 0:
                                            ToastUtil.showToast(ClouthDetailActivity.this, "只有会员才能添加商品", Toast.LENGTH_SHORT);
                                            break;
                                        default:
                                            addCloth();
                                            break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(Throwable ex) {
                            Log.e("error", ex.toString());
                        }
                        @Override
                        public void onCanceled(Callback.CancelledException cex) {

                        }
                    });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the item id to the detail endpoint and, in the callback, fills every label, builds the
     * size grid and sets the image strip from the reply.
     */
    public void getData(){
        try {
            setAnimal();
            ClouthDetailBean mClouthDetailBean = new ClouthDetailBean();
            // clothid goes out as a string, so 57 becomes "57".
            mClouthDetailBean.setClothid(clouthId+"");
            RequestParams params = new RequestParams(Constants.detailQuery);
            params.setConnectTimeout(15000);
            params.setAsJsonContent(true);
            params.setBodyContent(new Gson().toJson(mClouthDetailBean));
            httpUtil.HttpPost(params, new HttpUtil.MyHttpListener() {
                @Override
                public void onFinished() {
                    stopAnimal();
                }
                @Override
                public void callback(String obj) {
                    Log.e("show", obj);
                    try{
                        ClothResultBean mClothResultBean = new Gson().fromJson(obj, ClothResultBean.class);
                        // If the reply has no data, nothing is filled but the page still scrolls
                        // to the top below.
                        dataBean = mClothResultBean.getData();
                        if (dataBean != null){
                            clothname.setText(dataBean.getClothname());
                            name.setText(dataBean.getClothname());
                            clothcode.setText(dataBean.getClothcode());
                            fashion.setText(dataBean.getFashion());
                            material.setText(dataBean.getMaterial());
                            String season = "";
                            // Season codes 1 to 4 map to labels; any other code leaves the label
                            // empty.
                            switch (dataBean.getClothseason()){
                                case 1:
                                    season = "春装";
                                    break;
                                case 2:
                                    season = "夏装";
                                    break;
                                case 3:
                                    season = "秋装";
                                    break;
                                case 4:
                                    season = "冬装";
                                    break;
                            }
                            clothseason.setText(season);
                            String part = "";
                            // Part codes 1 to 5 map to labels; any other code leaves the label
                            // empty.
                            switch (dataBean.getClothpart()){
                                case 1:
                                    part = "上衣";
                                    break;
                                case 2:
                                    part = "裙子";
                                    break;
                                case 3:
                                    part = "皮衣";
                                    break;
                                case 4:
                                    part = "裤子";
                                    break;
                                case 5:
                                    part = "大衣";
                                    break;
                            }
                            clothpart.setText(part);
                            String scene = "";
                            // Scene codes 1 to 5 map to labels; any other code leaves the label
                            // empty. The label is set after the size grid is built.
                            switch (dataBean.getClothscene()){
                                case 1:
                                    scene = "聚会";
                                    break;
                                case 2:
                                    scene = "休闲";
                                    break;
                                case 3:
                                    scene = "正式";
                                    break;
                                case 4:
                                    scene = "宴席";
                                    break;
                                case 5:
                                    scene = "日常";
                                    break;
                            }
                            // Sizes with a stock count above zero are added in the fixed order S,
                            // M, L, XS, XL, XXS, XXL, not by size; for example Mnum 3 and Xlnum 1
                            // with the rest 0 give [M, XL].
                            if (dataBean.getSnum() > 0) {
                                sizes.add("S");
                            }
                            if (dataBean.getMnum() > 0) {
                                sizes.add("M");
                            }
                            if (dataBean.getLnum() > 0) {
                                sizes.add("L");
                            }
                            if (dataBean.getXsnum() > 0) {
                                sizes.add("XS");
                            }
                            if (dataBean.getXlnum() > 0) {
                                sizes.add("XL");
                            }
                            if (dataBean.getXxsnum() > 0) {
                                sizes.add("XXS");
                            }
                            if (dataBean.getXxlnum() > 0) {
                                sizes.add("XXL");
                            }
                            // A new grid adapter is built over sizes on each reply, and the item
                            // click reads labels back from it by position.
                            adapter = new SizeGridViewAdapter(ClouthDetailActivity.this, sizes);
                            mGridView.setAdapter(adapter);

                            clothscene.setText(scene);

                            // The cast assumes the bean returns an ArrayList; any other List type
                            // throws ClassCastException, which the catch below takes.
                            clothImgUrls = (ArrayList<String>) dataBean.getClothImgs();

                            if (clothImgUrls != null && clothImgUrls.size() > 0) {
                                // A new adapter is made only the first time. Later calls reuse it,
                                // but clothImgUrls now points to a new list the old adapter
                                // never saw.
                                if (mHorizontalListViewAdapter == null) {
                                    // The adapter gets the application context from
                                    // CoreApplication rather than this activity.
                                    mHorizontalListViewAdapter = new HorizontalListViewAdapter(CoreApplication.getInstance(), clothImgUrls);
                                    horizontalList.setAdapter(mHorizontalListViewAdapter);
                                }else {
                                    mHorizontalListViewAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Brings the page back to the top after the content has been filled.
                        scroll.fullScroll(View.FOCUS_UP);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // Failures are only logged; the labels keep their layout defaults.
                    Log.e("获取衣服详情", ex.toString());
                }

                @Override
                public void onCanceled(Callback.CancelledException cex) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
