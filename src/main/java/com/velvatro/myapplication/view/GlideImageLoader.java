package com.velvatro.myapplication.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velvatro.myapplication.R;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner image loader: loads each banner URL with Glide, showing the default image while loading
 * and on failure.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The path is cast to String, so banner images must be given as URL strings. Any other
        // type throws ClassCastException.
        Glide.with(context)
                .load((String) path)
                .placeholder(R.drawable.image_default)
                .error(R.drawable.image_default)
                .into(imageView);
    }
}
