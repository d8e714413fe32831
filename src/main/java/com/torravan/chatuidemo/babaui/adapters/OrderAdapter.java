/*
 * A BaseAdapter for list rows of orders, showing the time, a duration in hours, "zhuti", a price
 * from "zujin", a status from "statusCN", and the other party's circle avatar and nickname from a
 * nested "otherinfo" map. getView reuses convertView, keeping the looked-up child views in a
 * Holder stored as the view's tag. getItem returns null, so callers work from positions and the
 * list they passed in. refreshData swaps the list and asks the list view to redraw.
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

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class OrderAdapter extends BaseAdapter {

    private Activity activity;
    private List<Map<String, Object>> dataList = null;

    public OrderAdapter(Activity activity, List<Map<String, Object>> list) {
        this.activity = activity;
        this.dataList = list;
    }

    public void refreshData(List<Map<String, Object>> list) {
        this.dataList = list;
        notifyDataSetChanged();

    }

    public int getCount() {
        return dataList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    /**
     * The position doubles as the id, so ids are not stable across refreshData.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        final Map<String, Object> map = dataList.get(position);
        // On first use the row is inflated and its views are cached in a Holder via setTag; a
        // recycled row gets the same Holder back through getTag.
        if (convertView == null) {

            convertView = View.inflate(activity, R.layout.item_order, null);
            holder = new Holder();
            convertView.setTag(holder);
            //初始化控件

            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.head_img = (ImageView) convertView.findViewById(R.id.head_img);
            holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.theme_tv = (TextView) convertView.findViewById(R.id.theme_tv);
            holder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
            holder.item_status_tv = (TextView) convertView.findViewById(R.id.item_status_tv);
            holder.item_time_tv = (TextView) convertView.findViewById(R.id.item_time_tv);
        } else {
            holder = (Holder) convertView.getTag();
        }
        //填充数据
        holder.item_time_tv.setText("" + map.get("addtime"));
        // String concatenation already turns the value into text, e.g. duration 3 gives "3"
        // followed by the hours suffix.
        holder.time_tv.setText(map.get("duration") + "小时");
        holder.theme_tv.setText("" + map.get("zhuti"));
        // e.g. zujin 50 shows "¥ 50".
        holder.price_tv.setText("¥ " + map.get("zujin"));

        // Unchecked cast: "otherinfo" must be a Map or absent, or a ClassCastException is thrown.
        Map<String, Object> otherInfo = (Map<String, Object>) map.get("otherinfo");

        // A missing or empty otherinfo leaves the avatar and name a recycled row showed before.
        if (otherInfo != null && otherInfo.size() > 0) {
            String avatar = "" + otherInfo.get("avatar");
            Glide.with(activity).load(avatar).bitmapTransform(new CropCircleTransformation(activity)).crossFade(1000).into(holder.head_img);
            holder.name_tv.setText("" + otherInfo.get("nickname"));
        }

        holder.item_status_tv.setText("" + map.get("statusCN"));


        return convertView;
    }

    private final class Holder {
        TextView price_tv;
        TextView theme_tv;
        TextView item_status_tv;
        TextView time_tv;
        TextView name_tv;
        TextView item_time_tv;
        ImageView head_img;


    }

}
