/*
 * Shows a list of topic tags, one TextView per map, and reports taps to an OnItemSelectListener.
 * getView reads each map's "hadchoose" value to pick the normal or checked background. On a tap it
 * hands the tag's title and id to the listener, and refreshData swaps in a new list and redraws.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torravan.chatuidemo.R;

import java.util.List;
import java.util.Map;

/**
 * 话题标签适配器
 */
public class AddThemeGvAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself; refreshData replaces this reference rather than changing the
     * list.
     */
    private List<Map<String,Object>> menuItemList;
    private Activity activity;

    public AddThemeGvAdapter(Activity activity, List<Map<String, Object>> menuItemList) {
        this.activity = activity;
        this.menuItemList = menuItemList;
    }
    private OnItemSelectListener mListener;

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mListener = listener;
    }
    /**
     * Lets the caller rebuild the list, for example after toggling a "hadchoose" value, and redraw
     * every visible tag.
     */
    public void refreshData(List<Map<String, Object>> menuItemList) {
        this.menuItemList = menuItemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return menuItemList.size();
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
        ViewHolder holder = null;
        final Map<String,Object> map = menuItemList.get(position);
        // Inflates the view and looks up the TextView only for a new view; recycled views reuse
        // the holder stored in their tag.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_workers, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.status_tv = (TextView) convertView.findViewById(R.id.status_tv);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Appending "" turns a missing key or a null value into the text "null", which the next
        // check treats like "0".
        String select=map.get("hadchoose")+"";
        Log.e("isSelect","select="+select);
        // Only "1" gives the checked background; empty, "null" and "0" all give the normal one.
        if (TextUtils.isEmpty(select)  ||select.equals("null")|| select.equals("0")){
            holder.status_tv.setBackgroundResource(R.drawable.hobby_normal_bg);
        }else if (select.equals("1")){
            holder.status_tv.setBackgroundResource(R.drawable.hobby_checked_bg);
        }
        holder.status_tv.setText(map.get("title")+"");
        holder.status_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called directly, so setOnItemSelectListener must run before a
                // tag can be tapped; a missing title or id arrives as the string "null".
                mListener.onItemSelect(position,map.get("title")+"",map.get("id")+"");
            }
        });

        return convertView;
    }

    private final class ViewHolder {
        TextView status_tv;
    }
    /**
     * 选择列表内容接口回调
     */
    public interface  OnItemSelectListener{
        void onItemSelect(int positon,String title,String id);
    }
}
