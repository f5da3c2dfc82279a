/*
 * Binds clothes to grid cells showing image, name and remark, and is also the whole of
 * MyGridViewAdapter. Cells are inflated once from wardrobe_show_item, with their three views
 * cached in a ViewHolder tag. Each bind reads the DataBean at the position and sets both texts. It
 * then starts a Glide load that shows the default image until the picture arrives, on failure, or
 * for a null url.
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
import com.velvatro.myapplication.bean.WardrobeShowResultBean;

import java.util.List;

/*衣橱展示gridview的adapter：图片、名称、描述*/
public class WardrobeShowAdapter extends BaseAdapter {

    private Context context;
    private List<WardrobeShowResultBean.DataBean> dataBeans;

    /**
     * The list is kept by reference, so items appended by the caller show after
     * notifyDataSetChanged.
     */
    public WardrobeShowAdapter(Context context, List<WardrobeShowResultBean.DataBean> dataBeans) {
        this.context = context;
        this.dataBeans = dataBeans;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
        return dataBeans == null ? 0 : dataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the position, not the item, if the caller
        // reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // false leaves attaching the cell to the GridView while still using its layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.wardrobe_show_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.show_image);
            viewHolder.name = (TextView) convertView.findViewById(R.id.show_name);
            viewHolder.remark = (TextView) convertView.findViewById(R.id.show_remark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        WardrobeShowResultBean.DataBean dataBean = dataBeans.get(position);
        viewHolder.name.setText(dataBean.getClothname());
        viewHolder.remark.setText(dataBean.getClothremark());
        // Reusing the cached ImageView as target lets Glide drop any load a recycled cell still
        // had pending.
        Glide.with(context).load(dataBean.getClothimageurl())
                .error(R.drawable.image_default)//异常时候显示的图片
                .fallback(R.drawable.image_default)//url为空的时候,显示的图片
                .placeholder(R.drawable.image_default)//加载成功前显示的图片
                .into(viewHolder.image);
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        TextView name, remark;
    }
}
