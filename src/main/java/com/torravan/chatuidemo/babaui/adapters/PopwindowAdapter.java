/*
 * Lists option rows from maps, showing "subname" as text and a marker image only when the map's
 * "isSelected" flag is true. getView recycles convertView, keeping the two child views in a Holder
 * stored as its tag. Which row counts as selected comes only from the maps, so a caller changes
 * selection by editing them and redrawing the list.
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

public class PopwindowAdapter extends BaseAdapter {
    private Activity activity;
    private String selectType;
    List<Map<String,Object>> list;
    public PopwindowAdapter(Activity activity, List<Map<String,Object>> list, String selectType) {
        this.activity= activity;
        this.list=list;
        this.selectType=selectType;

    }

    @Override
    public int getCount() {
        return list.size();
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
        Map<String, Object> map = list.get(position);
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_pop, null);
            holder = new Holder();
            convertView.setTag(holder);

            holder.select_img = (ImageView) convertView.findViewById(R.id.select_img);
            holder.item_type = (TextView) convertView.findViewById(R.id.item_type);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Unboxing needs each map to hold a Boolean under "isSelected"; a missing key throws a
        // NullPointerException and another type throws a ClassCastException.
        boolean relt=(Boolean)map.get("isSelected");
        // GONE takes the marker out of the layout, so unselected rows keep no empty space for it.
        if(relt){
            holder.select_img.setVisibility(View.VISIBLE);
        }else{
            holder.select_img.setVisibility(View.GONE);
        }
        holder.item_type.setText("" + map.get("subname"));

        return convertView;
    }

    private final class Holder {
        TextView item_type;
        ImageView select_img;
    }
}
