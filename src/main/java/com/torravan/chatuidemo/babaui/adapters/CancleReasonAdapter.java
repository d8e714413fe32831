/*
 * Lists cancel-order reasons under section titles from a list of maps, where a "type" of "0" marks
 * a title row and any other value a selectable reason row. Reason rows show a check image from
 * their "isSelect" value and report taps by position. refreshData swaps the list, so the caller
 * can change "isSelect" and redraw.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravan.chatuidemo.R;

import java.util.List;
import java.util.Map;

/**
 * 取消订单原因
 */
public class CancleReasonAdapter extends BaseAdapter {
    /**
     * The caller's list, used directly; positions reported to the listener index into it, title
     * rows included.
     */
    private List<Map<String,Object>> menuItemList;
    private Activity activity;

    public CancleReasonAdapter(Activity activity, List<Map<String, Object>> menuItemList) {
        this.activity = activity;
        this.menuItemList = menuItemList;
    }
    private OnItemSelectListener mListener;

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mListener = listener;
    }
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
        Holder holder = null;
        final Map<String,Object> map = menuItemList.get(position);
        // A new view is inflated and its four child views looked up once; recycled views reuse the
        // holder kept in their tag.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_cancle_reason, null);
            holder = new Holder();
            convertView.setTag(holder);
            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.reason_linear = (LinearLayout) convertView.findViewById(R.id.reason_linear);
            holder.item_tv = (TextView) convertView.findViewById(R.id.item_tv);
            holder.item_img= (ImageView) convertView.findViewById(R.id.item_img);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A missing "type" becomes "null", which is not "0", so that row is treated as a reason
        // row.
        if (( map.get("type")+"").equals("0")){
            //type  数据类型 0，title  1，数据项
            holder.title_tv.setVisibility(View.VISIBLE);
            holder.title_tv.setText( map.get("title")+"");
            holder.reason_linear.setVisibility(View.GONE);
            convertView.setOnClickListener(null);
        }else {
            holder.title_tv.setVisibility(View.GONE);
            holder.reason_linear.setVisibility(View.VISIBLE);
            // "0" hides the check image and "1" shows it; any other value leaves it as the
            // recycled view had it.
            String select = map.get("isSelect") + "";
            if (select.equals("0")){
                holder.item_img.setVisibility(View.GONE);
            }else if (select.equals("1")){
                holder.item_img.setVisibility(View.VISIBLE);
            }
            holder.item_tv.setText(map.get("title")+"");
            // Only reason rows get a click listener; a title row drops the one a recycled view
            // had, so title rows are never reported.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the index in the full list: for [title, reason A, reason B], tapping
                    // reason A gives 1. The listener must be set before any tap.
                    mListener.onItemSelect(position);
                }
            });
        }

        return convertView;
    }

    /**
     * Not static, so each holder keeps a reference to the adapter; its fields are filled once in
     * getView.
     */
    private final class Holder {
        TextView title_tv,item_tv;
        LinearLayout reason_linear;
        ImageView item_img;
    }
    /**
     * 选择列表内容接口回调
     */
    public interface  OnItemSelectListener{
        void onItemSelect(int positon);
    }
}
