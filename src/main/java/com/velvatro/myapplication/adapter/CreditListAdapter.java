/*
 * Shows each bank card as a row with bank name, card number and holder name, plus an edit control.
 * Rows are recycled through a ViewHolder kept as the view's tag, and every bind rewrites the three
 * texts and replaces the edit listener. Tapping edit puts the card's Serializable DataBean in the
 * "data" extra and starts the editor for a result with request code 10001. The host Activity must
 * look for that code in onActivityResult to refresh its list.
 */
package com.velvatro.myapplication.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvatro.myapplication.R;
import com.velvatro.myapplication.activity.EditCreditActivity;
import com.velvatro.myapplication.bean.MyCreditResultBean;

import java.util.List;

/**
 * Lists bank cards; the 编辑 control of a row opens EditCreditActivity for that card. The context
 * must be an Activity, which reloads the list when the editor returns.
 */
public class CreditListAdapter extends BaseAdapter {

    private Context context;
    private List<MyCreditResultBean.DataBean> dataBeans;

    public CreditListAdapter(Context context, List<MyCreditResultBean.DataBean> dataBeans) {
        this.context = context;
        this.dataBeans = dataBeans;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.credit_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.bankName = (TextView) convertView.findViewById(R.id.credit_bank_name);
            viewHolder.bankCard = (TextView) convertView.findViewById(R.id.credit_bank_card);
            viewHolder.holder = (TextView) convertView.findViewById(R.id.credit_holder);
            viewHolder.edit = (TextView) convertView.findViewById(R.id.credit_edit);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyCreditResultBean.DataBean dataBean = dataBeans.get(position);
        viewHolder.bankName.setText(dataBean.getBankname());
        viewHolder.bankCard.setText(dataBean.getBankcard());
        viewHolder.holder.setText(dataBean.getName());
        // Bound on every call so a recycled row edits the card it now shows.
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EditCreditActivity.class);
                // The card is looked up again at click time rather than reusing dataBean, so it
                // reflects the list as it is when tapped.
                intent.putExtra("data", dataBeans.get(position));
                ((Activity) context).startActivityForResult(intent, 10001);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView bankName, bankCard, holder, edit;
    }
}
