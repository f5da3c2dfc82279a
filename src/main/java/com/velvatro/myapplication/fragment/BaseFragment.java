/*
 * Base for the app's fragments: it inflates a shared frame with a title bar, a loading frame and a
 * pull-to-refresh container, then places the subclass's content view inside it. Subclasses supply
 * the content through createView, pick the content container and the view checked for pulling
 * through getScrollView, and fetch data in loadData, which a pull starts. When data arrives a
 * subclass calls stopAnimal to hide the loading frame and close the refresh header. The title,
 * arrow and filter buttons in the shared bar are set through small helpers once onCreateView has
 * injected the views.
 */
package com.velvatro.myapplication.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvatro.myapplication.R;
import com.velvatro.myapplication.view.LazyScrollView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 所有fragment的基类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Root of the inflated base layout; it is also passed as the container argument to createView.
     */
    public ViewGroup view;
    /**
     * Set in onCreate, so it is null before then.
     */
    public Activity mActivity;

    /**
     * Each ViewInject field is filled by x.view().inject in onCreateView and is null before that
     * call, so helpers that touch these fields without a null check need the view to exist first.
     */
    @ViewInject(R.id.loading_image)
    private ImageView imageView;

    /**
     * 自定义的内容视图的容器
     */
    @ViewInject(R.id.yn_base_scroll)
    private LinearLayout contentContainerScroll;

    @ViewInject(R.id.material_style_ptr_frame)
    protected PtrClassicFrameLayout ptrFrameLayout;
    @ViewInject(R.id.loadingFrame)
    private LinearLayout loadingFrame;
    @ViewInject(R.id.yn_base)
    private ScrollView yn_base;
    @ViewInject(R.id.tab_my)
    protected TextView tabMy;
    @ViewInject(R.id.base_windows_arrow_down)
    private ImageView base_windows_arrow_down;
    @ViewInject(R.id.base_windows_midllt_1)
    private LinearLayout baseMiddle;
    @ViewInject(R.id.base_windows_title)
    private TextView base_windows_title;
    @ViewInject(R.id.filter)
    private LinearLayout filter;
    @ViewInject(R.id.icon_filter)
    private ImageView imgFilter;
    @ViewInject(R.id.filter_scan)
    private LinearLayout filter_scan;
    @ViewInject(R.id.icon_filter_scan)
    private ImageView icon_filter_scan;

    /**
     * 自定义的内容视图
     */
    private View myView;
    /**
     * Scroll view tested by the pull check when getScrollView returns 4; set through
     * setScrollView.
     */
    private LazyScrollView mScrollView;
    /**
     * Frame animation read back from imageView's background after it is set; stopAnimal stops it.
     */
    private AnimationDrawable animationDrawable;

    /**
     * The translucent status flag is added to the activity window before super.onCreate, and only
     * on API 19 and above, where the flag exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    /**
     * Builds the base layout each time the view is created. Content goes into the outer ScrollView
     * yn_base when getScrollView returns 0 and into the LinearLayout container for any other
     * value, and the other container is hidden. Example: a subclass returning 1 gets its view
     * added to contentContainerScroll, with yn_base set to GONE.
     */
    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fields from an earlier view still point at the old containers, so their children are
        // removed before the new injection replaces the fields.
        if (contentContainerScroll != null) {
            contentContainerScroll.removeAllViews();
        }
        if (yn_base != null) {
            yn_base.removeAllViews();
        }
        this.view = (ViewGroup) inflater.inflate(R.layout.base_fragment_1, null);
        x.view().inject(this, view);
        tabMy.setSelected(true);
        // createView runs after injection, so a subclass may call setTitle, hideArrow or
        // showFilter from inside it.
        View contentView = createView(inflater, this.view, savedInstanceState);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        if (getScrollView() == 0) {
            yn_base.addView(contentView);
            yn_base.setVisibility(View.VISIBLE);
            contentContainerScroll.setVisibility(View.GONE);
        } else {
            contentContainerScroll.addView(contentView);
            contentContainerScroll.setVisibility(View.VISIBLE);
            yn_base.setVisibility(View.GONE);
        }
        base_windows_title.setTextColor(getResources().getColor(R.color.text_select_white));
        contentContainerScroll.setBackgroundColor(getResources().getColor(R.color.app_bg_white));

        // Material-style header drawn in the colours from the resource array; it is registered as
        // both header view and UI handler so it follows the pull.
        MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        header.setPtrFrameLayout(ptrFrameLayout);
        // Content stays in place while the header shows; the refresh indicator stays at least 100
        // ms and the header takes 500 ms to close.
        ptrFrameLayout.setPinContent(true);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        AnimationDrawable frameAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_animal_white);
        imageView.setBackgroundDrawable(frameAnim);
        ptrFrameLayout.setLoadingMinTime(100);
        ptrFrameLayout.setDurationToCloseHeader(500);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Chooses the view whose scroll position decides whether a pull may start, using
                // the getScrollView codes: 0 the outer ScrollView, 1 the view from setView, 4 the
                // view from setScrollView, any other the content container. Codes 1 and 4 need the
                // matching setter to have been called first.
                if (getScrollView() == 0) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, yn_base, header);
                } else if (getScrollView() == 1) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, myView, header);
                } else if (getScrollView() == 4) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
                } else {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, contentContainerScroll, header);
                }

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // loadData() is posted to the main thread, where implementations touch their views
                // and the lists their adapters show.
                frame.post(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                });


            }
        });
        //设置帧加载动画
        animationDrawable = (AnimationDrawable) imageView.getBackground();
        return this.view;
    }

    /**
     * Returns the code that places the content and picks the view for the pull check; read once in
     * onCreateView and again on each pull check.
     */
    protected abstract int getScrollView();

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void loadData();

    public void setTitle(String title) {
        baseMiddle.setVisibility(View.VISIBLE);
        base_windows_title.setText(title);

    }

    protected void hideArrow() {
        base_windows_arrow_down.setVisibility(View.GONE);
        baseMiddle.setClickable(false);
    }

    public void setView(View view) {
        this.myView = view;
    }

    public void setScrollView(LazyScrollView view) {
        mScrollView = view;
    }

    /**
     * Ends the loading state by stopping the frame animation, hiding the loading frame and telling
     * the pull frame the refresh is done. Each step checks its field for null, so it may run
     * before the view exists.
     */
    public void stopAnimal() {
        if (loadingFrame != null) {
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            loadingFrame.setVisibility(View.GONE);
        }
        if (ptrFrameLayout != null) {
            ptrFrameLayout.refreshComplete();
        }
    }

    /**
     * Shows the right-hand filter button with the given image resource and click listener;
     * showFilterScan does the same for the second button.
     */
    protected void showFilter(int id, View.OnClickListener onClickListener) {
        imgFilter.setImageResource(id);
        filter.setVisibility(View.VISIBLE);
        filter.setOnClickListener(onClickListener);
    }

    protected void showFilterScan(int id, View.OnClickListener onClickListener) {
        icon_filter_scan.setImageResource(id);
        filter_scan.setVisibility(View.VISIBLE);
        filter_scan.setOnClickListener(onClickListener);
    }

    /**
     * Turns pulling on or off by enabling or disabling the refresh frame.
     */
    protected void canRefresh(boolean flag) {
        if (!flag) {
            ptrFrameLayout.setEnabled(false);
        } else {
            ptrFrameLayout.setEnabled(true);
        }
    }
}
