/*
 * Supplies a list of plain strings, one row each from pop_list_item, with its single TextView
 * cached in a ViewHolder tag. The array is held by reference, so whoever swaps or edits it must
 * call notifyDataSetChanged. getItem returns the raw string at the position.
 */
package com.velvatro.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvatro.myapplication.R;

/*弹出列表（省、市、区选择）的adapter，每行一个字符串*/
public class PopAdapter extends BaseAdapter {

    private Context context;
    private String[] data;

    public PopAdapter(Context context, String[] data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null array gives zero rows, so the list is simply empty.
        return data == null ? 0 : data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.pop_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every bind resets the text, so a recycled row never keeps an old entry.
        viewHolder.text.setText(data[position]);
        return convertView;
    }

    private class ViewHolder {
        TextView text;
    }
}
