/*
 * Lists either provinces or cities in item_select_address rows, choosing the map key by the iscity
 * flag set in refreshData. A row click reports its position together with the current iscity, so
 * the listener can tell whether a province or a city was picked. The constructor leaves iscity
 * unset, which shows the province key until refreshData supplies 1.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torravan.chatuidemo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectAddressAdapter extends BaseAdapter {
    private Activity activity;
    private List<Map<String, Object>> datas;
    private OnItemSelectListener mListener;
    private ArrayList<Boolean> checkList;
    /**
     * Set only by refreshData. The value 1 selects the city key, and every other value, null
     * included, selects province.
     */
    private String iscity;

    public void setOnItemSelectListener(OnItemSelectListener mListener) {
        this.mListener = mListener;
    }

    public SelectAddressAdapter(Activity activity, List<Map<String, Object>> datas) {
        this.activity = activity;
        this.datas = datas;
    }

    public void refreshData(List<Map<String, Object>> datas, String iscity) {
        this.datas = datas;
        this.iscity = iscity;
        notifyDataSetChanged();
    }

    /**
     * item 点击事件
     *
     */
    public interface OnItemSelectListener {
        void onItemSelect(int position, String iscity);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Map data = datas.get(position);
        Holder holder = null;
        if (view == null) {//复用的问题
            view = View.inflate(activity, R.layout.item_select_address, null);
            holder = new Holder();
            view.setTag(holder);
            holder.item_name = (TextView) view.findViewById(R.id.item_name);

        } else {
            holder = (Holder) view.getTag();
        }
        // iscity 在 refreshData 之前为 null
        if ("1".equals(iscity)) {
            // For example, refreshData(list, "1") shows each map's city, while refreshData(list,
            // "0") shows its province.
            holder.item_name.setText(data.get("city") + "");
        } else {
            holder.item_name.setText(data.get("province") + "");
        }


        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // iscity is read when the row is clicked, not when it was bound, and the listener
                // must already be set.
                mListener.onItemSelect(position, iscity);

            }
        });
        return view;
    }

    private final class Holder {
        TextView item_name;
    }
}
