/*
 * Lists reason rows from maps, showing "reason" as text and a check image when "isSelect" is "1".
 * Each tap on a row reports its position together with the adapter's current type to
 * OnItemSelectListener. refreshData replaces list and type together and redraws. getView recycles
 * convertView through a Holder kept in its tag. The listener is called directly, so it must be set
 * before any row is tapped.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torravan.chatuidemo.R;

import java.util.List;
import java.util.Map;

public class ReasonAdapter extends BaseAdapter {


    private Activity activity;
    private List<Map<String, Object>> menuItemList;
    private OnItemSelectListener mListener;
    /**
     * Echoed back unchanged with every selection; changed only together with the list in
     * refreshData.
     */
    private int type;

    public ReasonAdapter(Activity activity, List<Map<String, Object>> menuItemList, int type) {
        this.activity = activity;
        this.menuItemList = menuItemList;
        this.type = type;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.mListener = listener;
    }

    public void refreshData(List<Map<String, Object>> menuItemList, int type) {
        this.menuItemList = menuItemList;
        this.type = type;
        notifyDataSetChanged();

    }

    public int getCount() {
        return menuItemList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        final Map<String, Object> map = menuItemList.get(position);
        if (convertView == null) {

            convertView = View.inflate(activity, R.layout.item_reason, null);
            holder = new Holder();
            convertView.setTag(holder);
            //初始化控件
            holder.item_tv = (TextView) convertView.findViewById(R.id.item_tv);
            holder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
        } else {
            holder = (Holder) convertView.getTag();
        }
        //填充数据
        String isSelect = "" + map.get("isSelect");
        // Logs every row binding at error level.
        Log.e("isSelect","select="+isSelect);
        if (isSelect.equals("0")) {//未选中
            holder.item_img.setVisibility(View.GONE);
        } else if (isSelect.equals("1")) {//选中
            holder.item_img.setVisibility(View.VISIBLE);
        }
        holder.item_tv.setText("" + map.get("reason"));
        // The listener goes on the whole row and is replaced on every getView, so a recycled view
        // reports its newest position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemSelect(position, type);
            }
        });

        return convertView;
    }

    private final class Holder {

        TextView item_tv;
        ImageView item_img;
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position, int type);
    }
}
