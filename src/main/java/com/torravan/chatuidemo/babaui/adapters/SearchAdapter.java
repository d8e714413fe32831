/*
 * Shows user search results as item_search rows with nickname, last login time, a circular avatar
 * and a gender icon. getView reuses rows through a view-tag Holder and fills them from the map at
 * the position. Row clicks are sent to the OnItemSelectListener by position, and refreshData
 * replaces the list and redraws.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torravan.chatuidemo.R;

import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SearchAdapter extends BaseAdapter {

	private Activity activity;
	private List<Map<String, Object>> datas;
	private OnItemSelectListener mListener;

	public SearchAdapter(Activity activity, List<Map<String, Object>> datas) {
		this.activity = activity;
		this.datas = datas;
	}

	/**
	 * item 点击事件
	 */
	public interface OnItemSelectListener {
		void onItemSelect(int pos);
	}

	public void setOnItemSelectListener(OnItemSelectListener l) {
		mListener = l;
	}

	public void refreshData(List<Map<String, Object>> datas) {
		this.datas = datas;
		notifyDataSetChanged();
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
			view = View.inflate(activity, R.layout.item_search, null);
			holder = new Holder();
			view.setTag(holder);

			holder.head_img = (ImageView) view.findViewById(R.id.head_img);
			holder.nickname_tv = (TextView) view.findViewById(R.id.nickname_tv);
			holder.time_tv = (TextView) view.findViewById(R.id.time_tv);
			holder.sex_img = (ImageView) view.findViewById(R.id.sex_img);

		} else {
			holder = (Holder) view.getTag();
		}

		holder.nickname_tv.setText(data.get("nickname") + "");
		// lastlogintime is shown exactly as stored, with no formatting.
		holder.time_tv.setText(data.get("lastlogintime") + "");
		String imgUrl = data.get("avatar") + "";
		// The avatar is cropped to a circle and faded in over 1000 ms after Glide loads it.
		Glide.with(activity).load(imgUrl).bitmapTransform(new CropCircleTransformation(activity)).crossFade(1000)
				.into(holder.head_img);

		// Only the value 女 selects the girl icon. Anything else, including a missing key that
		// becomes the string null, shows the boy icon, so every row sets an icon and recycled rows
		// never keep an old one.
		String gender = data.get("gender") + "";
		if (gender.equals("女")) {
			holder.sex_img.setBackgroundResource(R.drawable.pub_girl);
		} else {
			holder.sex_img.setBackgroundResource(R.drawable.pub_boy);
		}

		// The listener is called without a null check, so it must be set before a row is clicked.
		// A new click listener object is created on every getView call.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// item 点击事件
				mListener.onItemSelect(position);

			}
		});
		return view;
	}

	private final class Holder {
		TextView nickname_tv, time_tv;
		ImageView head_img, sex_img;

	}

}
