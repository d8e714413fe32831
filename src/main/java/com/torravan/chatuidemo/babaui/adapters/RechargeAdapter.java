/*
 * Shows recharge options as single text tiles whose style marks the selected one and whose text
 * format depends on `from`. Each tile tap reports its position and the current `from` to
 * OnItemSelectListener, which must be set before a tap. refreshData replaces the list and `from`
 * together and redraws. getView recycles convertView through a Holder kept in its tag.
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

public class RechargeAdapter extends BaseAdapter {

    private Activity activity;
    private List<Map<String, Object>> datas;
    /**
     * Picks the label format in getView and is echoed back to the listener with each tap.
     */
    private int from;
    private OnItemSelectListener mListener;

    public RechargeAdapter(Activity activity, List<Map<String, Object>> datas, int from) {
        this.activity = activity;
        this.datas = datas;
        this.from = from;
    }

    public void setOnItemSelectListener(OnItemSelectListener mListener) {
        this.mListener = mListener;
    }

    public void refreshData(List<Map<String, Object>> datas,int from) {
        this.datas = datas;
        this.from = from;
        notifyDataSetChanged();
    }

    public int getCount() {
        return datas.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        final Map<String, Object> map = datas.get(position);
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_recharge, null);
            holder = new Holder();
            convertView.setTag(holder);
            holder.item_recharge_tv = (TextView) convertView.findViewById(R.id.item_recharge_tv);
        } else {
            holder = (Holder) convertView.getTag();
        }
        //填充数据
        String isSelected = "" + map.get("isSelected");
        if(isSelected.equals("0")){//未选择
            holder.item_recharge_tv.setBackgroundResource(R.drawable.white_gray_round_padding);
            holder.item_recharge_tv.setTextColor(activity.getResources().getColor(R.color.black));
        }else if(isSelected.equals("1")){//已经选择
            holder.item_recharge_tv.setBackgroundResource(R.drawable.light_theme_round_padding);
            holder.item_recharge_tv.setTextColor(activity.getResources().getColor(R.color.white));
        }

        if(from == 0){
            // e.g. title 100 shows "100" followed by the currency unit.
            holder.item_recharge_tv.setText(map.get("title") + "元");
        }else if(from == 1){
            // Two lines, e.g. title "A" and need_money 30 show "A", a line break, then "¥30".
            holder.item_recharge_tv.setText(map.get("title") + "\n¥" + map.get("need_money"));
        }
        // The listener sits on the text tile rather than the row view, so only taps on the tile
        // count.
        holder.item_recharge_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemSelect(position, from);
            }
        });
        return convertView;
    }

    private final class Holder {
        TextView item_recharge_tv;
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position, int from);
    }
}
