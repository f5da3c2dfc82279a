/*
 * Backs a horizontal list of images, one cell per url string. Each cell is inflated once from
 * horizontal_list_item and its ImageView is kept in a ViewHolder tag. Every bind asks Glide to
 * load that position's url into the cached view.
 */
package com.velvatro.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velvatro.myapplication.R;

import java.util.ArrayList;

/*衣服详情横向图片列表的adapter，每个url一张图*/
public class HorizontalListViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> urls;

    public HorizontalListViewAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // A null url list yields no cells.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the url string itself, not a bean.
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.horizontal_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.horizontal_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Glide gets the reused ImageView as its target, so a new load on a recycled cell replaces
        // the request it held for its old url.
        Glide.with(context).load(urls.get(position))
                .error(R.drawable.image_default)//异常时候显示的图片
                .fallback(R.drawable.image_default)//url为空的时候,显示的图片
                .placeholder(R.drawable.image_default)//加载成功前显示的图片
                .into(viewHolder.image);
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
    }
}
