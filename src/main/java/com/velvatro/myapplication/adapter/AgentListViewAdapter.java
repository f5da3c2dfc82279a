/*
 * Feeds a ListView with the invited users, one row per DataBean showing its phone number and
 * creation time. getView inflates agent_list_item once per row view and caches its two TextViews
 * in a ViewHolder tag. Recycled rows then skip findViewById and only rebind the text.
 */
package com.velvatro.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvatro.myapplication.R;
import com.velvatro.myapplication.bean.AgentResultBean;

import java.util.List;

/*我的代理界面邀请用户列表的adapter：手机号和注册时间*/
public class AgentListViewAdapter extends BaseAdapter {

    private Context context;
    private List<AgentResultBean.DataBean> dataBeans;

    public AgentListViewAdapter(Context context, List<AgentResultBean.DataBean> dataBeans) {
        this.context = context;
        this.dataBeans = dataBeans;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        return dataBeans == null ? 0 : dataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Passing parent with false applies its layout params without attaching; the ListView
            // adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.agent_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tel = (TextView) convertView.findViewById(R.id.agent_tel);
            viewHolder.time = (TextView) convertView.findViewById(R.id.agent_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AgentResultBean.DataBean dataBean = dataBeans.get(position);
        viewHolder.tel.setText(dataBean.getTelphone());
        viewHolder.time.setText(dataBean.getCreatetime());
        return convertView;
    }

    private class ViewHolder {
        TextView tel, time;
    }
}
