/*
 * Fills a list of received gifts, one row per map, with the gift picture from "pic", its name from
 * "title", its value from "price" and the received count from "countget". Rows have no click
 * handling; refreshData swaps the list and redraws.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torravan.chatuidemo.R;

import java.util.List;
import java.util.Map;

/**
 * 我收到的礼物
 */
public class ChatGiftAdapter extends BaseAdapter {
    /**
     * The caller's list, used directly; it must not be null, since getCount reads its size.
     */
    private List<Map<String,Object>> datas;
    private Activity activity;

    public ChatGiftAdapter(Activity activity, List<Map<String, Object>> datas) {
        this.activity = activity;
        this.datas = datas;
    }
    public void refreshData(List<Map<String, Object>> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Holder holder = null;
        final Map<String,Object> map = datas.get(position);
        // Views are inflated and looked up only for a new row; recycled rows reuse the holder kept
        // in the view tag.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_my_gift, null);
            holder = new Holder();
            convertView.setTag(holder);
            holder.numb_tv = (TextView) convertView.findViewById(R.id.numb_tv);
            holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.gift_img= (ImageView) convertView.findViewById(R.id.gift_img);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Glide loads the picture into the recycled ImageView, replacing any earlier row's request
        // for that view.
        Glide.with(activity).load(map.get("pic") + "").into(holder.gift_img);
        holder.name_tv.setText(map.get("title")+"");
        // The labels are fixed Chinese prefixes meaning "gift value:" and "number of gifts
        // received:", followed by the raw map values.
        holder.price_tv.setText("礼物价值："+map.get("price")+"");
        holder.numb_tv.setText("收到的礼物数量："+map.get("countget")+"");
        return convertView;
    }
    private final class Holder {
        TextView numb_tv,price_tv,time_tv,name_tv;
        ImageView gift_img;
    }
}
