/*
 * Shows a ranked list of contributors, where each row's rank is its list position plus one. Each
 * row's avatar, nickname and level come from a nested "userinfo" map. A row tap reports the
 * position to an OnItemSelectListener, and refreshData swaps the list so the ranks follow the new
 * order.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.content.Context;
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

public class ContributionAdapter extends BaseAdapter {
    /**
     * The caller's list, in rank order; it must not be null, since getCount reads its size.
     */
    private List<Map<String, Object>> dataList;
    private Context context;

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.mListener = listener;
    }

    private OnItemSelectListener mListener;

    public ContributionAdapter(Context context, List<Map<String, Object>> dataList) {
        this.context = context;
        this.dataList = dataList;
    }
    public void refreshData(List<Map<String, Object>> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHold hold;
        final Map<String,Object> map = dataList.get(position);
        // New rows inflate the layout and store a holder in the tag; recycled rows take the holder
        // back from it.
        if (view == null) {
            view = View.inflate(context, R.layout.item_contribution, null);
            hold = new ViewHold();
            hold.numb_tv = (TextView) view.findViewById(R.id.numb_tv);
            hold.name_tv = (TextView) view.findViewById(R.id.name_tv);
            hold.level_tv = (TextView) view.findViewById(R.id.level_tv);
            hold.head_img= (ImageView) view.findViewById(R.id.head_img);
            view.setTag(hold);
        } else {
            hold = (ViewHold) view.getTag();
        }
        // Unchecked cast: a non-Map "userinfo" throws ClassCastException, and a null or empty one
        // skips the avatar, name and level updates.
        final Map<String, Object> userInfo = (Map<String, Object>) map.get("userinfo");
        if (userInfo != null && userInfo.size() > 0) {
            Glide.with(context).load(userInfo.get("avatar") + "").bitmapTransform(new CropCircleTransformation(context)).crossFade(1000).into(hold.head_img);
            hold.name_tv.setText(userInfo.get("nickname")+"");
            // Shows the level after "LV.", so level 5 gives "LV.5".
            hold.level_tv.setText("LV."+userInfo.get("level"));
        }
        // The rank is computed from position, so position 0 shows "1".
        hold.numb_tv.setText((position+1)+"");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called without a null check, so setOnItemSelectListener must run before rows can
                // be tapped.
                mListener.onItemSelect(position);
            }
        });
        return view;
    }

    private static class ViewHold {
        private TextView numb_tv, name_tv, level_tv;
        private ImageView head_img;
    }

    /**
     * 选择列表内容接口回调
     */
    public interface OnItemSelectListener {
        void onItemSelect(int positon);
    }
}
