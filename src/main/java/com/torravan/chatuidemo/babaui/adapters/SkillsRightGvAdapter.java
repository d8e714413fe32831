/*
 * Shows second-level skills as item_workers cells, each a single text view holding the skill
 * title, with a background that marks whether the skill has been chosen. The list holds
 * SkillsBean.SkilllistBean.SecondlistBean objects rather than maps. Tapping the text reports
 * position, title and id to OnItemSelectListener. refreshData replaces the list and redraws.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.bean.SkillsBean;

import java.util.List;

public class SkillsRightGvAdapter extends BaseAdapter {

	private Activity activity;
	private List<SkillsBean.SkilllistBean.SecondlistBean> menuItemList;
	private OnItemSelectListener mListener;

	public SkillsRightGvAdapter(Activity activity, List<SkillsBean.SkilllistBean.SecondlistBean> menuItemList) {
		this.activity = activity;
		this.menuItemList = menuItemList;
	}

	/**
	 * item 点击事件
	 * 
	 */
	public interface OnItemSelectListener {
		void onItemSelect(int position, String title, String id);
	}

	public void setOnItemSelectListener(OnItemSelectListener l) {
		mListener = l;
	}

	public void refreshData(List<SkillsBean.SkilllistBean.SecondlistBean> menuItemList) {
		this.menuItemList = menuItemList;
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
		// The bean is captured as final so the click listener below reports this cell's own title
		// and id.
		final SkillsBean.SkilllistBean.SecondlistBean secondlistBean = menuItemList.get(position);
		Holder holder = null;
		if (view == null) {
			view = View.inflate(activity, R.layout.item_workers, null);
			holder = new Holder();
			view.setTag(holder);
			holder.status_tv = (TextView) view.findViewById(R.id.status_tv);

		} else {
			holder = (Holder) view.getTag();
		}

		holder.status_tv.setText(secondlistBean.getTitle());
		String hadChoose = secondlistBean.getHadChoose();
		// An empty value, the string null and 0 all count as not chosen and get the normal
		// background, and 1 gets the checked background. Any other non-empty value changes
		// nothing, so a recycled cell keeps its earlier look.
		if (!TextUtils.isEmpty(hadChoose) && !hadChoose.equals("null") && !hadChoose.equals("0")) {
			if (hadChoose.equals("1")) {//选择了
				holder.status_tv.setBackgroundResource(R.drawable.hobby_checked_bg);
			}
		} else {
			holder.status_tv.setBackgroundResource(R.drawable.hobby_normal_bg);
		}

		// The listener is attached to status_tv rather than to the row view, and it must be set
		// before taps because it is called without a null check.
		holder.status_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onItemSelect(position, secondlistBean.getTitle(), secondlistBean.getId());

			}
		});

		return view;
	}

	private final class Holder {
		TextView status_tv;
	}

}
