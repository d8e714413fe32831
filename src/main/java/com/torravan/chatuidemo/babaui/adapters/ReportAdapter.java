/*
 * Lists report reasons as item_report rows, each showing the content text and a checked or
 * unchecked icon driven by the isSelect value of its map. getView reuses recycled rows through a
 * Holder stored in the view tag. Every row click goes to the OnItemSelectListener with its
 * position. The icon changes only after the maps are updated and refreshData or
 * notifyDataSetChanged runs.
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

public class ReportAdapter extends BaseAdapter {

	private OnItemSelectListener mListener;
	private Activity activity;
	private List<Map<String, Object>> datas;

	public ReportAdapter(Activity activity, List<Map<String, Object>> datas) {
		this.activity = activity;
		this.datas = datas;
	}

	public void refreshData(List<Map<String, Object>> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	/**
	 * item 点击事件
	 *
	 */
	public interface OnItemSelectListener {
		void onItemSelect(int pos);
	}

	public void setOnItemSelectListener(OnItemSelectListener mListener) {
		this.mListener = mListener;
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
		Holder holder = null;
		Map data = datas.get(position);
		if (view == null) {
			// A new row is inflated only when no recycled view is offered, and the holder is
			// tagged onto it so later calls skip findViewById.
			view = View.inflate(activity, R.layout.item_report, null);
			holder = new Holder();
			view.setTag(holder);
			holder.item_select_img = (ImageView) view.findViewById(R.id.item_select_img);
			holder.item_report_tv = (TextView) view.findViewById(R.id.item_report_tv);
			
		} else {
			holder = (Holder) view.getTag();
		}
		holder.item_report_tv.setText(data.get("content")+"");
		// Only the strings 0 and 1 change the icon; any other value keeps the icon a recycled row
		// already had.
		String isSelect = data.get("isSelect") + "";
		if (isSelect.equals("0")) {//未选择
			holder.item_select_img.setBackgroundResource(R.drawable.ssdk_oks_classic_check_default);
		} else if (isSelect.equals("1")) {//选择了
			holder.item_select_img.setBackgroundResource(R.drawable.checkbox_true);
		}
		

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is called without a null check, so setOnItemSelectListener must run
				// before rows can be tapped.
				mListener.onItemSelect(position);

			}
		});

		return view;
	}

	private final class Holder {
		ImageView item_select_img;
		TextView item_report_tv;
	}

}
