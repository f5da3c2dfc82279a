/*
 * Shows wardrobe items with a check box that lets the user pick items within fixed limits. The
 * limits are one VIP item alone, or up to three non-VIP items, never a mix, and only items that
 * are in stock. Picked positions are kept as strings in two lists. Each accepted or cleared pick
 * is reported to the CheckChangeListener with both lists and a flag that is true only when a VIP
 * item was added. Tapping a row opens the item's detail screen, a long press passes the position
 * to OnItemLongClick, and each row shows stock and VIP icons and loads the item image with Glide.
 */
package com.velvatro.myapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.utils.Log;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.activity.ClouthDetailActivity;
import com.velvatro.myapplication.bean.MyWardrobeResultBean;
import com.velvatro.myapplication.listener.CheckChangeListener;
import com.velvatro.myapplication.listener.OnItemLongClick;

import java.util.ArrayList;

/*衣橱界面listview的adapter*/
public class ThingsListViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MyWardrobeResultBean.DataBean> dataBeans;
    private CheckChangeListener mOnCheckChangeListener;
    ViewHolder viewHolder = null;
    /**
     * Positions of picked non-VIP items, stored as strings so remove(Object) removes by value
     * rather than by index.
     */
    private ArrayList<String> checkIds=new ArrayList<>();
    /**
     * Positions of picked VIP items; it holds at most one entry, and only while checkIds is empty.
     */
    private ArrayList<String> vipCheckIds=new ArrayList<>();
    private OnItemLongClick onItemLongClick;

    public ThingsListViewAdapter(Context context, ArrayList<MyWardrobeResultBean.DataBean> dataBeans, CheckChangeListener onCheckChangeListener, OnItemLongClick onItemLongClick) {
        this.dataBeans = dataBeans;
        this.context = context;
        mOnCheckChangeListener = onCheckChangeListener;
        this.onItemLongClick=onItemLongClick;
    }

    @Override
    public int getCount() {
        return dataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getItemId, this returns the bean itself.
        return dataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Listeners, the check box and the stock/VIP icons are bound for this position on every call,
     * since a recycled row was built for another one.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.things_list_check_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.size = (TextView) convertView.findViewById(R.id.size);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image_url);

            viewHolder.cancel = (ImageView) convertView.findViewById(R.id.cancel);
            viewHolder.check = (CheckBox) convertView.findViewById(R.id.check);
            viewHolder.image_vip = (ImageView) convertView.findViewById(R.id.image_vip);
            viewHolder.root = (LinearLayout) convertView.findViewById(R.id.root);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The box shows this position's pick without firing the pick rules.
        viewHolder.check.setOnCheckedChangeListener(null);
        viewHolder.check.setChecked(checkIds.contains("" + position) || vipCheckIds.contains("" + position));
        viewHolder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (dataBeans != null) {
                    MyWardrobeResultBean.DataBean mThingsBean = dataBeans.get(position);
                    int num = mThingsBean.getTotalnum();
                    // Stock is checked first, so the box on an out-of-stock item is forced back
                    // off whatever the pick rules say.
                    if (num > 0) {
                        if (isChecked){
                            // A VIP pick is refused if any non-VIP item is already picked.
                            if (mThingsBean.getIsvip().equals("1")){
                                if (checkIds.size()>0){
                                    Toast.makeText(context,"提示一次只能选1件Vip服装或者3件非Vip服装",Toast.LENGTH_SHORT).show();
                                    // Unchecking here runs this listener again with isChecked
                                    // false, which removes the position from both lists, where it
                                    // was never added, and reports an uncheck to the listener.
                                    compoundButton.setChecked(false);
                                }else {
                                    // A second VIP pick is also refused, so vipCheckIds never
                                    // holds more than one position.
                                    if(vipCheckIds.size()>=1){
                                        Toast.makeText(context, "一个Vip订单最多能选1件Vip衣服", Toast.LENGTH_SHORT).show();
                                        compoundButton.setChecked(false);
                                    }else {
                                        vipCheckIds.add(""+position);
                                        mOnCheckChangeListener.oncheckChange(isChecked, position, checkIds,vipCheckIds, true);
                                    }
                                }

                            }else {
                                // A non-VIP pick is refused while a VIP item is picked, keeping
                                // the two kinds apart.
                                if (vipCheckIds.size()>0){
                                    Toast.makeText(context,"提示一次只能选1件Vip服装或者3件非Vip服装",Toast.LENGTH_SHORT).show();
                                    compoundButton.setChecked(false);
                                }else if (checkIds.size() >= 3){
                                    Toast.makeText(context,"最多选择三个",Toast.LENGTH_SHORT).show();
                                    compoundButton.setChecked(false);
                                }else {
                                    checkIds.add(""+position);
                                    mOnCheckChangeListener.oncheckChange(isChecked, position, checkIds,vipCheckIds, false);
                                }
                            }
                        }else {
                            // Clearing removes the position from both lists, since either one may
                            // hold it, and reports with false as the VIP flag.
                            checkIds.remove(""+position);
                            vipCheckIds.remove(""+position);
                            mOnCheckChangeListener.oncheckChange(isChecked, position, checkIds,vipCheckIds, false);
                        }
                    } else {
                        Toast.makeText(context,"您选择的衣服已缺货",Toast.LENGTH_SHORT).show();
                        compoundButton.setChecked(false);
                    }
                }
                Log.e("ids", checkIds.toString());
            }
        });
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, ClouthDetailActivity.class);
                intent.putExtra("clouthId",dataBeans.get(position).getClothid());
                intent.putExtra("clouthUrl",dataBeans.get(position).getClothimageurl());
                // The flag lets startActivity work when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        viewHolder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onItemLongClick.onClick(position);
                // Returning true consumes the long press, so the row's click does not also fire.
                return true;
            }
        });
        if (dataBeans != null) {
            MyWardrobeResultBean.DataBean mThingsBean = dataBeans.get(position);
            int num = mThingsBean.getTotalnum();
            if (num > 0) {
                // Both branches set the stock icon and the VIP badge, so a recycled row does not
                // keep another item's look.
                viewHolder.cancel.setImageResource(R.drawable.in_cool);
            } else {
                viewHolder.cancel.setImageResource(R.drawable.quehuo);
            }
            if (mThingsBean.getIsvip().equals("1")){
                viewHolder.image_vip.setVisibility(View.VISIBLE);
            }else {
                viewHolder.image_vip.setVisibility(View.GONE);
            }
        }

        if (dataBeans != null) {
            MyWardrobeResultBean.DataBean mThingsBean = dataBeans.get(position);
            String name = mThingsBean.getClothname();
            String size = mThingsBean.getClothsize();
            String content = mThingsBean.getClothremark();
            String path = mThingsBean.getClothimageurl();
            viewHolder.name.setText(name);
            viewHolder.size.setText(size);
            viewHolder.content.setText(content);
            // Glide shows the default image while loading, when the load fails, and when path is
            // null.
            Glide
                    .with(context)
                    .load(path)
                    .error(R.drawable.image_default)
                    .fallback(R.drawable.image_default)
                    .placeholder(R.drawable.image_default)
                    .into(viewHolder.image);
        }
        return convertView;

    }

    private class ViewHolder {
        TextView name, size, content;
        ImageView image, cancel,image_vip;
        CheckBox check;
        LinearLayout root;
    }

}
