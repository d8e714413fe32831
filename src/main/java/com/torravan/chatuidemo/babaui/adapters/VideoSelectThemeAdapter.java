/*
 * Lists topics from maps, each row showing a title and a watcher count followed by a fixed suffix.
 * Rows reuse a Holder through the view tag, and refreshData replaces the list and redraws.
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

public class VideoSelectThemeAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * One map per topic, read by the keys title and shownum. It must not be null, since getCount
     * and getView use it directly.
     */
    private List<Map<String, Object>> menuItemList;
    private OnItemSelectListener mListener;

    public interface OnItemSelectListener {
        void onItemSelect(int pos, String title, String numb);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mListener = listener;
    }


    public VideoSelectThemeAdapter(Activity activity, List<Map<String, Object>> menuItemList) {
        this.activity = activity;
        this.menuItemList = menuItemList;
    }


    public void refreshData(List<Map<String, Object>> dataList) {
        this.menuItemList = dataList;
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
        final Holder holder;
        // Fetched before the view is inflated or reused, so an out-of-range position throws here.
        final Map<String, Object> mapInfo = menuItemList.get(position);
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_video_select_theme, null);
            holder = new Holder();
            convertView.setTag(holder);

            holder.iteme_tv = (TextView) convertView.findViewById(R.id.iteme_tv);
            holder.item_numb = (TextView) convertView.findViewById(R.id.item_numb);
        } else {
            holder = (Holder) convertView.getTag();
        }
        /**
         title:主题,
         shownum:围观人数,
         */

        holder.iteme_tv.setText("" + mapInfo.get("title"));
        // shownum is joined directly to the suffix: a count of 12 shows as 12 followed by the
        // suffix, and a missing key shows "null".
        holder.item_numb.setText(mapInfo.get("shownum") + "人围观");


        return convertView;
    }

    /**
     * Views are looked up once per inflated row and reused through the view tag.
     */
    private final class Holder {
        TextView iteme_tv;
        TextView item_numb;
    }
}
