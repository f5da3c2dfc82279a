/*
 * Lists money records as rows that show the amount, the phone number or a fixed label, and the
 * time. The constructor drops the first record from the caller's list. getView then formats each
 * remaining amount as a signed yuan value and colours it by sign.
 */
package com.velvatro.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvatro.myapplication.R;
import com.velvatro.myapplication.bean.QueryFriendResultBean;

import java.text.DecimalFormat;
import java.util.List;

public class MoneyDetailAdapter extends BaseAdapter {
    private List<QueryFriendResultBean.DataBean> mDataBean;
    private Context context;
    ViewHolder viewHolder = null;
    /**
     * Always gives two decimals and at least one integer digit, so 5 becomes 5.00 and 0.5 becomes
     * 0.50.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    public MoneyDetailAdapter(Context context, List<QueryFriendResultBean.DataBean> mDataBean) {
        this.context = context;
        this.mDataBean = mDataBean;
        // This removes from the caller's own list, not a copy; an empty list makes remove(0) throw
        // IndexOutOfBoundsException here.
        this.mDataBean.remove(0);
    }
    @Override
    public int getCount() {
        return mDataBean.size();
    }
    @Override
    public Object getItem(int position) {
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Any failure while binding is printed, and the view is returned in whatever state it had
        // reached.
        try {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.money_detail_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.detail_tx_1 = (TextView) convertView.findViewById(R.id.detail_tx_1);
                viewHolder.detail_tx_2 = (TextView) convertView.findViewById(R.id.detail_tx_2);
                viewHolder.detail_tx_3 = (TextView) convertView.findViewById(R.id.detail_tx_3);
                mDataBean.get(position).getAmount();
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // amount is stored in cents
            double accountNum = mDataBean.get(position).getAmount()/100.0;
            // Only amounts above zero take this branch: 1234 cents gives 12.34 and the red text
            // +¥12.34.
            if (accountNum>0){
                viewHolder.detail_tx_1.setText("+¥"+df.format(accountNum));
                viewHolder.detail_tx_1.setTextColor(context.getResources().getColor(R.color.color_red));
                viewHolder.detail_tx_2.setText(mDataBean.get(position).getTelphone());
                viewHolder.detail_tx_3.setText(mDataBean.get(position).getCreatetime());
            }else {
                // Zero and below land here: -500 cents formats as -5.00, the minus is stripped,
                // and the green text reads -¥5.00; zero shows -¥0.00.
                viewHolder.detail_tx_1.setText("-¥"+df.format(accountNum).replace("-", ""));
                viewHolder.detail_tx_1.setTextColor(context.getResources().getColor(R.color.green));
                // Rows that are not positive show a fixed label in place of the phone number.
                viewHolder.detail_tx_2.setText("提现");
                viewHolder.detail_tx_3.setText(mDataBean.get(position).getCreatetime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;

    }
    private class ViewHolder {
        TextView detail_tx_1,detail_tx_2,detail_tx_3;
    }
}
