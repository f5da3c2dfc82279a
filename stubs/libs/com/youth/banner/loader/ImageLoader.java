/*
 * Stand-in for the ImageLoader base class of the com.youth.banner library (not served by any
 * registry here): Banner hands each page's ImageView and image item to displayImage.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /**
     * 把 path（图片集合中的一项，比如 URL）加载到 imageView
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
