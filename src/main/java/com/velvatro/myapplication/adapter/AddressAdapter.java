/*
 * Binds a list of saved addresses to list rows and turns taps on a row into actions. getView fills
 * each row from the address bean at its position. It wires four actions: return the address to the
 * caller when the static AddressActivity.from is "order", mark it default through the
 * OnCheckChangeListener, open the edit screen, or open the delete screen. Default state comes from
 * each bean's isdefault value and is mirrored by position into the public isDefaultList. The
 * adapter keeps a reference to the caller's list, so changes made to that list show after
 * notifyDataSetChanged.
 */
package com.velvatro.myapplication.adapter;

import android.app.Activity;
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
import com.velvatro.myapplication.activity.AddressActivity;
import com.velvatro.myapplication.activity.DeleteAddressActivtity;
import com.velvatro.myapplication.activity.OrderActivtity;
import com.velvatro.myapplication.bean.GetAddressResultBean;
import com.velvatro.myapplication.listener.OnCheckChangeListener;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseAdapter {

    /**
     * Must be the hosting Activity whenever the list is opened for an order, because the row click
     * casts it to Activity to set the result and finish.
     */
    private Context context;
    private OnCheckChangeListener onCheckChangeListener;
    private ArrayList<Boolean> isOpen = new ArrayList<>();
    List<GetAddressResultBean.DataBean> dataBeans;
    /**
     * One flag per position telling whether that address is the default; getView and the default
     * tap write it by index, and each first appends enough false entries for that index to exist.
     */
    public ArrayList<Boolean> isDefaultList = new ArrayList<>();

    /**
     * Holds the row bound last and is reassigned on every getView call, so the click listeners
     * read dataBeans by position instead of this field.
     */
    ViewHolder viewHolder = null;

    public AddressAdapter(Context context,  List<GetAddressResultBean.DataBean> dataBeans, OnCheckChangeListener onCheckChangeListener) {
        this.context = context;
        isOpen.clear();
        this.dataBeans = dataBeans;
        this.onCheckChangeListener = onCheckChangeListener;

    }

    @Override
    public int getCount() {
        // The count follows the caller's list, which must not be null.
        return dataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the bean; code that needs the address reads
        // dataBeans directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Click listeners are bound on every call, since a recycled row was built for another
     * position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the root layout parameters of the row layout are not
            // applied from the list view.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.address_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.checkDefault = (LinearLayout) convertView.findViewById(R.id.checkDefault);
            viewHolder.addressRoot = (LinearLayout) convertView.findViewById(R.id.addressRoot);
            viewHolder.addressDelete = (TextView) convertView.findViewById(R.id.addressDelete);
            viewHolder.addressUpdate = (TextView) convertView.findViewById(R.id.addressUpdate);
            viewHolder.name=(TextView)convertView.findViewById(R.id.name);
            viewHolder.tel=(TextView)convertView.findViewById(R.id.tel);
            viewHolder.address=(TextView)convertView.findViewById(R.id.address);
            viewHolder.isDefaultText=(TextView) convertView.findViewById(R.id.isDefaultText);
            viewHolder.isDefault=(CheckBox) convertView.findViewById(R.id.isDefault);
            // The holder is kept on the view so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);


        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The "order" check runs at each binding, so rows bound before from changes keep
        // whatever behaviour they were bound with.
        if (AddressActivity.from!=null){
            if (AddressActivity.from.equals("order")){
                viewHolder.addressRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing from here means rows bound after this pick no longer send an
                        // address back to the order screen.
                        AddressActivity.from="";
                        Intent intent=new Intent(context, OrderActivtity.class);
                        // The chosen bean goes back as the "data" extra with result code 10, and
                        // the address screen then closes so the screen that started it for a
                        // result receives it.
                        intent.putExtra("data",dataBeans.get(position));
                        ((Activity)context).setResult(10,intent);
                        ((Activity)context).finish();
                    }
                });
            }
        }

        viewHolder.checkDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the tapped bean with the value 1; the local flag is then set
                // without waiting on the listener.
                onCheckChangeListener.oncheckChange(dataBeans.get(position),1);
                // Padding with one false per address makes sure the index exists before it is
                // replaced; for three addresses and an empty list, tapping position 1 gives
                // [false, true, false].
                for (int t = 0; t < dataBeans.size(); t++) {
                    isDefaultList.add(false);
                }
                // position is an int, so this is remove(int) by index, not remove(Object); with
                // the add below it replaces the flag in place.
                isDefaultList.remove(position);
                isDefaultList.add(position, true);
                // Redrawing runs getView again for visible rows, which resets each flag from the
                // bean's isdefault, so the box follows the bean data rather than this local flag.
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
                // The bean is passed as "data" together with type 1 for AddAddressActivtity to
                // read.
                intent.putExtra("type",1);
                context.startActivity(intent);
            }
        });
        viewHolder.addressDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                GetAddressResultBean.DataBean dataBean=dataBeans.get(position);
                Intent intent=new Intent();
                intent.setClass(context, DeleteAddressActivtity.class);
                intent.putExtra("data",dataBean);
                // The bean is not taken out of dataBeans here; that is left to the screen being
                // opened and whatever refreshes this list.
                context.startActivity(intent);
            }
        });
        // Only the value 1 counts as default; any other value clears the box and the label.
        int isDefault=dataBeans.get(position).getIsdefault();
        // Same padding as in the default tap, so the index below exists.
        for (int t = 0; t < dataBeans.size(); t++) {
            isDefaultList.add(false);
        }
        if (isDefault==1){

            isDefaultList.remove(position);
            isDefaultList.add(position, true);

            // Both branches set the box and the label, so a recycled row never keeps the previous
            // position's default look.
            viewHolder.isDefault.setChecked(true);
            viewHolder.isDefaultText.setSelected(true);
        }else {
            isDefaultList.remove(position);
            isDefaultList.add(position, false);
            viewHolder.isDefault.setChecked(false);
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
        LinearLayout checkDefault,addressRoot;
        CheckBox isDefault;
    }

}
