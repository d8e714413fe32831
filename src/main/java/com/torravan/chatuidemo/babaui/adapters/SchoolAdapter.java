/*
 * Lists schools by their schoolname key, one item_school row per map. A row click reports its
 * position together with the from value given at construction or by the last refreshData. This
 * lets one listener tell which context the list was shown for. Rows are recycled through a Holder
 * in the view tag.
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

public class SchoolAdapter extends BaseAdapter {

	private Activity activity;
	private List<Map<String, Object>> menuItemList;
	private OnItemSelectListener mListener ;
	/**
	 * An int passed through unchanged to onItemSelect; the adapter reads it nowhere else.
	 */
	private int from;

	public SchoolAdapter(Activity activity, List<Map<String, Object>> menuItemList, int from) {
		this.activity = activity;
		this.menuItemList = menuItemList;
		this.from = from;
	}

	/**
	 * item 点击事件
	 * 
	 */
	public interface OnItemSelectListener {
		void onItemSelect(int position,int from);
	}

	public void setOnItemSelectListener(OnItemSelectListener l) {
		mListener = l;
	}

	public void refreshData(List<Map<String, Object>> menuItemList, int from) {
		this.menuItemList = menuItemList;
		this.from = from;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return menuItemList.size();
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
		final Map data = menuItemList.get(position);
		Holder holder = null;
		if (view == null) {
			view = View.inflate(activity, R.layout.item_school, null);
			holder = new Holder();
			view.setTag(holder);
			
			holder.school_name = (TextView) view.findViewById(R.id.school_name);
			
		} else {
			holder = (Holder) view.getTag();
		}

		// A missing schoolname shows as the text null because of the string concatenation.
		holder.school_name.setText(data.get("schoolname")+"");
		
		view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // from is read at click time, so a refreshData call made after binding changes the
                // value reported by rows already on screen. The listener must be set before any
                // click because it is called without a null check.
                mListener.onItemSelect(position,from);

            }
        });
		return view;
	}

	private final class Holder {
		TextView school_name;
	}


}
