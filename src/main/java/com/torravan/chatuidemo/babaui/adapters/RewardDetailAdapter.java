/*
 * Lists the people in a reward detail view, one item_reward_detail row per map, showing nickname,
 * username and a circular avatar. getView recycles rows through a Holder kept in the view tag, and
 * refreshData swaps the list and redraws. Rows have no click handling.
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

public class RewardDetailAdapter extends BaseAdapter {

	private Activity activity;
	private List<Map<String, Object>> datas;

	public RewardDetailAdapter(Activity activity, List<Map<String, Object>> datas) {
		this.activity = activity;
		this.datas = datas;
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
		// The map is read by the keys nickname, username and avatar. getItem returns null, so
		// callers work by position only.
		Map data = datas.get(position);
		if (view == null) {
			view = View.inflate(activity, R.layout.item_reward_detail, null);
			holder = new Holder();
			view.setTag(holder);
			holder.head_img = (ImageView) view.findViewById(R.id.head_img);
			holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
			holder.numb_tv = (TextView) view.findViewById(R.id.numb_tv);

		} else {
			holder = (Holder) view.getTag();
		}
		holder.name_tv.setText(data.get("nickname") + "");
		holder.numb_tv.setText(data.get("username") + "");
		// CropCircleTransformation crops the avatar bitmap to a circle, and crossFade fades it in
		// over 1000 ms once it has loaded.
		Glide.with(activity).load(data.get("avatar") + "").bitmapTransform(new CropCircleTransformation(activity))
				.crossFade(1000).into(holder.head_img);

		return view;
	}

	private final class Holder {
		ImageView head_img;
		TextView name_tv, numb_tv;

	}

}
