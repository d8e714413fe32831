/*
 * Binds account transaction records to rows of three text views; each record is a map holding the
 * amount, the description and the time. Views are looked up once per inflated row and reused
 * through a Holder in the view tag. refreshData replaces the list and redraws.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torravan.chatuidemo.R;

import java.util.List;
import java.util.Map;

/**
 * 账户资金明细
 */
public class WalletAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * One map per record; it must not be null, since getCount and getView read it directly.
     */
    private List<Map<String, Object>> dataList;


    public WalletAdapter(Activity activity, List<Map<String, Object>> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }


    public void refreshData(List<Map<String, Object>> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // Read before the row is built, so an out-of-range position throws here.
        final Map<String, Object> mapInfo = dataList.get(position);
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_wallet, null);
            holder = new Holder();
            convertView.setTag(holder);

            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.account_tv = (TextView) convertView.findViewById(R.id.account_tv);
            holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
        } else {
            holder = (Holder) convertView.getTag();
        }

        /**
         price:消费金额,
         content:消费内容,
         addtime:消费时间
         */
        holder.time_tv.setText(""+mapInfo.get("addtime"));
        // Each value becomes text by concatenation: a numeric price of 12.5 shows as 12.5, and a
        // missing key shows "null".
        holder.title_tv.setText(""+mapInfo.get("content"));
        holder.account_tv.setText(""+mapInfo.get("price"));

        return convertView;
    }

    /**
     * Views are found once per inflated row and kept in the view tag.
     */
    private final class Holder {
        TextView title_tv;
        TextView account_tv;
        TextView time_tv;

    }
}
