/*
 * Lists the clothes of an order being filled in, one display-only row each with image, name and
 * size. Rows are inflated once from order_list_item, with their three views cached in a ViewHolder
 * tag. Each call rebinds them from the position's DataBean, and no listeners are set. Images load
 * through Glide, with the default image shown while loading, on error and for a null url.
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
import com.velvatro.myapplication.bean.MyWardrobeResultBean;

import java.util.ArrayList;

/*填写订单界面的衣服列表adapter，只显示不可操作*/
public class OrderListViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MyWardrobeResultBean.DataBean> dataBeans;

    public OrderListViewAdapter(Context context, ArrayList<MyWardrobeResultBean.DataBean> dataBeans) {
        this.context = context;
        this.dataBeans = dataBeans;
    }

    @Override
    public int getCount() {
        // Zero rows when no list was given.
        return dataBeans == null ? 0 : dataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // With attach set to false the parent's layout params apply, but the ListView attaches
            // the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.order_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.order_image);
            viewHolder.name = (TextView) convertView.findViewById(R.id.order_name);
            viewHolder.size = (TextView) convertView.findViewById(R.id.order_size);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyWardrobeResultBean.DataBean dataBean = dataBeans.get(position);
        viewHolder.name.setText(dataBean.getClothname());
        // The label is joined to the size here, so a size M is shown as 尺码：M.
        viewHolder.size.setText("尺码：" + dataBean.getClothsize());
        // Glide cancels the load a recycled row had running before it starts this one.
        Glide.with(context).load(dataBean.getClothimageurl())
                .error(R.drawable.image_default)//异常时候显示的图片
                .fallback(R.drawable.image_default)//url为空的时候,显示的图片
                .placeholder(R.drawable.image_default)//加载成功前显示的图片
                .into(viewHolder.image);
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        TextView name, size;
    }
}
