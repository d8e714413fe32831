/*
 * Lists themes in a ListView using item_hot_theme. Each map gives a title, a viewer count shown
 * with a fixed suffix, and a background image loaded by Glide. The list is set in the constructor
 * and swapped by refreshData, and getView reuses rows through a Holder kept in the view tag.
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

public class HotThemeAdapter extends BaseAdapter {

    private Activity activity;
    private List<Map<String, Object>> datas;

    public HotThemeAdapter(Activity activity, List<Map<String, Object>> datas) {
        this.activity = activity;
        this.datas = datas;
    }

    /**
     * Swaps the list reference and redraws; getCount then reads the new size.
     */
    public void refreshData(List<Map<String, Object>> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        Map map = datas.get(position);
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_hot_theme, null);
            holder = new Holder();
            convertView.setTag(holder);
            holder.theme_tv = (TextView) convertView.findViewById(R.id.theme_tv);
            holder.numb_tv = (TextView) convertView.findViewById(R.id.numb_tv);
            holder.back_img = (ImageView) convertView.findViewById(R.id.back_img);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.theme_tv.setText(map.get("title")+"");
        // The count is "shownum" followed by a fixed suffix, so 12 shows as "12" plus the suffix
        // and a missing key as "null" plus the suffix.
        holder.numb_tv.setText(map.get("shownum")+"人围观");
        // Loading again on each call, recycled rows included, lets Glide replace the previous
        // row's image in the reused ImageView.
        Glide.with(activity).load(map.get("imgurl")+"").into(holder.back_img);
        return convertView;
    }

    private final class Holder {
        TextView theme_tv, numb_tv;
        ImageView back_img;
    }
}
