/*
 * Stand-in for the Banner view of the com.youth.banner library (not served by any registry here):
 * a ViewPager of the images, each loaded through the ImageLoader, with a row of dots at the bottom.
 * While auto-play is on it turns to the next page (wrapping to the first) every delay, on a main
 * looper Handler that stops while the view is detached. Taps are reported counting from 1.
 * It reads no custom XML attributes.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Images take effect only at start(), which builds a fresh adapter over a copy of the list, adds
 * one dot per page and marks the first; after that, page changes recolour the dots through
 * selectDot. startAutoPlay always clears a pending turn before reposting, and reposts only when
 * auto-play is on, there are at least two pages and the view is attached, so calls from
 * isAutoPlay, start and attaching never stack turns.
 */
public class Banner extends FrameLayout {

    private static final String TAG = "Banner";

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private List<?> mImages = new ArrayList<Object>();
    private ImageLoader mImageLoader;
    private OnBannerClickListener mListener;
    private boolean mAutoPlay = true;
    private int mDelayTime = 2000;
    private int mBannerStyle = 1;

    /** 自动轮播：翻到下一页，最后一页之后回到第一页 */
    private final Runnable mTurnTask = new Runnable() {
        @Override
        public void run() {
            int count = getCount();
            if (count > 1) {
                // With one page per image, a swipe stops at either end, and this wrap scrolls back
                // across every page from the last to the first; the library instead pads the pager
                // so the loop carries on seamlessly.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
                mHandler.postDelayed(this, mDelayTime);
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setGravity(Gravity.CENTER);
        mIndicator.setPadding(dp(8), dp(8), dp(8), dp(8));
        addView(mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /**
     * 0 hides the dots; any other style shows them.
     */
    public void setBannerStyle(int bannerStyle) {
        mBannerStyle = bannerStyle;
        updateIndicatorVisibility();
    }

    /**
     * BannerConfig.CENTER centres the dots; any other value puts them at the end.
     */
    public void setIndicatorGravity(int gravity) {
        mIndicator.setGravity(gravity == BannerConfig.CENTER ? Gravity.CENTER : Gravity.END | Gravity.CENTER_VERTICAL);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    /**
     * 图片集合，start() 时生成页面
     */
    public void setImages(List<?> images) {
        mImages = images != null ? images : new ArrayList<Object>();
    }

    public void setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            mViewPager.setPageTransformer(true, transformer.newInstance());
        } catch (InstantiationException e) {
            Log.e(TAG, "cannot create " + transformer, e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "cannot create " + transformer, e);
        }
    }

    public void isAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        startAutoPlay();
    }

    public void setDelayTime(int delayTime) {
        mDelayTime = delayTime;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        mListener = listener;
    }

    /**
     * 用当前的图片集合重新生成页面，回到第一页并开始轮播
     */
    public void start() {
        mViewPager.setAdapter(new BannerAdapter(new ArrayList<Object>(mImages)));
        mIndicator.removeAllViews();
        for (int i = 0; i < getCount(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            mIndicator.addView(new View(getContext()), lp);
        }
        selectDot(0);
        updateIndicatorVisibility();
        startAutoPlay();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTurnTask);
        super.onDetachedFromWindow();
    }

    private void startAutoPlay() {
        mHandler.removeCallbacks(mTurnTask);
        if (mAutoPlay && getCount() > 1 && ViewCompat.isAttachedToWindow(this)) {
            mHandler.postDelayed(mTurnTask, mDelayTime);
        }
    }

    private int getCount() {
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter != null ? adapter.getCount() : 0;
    }

    private void updateIndicatorVisibility() {
        mIndicator.setVisibility(mBannerStyle != 0 && getCount() > 1 ? VISIBLE : GONE);
    }

    private void selectDot(int selected) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? 0xFFFFFFFF : 0x88FFFFFF);
            ViewCompat.setBackground(mIndicator.getChildAt(i), dot);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** 每张图片一页，点击时回调从 1 开始的位置 */
    private class BannerAdapter extends PagerAdapter {

        private final List<Object> mItems;

        BannerAdapter(List<Object> items) {
            mItems = items;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (mImageLoader != null) {
                mImageLoader.displayImage(container.getContext(), mItems.get(position), imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnBannerClick(position + 1);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
