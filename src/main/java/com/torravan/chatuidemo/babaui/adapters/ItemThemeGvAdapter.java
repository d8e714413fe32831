/*
 * Lists theme entries held as maps, showing each entry's title and price. A tap on an entry's
 * clear icon reports that entry's position. The adapter removes nothing itself: it only passes the
 * position to its listener and shows whatever list refreshData last supplied.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torravan.chatuidemo.R;

import java.util.List;
import java.util.Map;

public class ItemThemeGvAdapter extends BaseAdapter {

    private Activity activity;
    private OnItemSelectListener mListener;
    private List<Map<String, Object>> menuItemList;

    public ItemThemeGvAdapter(Activity activity, List<Map<String, Object>> menuItemList) {
        this.activity = activity;
        this.menuItemList = menuItemList;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemClickListener) {
        mListener = onItemClickListener;
    }

    public void refreshData(List<Map<String, Object>> menuItemList) {
        this.menuItemList = menuItemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // menuItemList must be non-null; an empty list gives an empty grid.
        return menuItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemThemeGvAdapter.Holder vh;
        // The entry is read by position before the view is chosen, so a recycled view always gets
        // the data for its current position.
        Map<String, Object> map = menuItemList.get(position);
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_theme_add, null);
            vh = new ItemThemeGvAdapter.Holder();
            convertView.setTag(vh);
            vh.theme_tv = (TextView) convertView.findViewById(R.id.theme_tv);
            vh.item_price = (TextView) convertView.findViewById(R.id.item_price);
            vh.clear_img = (ImageView) convertView.findViewById(R.id.clear_img);
        } else {
            vh = (ItemThemeGvAdapter.Holder) convertView.getTag();
        }
        // String concatenation turns a missing key into the text null, so price 20 shows as 20元
        // and a missing price as null元.
        vh.item_price.setText(map.get("price")+"元");
        vh.theme_tv.setText(map.get("title") + "");
        vh.clear_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position fixed at bind time; mListener must be set before the icon
                // is tapped.
                mListener.onItemSelect(position);
            }
        });
        return convertView;

    }

    private final class Holder {
        TextView theme_tv;
        TextView item_price;
        ImageView clear_img;
    }

}
