/*
 * Shows saved addresses to choose from, reusing the address row layout with its delete action
 * hidden. Tapping a row reports the address id through OnListitemClick and the bean through
 * OnCheckChangeListener, then marks that position as picked and redraws. Each binding reads the
 * bean's isdefault value to set the row's selected look, mirror it into the public isDefaultList,
 * and record the default's id in the public addressId. The edit action opens AddAddressActivtity
 * with the bean.
 */
package com.velvatro.myapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatro.myapplication.R;
import com.velvatro.myapplication.activity.AddAddressActivtity;
import com.velvatro.myapplication.bean.GetAddressResultBean;
import com.velvatro.myapplication.listener.OnCheckChangeListener;
import com.velvatro.myapplication.listener.OnListitemClick;

import java.util.ArrayList;
import java.util.List;

public class AddressChooseAdapter extends BaseAdapter {

    private Context context;
    private OnListitemClick onListitemClick;
    private OnCheckChangeListener onCheckChangeListener;
    List<GetAddressResultBean.DataBean> dataBeans;
    /**
     * Per-position default flags, written by index in getView and on row taps after padding with
     * false entries.
     */
    public ArrayList<Boolean> isDefaultList = new ArrayList<>();

    /**
     * Holds the row bound last and is reassigned on every getView call; listeners read dataBeans
     * by position instead.
     */
    ViewHolder viewHolder = null;
    /**
     * Id of the last default address bound, as text; it stays empty until a row with isdefault 1
     * has been drawn, and it is not cleared when a later row is not default.
     */
    public String addressId="";

    public AddressChooseAdapter(Context context, List<GetAddressResultBean.DataBean> dataBeans, OnListitemClick onListitemClick, OnCheckChangeListener onCheckChangeListener) {
        this.context = context;
        this.dataBeans = dataBeans;
        this.onListitemClick = onListitemClick;
        this.onCheckChangeListener = onCheckChangeListener;

    }

    @Override
    public int getCount() {
        // The count follows the caller's list, which must not be null.
        return dataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Listeners are attached on every call, since a recycled row was built for another position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.address_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.addressDelete = (TextView) convertView.findViewById(R.id.addressDelete);
            // Hidden once when the row is inflated and never shown again, so no row, recycled or
            // not, offers the delete action.
            viewHolder.addressDelete.setVisibility(View.GONE);
            viewHolder.addressUpdate = (TextView) convertView.findViewById(R.id.addressUpdate);
            viewHolder.addressRoot = (LinearLayout) convertView.findViewById(R.id.addressRoot);
            viewHolder.name=(TextView)convertView.findViewById(R.id.name);
            viewHolder.tel=(TextView)convertView.findViewById(R.id.tel);
            viewHolder.address=(TextView)convertView.findViewById(R.id.address);
            viewHolder.isDefaultText=(TextView) convertView.findViewById(R.id.isDefaultText);
            viewHolder.isDefault=(CheckBox) convertView.findViewById(R.id.isDefault);
            convertView.setTag(viewHolder);


        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.addressRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetAddressResultBean.DataBean dataBean=dataBeans.get(position);
                // Both listeners fire before the local flags change: the id goes to
                // onListitemClick and the whole bean with the value 1 goes to
                // onCheckChangeListener.
                onListitemClick.onClick(dataBean.getAddresid());
                onCheckChangeListener.oncheckChange(dataBean,1);
                // Padding makes sure the index exists; with two addresses and an empty list,
                // tapping position 0 gives [true, false].
                for (int t = 0; t < dataBeans.size(); t++) {
                    isDefaultList.add(false);
                }
                // An int argument picks remove(int), so this removes by index, and with the add
                // below it replaces the flag in place.
                isDefaultList.remove(position);
                isDefaultList.add(position, true);
                // Redrawing reruns getView, which resets every visible row's look from the bean's
                // isdefault rather than from this flag.
                notifyDataSetChanged();
            }
        });

        viewHolder.addressUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetAddressResultBean.DataBean dataBean=dataBeans.get(position);
                Intent intent=new Intent();
                intent.setClass(context, AddAddressActivtity.class);
                intent.putExtra("data",dataBean);
                intent.putExtra("type",1);
                context.startActivity(intent);
            }
        });
        int isDefault=dataBeans.get(position).getIsdefault();
        // Same padding as in the row tap, so the index below exists.
        for (int t = 0; t < dataBeans.size(); t++) {
            isDefaultList.add(false);
        }
        if (isDefault==1){
            // Joining with an empty string turns the id into text whatever its type.
            addressId=""+dataBeans.get(position).getAddresid();
            isDefaultList.remove(position);
            isDefaultList.add(position, true);

            // The box is set selected rather than checked, so its checked state is left as it was
            // and only the selected state marks the default.
            viewHolder.isDefault.setSelected(true);
            viewHolder.isDefaultText.setSelected(true);
        }else {
            isDefaultList.remove(position);
            isDefaultList.add(position, false);
            viewHolder.isDefault.setSelected(false);
            viewHolder.isDefaultText.setSelected(false);
        }
        viewHolder.name.setText(dataBeans.get(position).getPersonname());
        viewHolder.tel.setText(dataBeans.get(position).getPersongphone());
        // The parts are joined with no separator, in province, city, area, detail order.
        viewHolder.address.setText(dataBeans.get(position).getProvince()+dataBeans.get(position).getCity()+
                dataBeans.get(position).getArea()+dataBeans.get(position).getDetail());
        return convertView;
    }

    private class ViewHolder {
        TextView addressUpdate,addressDelete,name,tel,address,isDefaultText;
        LinearLayout addressRoot;
        CheckBox isDefault;
    }

}
