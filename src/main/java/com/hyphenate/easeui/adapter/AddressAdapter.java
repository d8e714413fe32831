/*
 * Shows a list of Baidu PoiInfo entries, each as a row with its name above its address, and reuses
 * row views through a holder kept in the view tag.
 */
package com.hyphenate.easeui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.hyphenate.easeui.R;

import java.util.List;

/**
 * 显示地址的Adapter
 */
public class AddressAdapter extends BaseAdapter {

    private Activity activity;
    private List<PoiInfo> poiList;
    private OnItemSelectListener mListener;

    public AddressAdapter(Activity activity, List<PoiInfo> poiList) {
        this.activity = activity;
        this.poiList = poiList;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the list reference rather than copying it, then redraws; later changes to the
     * passed list show up on the next redraw.
     */
    public void refreshData(List<PoiInfo> poiList) {
        this.poiList = poiList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return poiList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not looked up through getItem, because getView reads poiList directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        PoiInfo info = poiList.get(position);
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_address, null);
            holder = new Holder();
            // The holder is stored in the tag so that recycled rows skip findViewById.
            convertView.setTag(holder);
            holder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
            holder.detail_address_tv = (TextView) convertView.findViewById(R.id.detail_address_tv);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.address_tv.setText(info.name);
        holder.detail_address_tv.setText(info.address);
        return convertView;
    }

    private final class Holder {
        TextView address_tv;
        TextView detail_address_tv;
    }

    public interface OnItemSelectListener {
        void onItemSelect(int sendAddressCheckedPosition, String sendAddress, String sendDetailAddress);
    }
}
