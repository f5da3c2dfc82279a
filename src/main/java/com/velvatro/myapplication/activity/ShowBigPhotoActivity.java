/*
 * Builds a full-screen pager of images from the launching intent. It makes one ImageView per url
 * in the "urls" extra, has Glide load each one, hands them all to MyAdapter, then opens the pager
 * at the "position" extra.
 */
package com.velvatro.myapplication.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.adapter.MyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：pages through the "urls" images, starting at "position".
 */
public class ShowBigPhotoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_photo);
        List<View> pages = new ArrayList<>();
        // The intent must carry a "urls" list, since the loop reads it with no null check. An
        // empty list leaves the pager with no pages.
        for (String url : getIntent().getStringArrayListExtra("urls")) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(this).load(url)
                    .placeholder(R.drawable.image_default)
                    .error(R.drawable.image_default)
                    .into(imageView);
            pages.add(imageView);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new MyAdapter(pages));
        // This runs after setAdapter so the page exists. A missing extra opens the first image.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
