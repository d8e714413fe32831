/*
 * Lists theme rows from item_select_theme, where each map is either a price header or a theme
 * title, chosen by its type. getView reuses rows through a view-tag Holder and, for types 0 and 1,
 * shows one of the two text views and hides the other. There is no click handling.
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

public class SelectThemeAdapter extends BaseAdapter {

	private Activity activity;
	private List<Map<String, Object>> datas;

	public SelectThemeAdapter(Activity activity, List<Map<String, Object>> datas) {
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
		Map data = datas.get(position);
		if (view == null) {
			view = View.inflate(activity, R.layout.item_select_theme, null);
			holder = new Holder();
			view.setTag(holder);
			holder.item_theme_tv = (TextView) view.findViewById(R.id.item_theme_tv);
			holder.title_tv = (TextView) view.findViewById(R.id.title_tv);
			
		} else {
			holder = (Holder) view.getTag();
		}
		// type 0 shows title_tv with the price followed by 元/小时, so price 50 gives 50元/小时. type 1
		// shows item_theme_tv with the title. Any other type leaves both views as a recycled row
		// had them.
		String type = data.get("type") + "";
		if (type.equals("0")) {
			holder.title_tv.setVisibility(View.VISIBLE);
			holder.item_theme_tv.setVisibility(View.GONE);
			holder.title_tv.setText(data.get("price")+"元/小时");
		} else if (type.equals("1")) {
			holder.title_tv.setVisibility(View.GONE);
			holder.item_theme_tv.setVisibility(View.VISIBLE);
			holder.item_theme_tv.setText(data.get("title")+"");
		}
		

		
		return view;
	}

	private final class Holder {
		TextView item_theme_tv, title_tv;
	}

}
