/*
 * Binds a list of VIP cloth entries to a list widget, one row per entry. getViewTypeCount and
 * getItemViewType split rows into even and odd types, and getView inflates a left or right layout
 * by the same parity, so a recycled view always matches its row's layout. Each row shows the
 * cloth's name, remark, size and image, plus up to three ad images parsed from one delimited
 * string. Glide loads every image, with a default drawable shown on error, on a null url and while
 * loading.
 */
package com.velvatro.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.bean.VipResultBean;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class VipWardrobeAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list and keeps it by reference, so changes
     * to that list show up once the adapter is notified.
     */
    private List<VipResultBean.DataBean> dataBeans = new ArrayList<>();
    Context context;

    public VipWardrobeAdapter(Context context, List<VipResultBean.DataBean> datas) {
        this.dataBeans = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes
        // order.
        return position;
    }

    // Even and odd rows use different layouts, so their recycled views are kept apart.
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Yields 0 for even and 1 for odd rows, both below the count of 2 returned above, as
        // BaseAdapter requires.
        return position % 2;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        try {
            if (view == null) {
                viewHolder = new ViewHolder();
                // Odd positions get the right-hand layout and even ones the left, matching
                // getItemViewType so recycling never hands a row the other layout.
                if (index % 2 != 0) {
                    view = LayoutInflater.from(context).inflate(R.layout.vip_wardrob_item_right, parent, false);
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.vip_wardrob_item_left, parent, false);
                }
                viewHolder.imagehead = (ImageView) view.findViewById(R.id.imagehead);
                viewHolder.clothDetail = (TextView) view.findViewById(R.id.clothDetail);
                viewHolder.title = (TextView) view.findViewById(R.id.title);
                viewHolder.size = (TextView) view.findViewById(R.id.size);
                viewHolder.adurl = (PercentLinearLayout) view.findViewById(R.id.adurl);
                // The holder is stored on the view so that a recycled view skips the findViewById
                // lookups.
                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.title.setText(dataBeans.get(index).getClothname());
            viewHolder.clothDetail.setText(dataBeans.get(index).getClothremark());
            viewHolder.size.setText("尺码：" + dataBeans.get(index).getClothsize());
            Glide.with(context).load(dataBeans.get(index).getClothimageurl())
                    .error(R.drawable.image_default)//异常时候显示的图片
                    .fallback(R.drawable.image_default)//url为空的时候,显示的图片
                    .placeholder(R.drawable.image_default)//加载成功前显示的图片
                    .into(viewHolder.imagehead);
            // Turning the "$|$" separator into "@@@" first keeps split's regex from treating $ and
            // | as special; for example "a.png$|$b.png" becomes ["a.png", "b.png"].
            String str = dataBeans.get(index).getAdurls().replace("$|$", "@@@");
            String[] urls = str.split("@@@");
            for (int i = 0; i < urls.length; i++) {
                // Only the first three urls are used, one per image slot in the ad container,
                // whose children at indexes 0 to 2 are cast to ImageView.
                if (i <= 2) {

                    Glide.with(context).load(urls[i])
                            .error(R.drawable.image_default)//异常时候显示的图片
                            .fallback(R.drawable.image_default)//url为空的时候,显示的图片
                            .placeholder(R.drawable.image_default)//加载成功前显示的图片
                            .into((ImageView) viewHolder.adurl.getChildAt(i));

                }
            }
            // Slots past this item's ads are emptied, so a recycled row shows none of the ads of
            // the item it was bound to before.
            for (int i = urls.length; i < 3; i++) {
                // Clearing first cancels any load still pending from the row's previous item,
                // which could otherwise finish later and refill the slot.
                Glide.clear(viewHolder.adurl.getChildAt(i));
                ((ImageView) viewHolder.adurl.getChildAt(i)).setImageDrawable(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Caches one row's child views; it is created once per inflated row and reused through the
     * view's tag.
     */
    private class ViewHolder {
        ImageView imagehead;
        TextView clothDetail;
        TextView title;
        TextView size;
        PercentLinearLayout adurl;

    }

}
