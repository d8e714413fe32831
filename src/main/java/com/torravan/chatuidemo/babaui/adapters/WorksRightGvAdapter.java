/*
 * Shows the second-level entries of a WorksBean occupation as toggle-style labels, each label's
 * background chosen from its isSelect string. Tapping a label passes its position, title and id to
 * the OnItemSelectListener. The adapter does not change isSelect itself, so the caller has to
 * update the beans and call refreshData before the new background shows.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.bean.WorksBean;

import java.util.List;

public class WorksRightGvAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * One bean per label; getCount and getView read this list directly, so it must not be null.
     */
    private List<WorksBean.OccupationlistBean.SecondlistBean> menuItemList;
    private OnItemSelectListener mListener;

    public interface OnItemSelectListener {
        void onItemSelect(int pos, String name, String id);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mListener = listener;
    }


    public WorksRightGvAdapter(Activity activity, List<WorksBean.OccupationlistBean.SecondlistBean> menuItemList) {
        this.activity = activity;
        this.menuItemList = menuItemList;
    }


    public void refreshData(List<WorksBean.OccupationlistBean.SecondlistBean> menuItemList) {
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
        final Holder holder;
        final WorksBean.OccupationlistBean.SecondlistBean secondlistBean = menuItemList.get(position);
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_workers, null);
            holder = new Holder();
            convertView.setTag(holder);

            holder.status_tv = (TextView) convertView.findViewById(R.id.status_tv);
        } else {
            holder = (Holder) convertView.getTag();
        }

        /**
         *[{"id":"254","title":"螺丝刀","isSelect":"0"
         */

        String select = secondlistBean.getIsSelect();
        Log.e("isSelect","select="+select);
        // An empty value, the literal "null" and "0" all mean unselected, and "1" means selected.
        // Any other value sets no background, leaving whatever the reused view already had.
        if (TextUtils.isEmpty(select) || select.equals("null") || select.equals("0")) {
            holder.status_tv.setBackgroundResource(R.drawable.hobby_normal_bg);
        } else if (select.equals("1")) {
            holder.status_tv.setBackgroundResource(R.drawable.hobby_checked_bg);
        }
        holder.status_tv.setText(secondlistBean.getTitle());

        holder.status_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener must be set before any tap, because it is called without a null check.
                mListener.onItemSelect(position,secondlistBean.getTitle(),secondlistBean.getId());
            }
        });

        return convertView;
    }

    /**
     * Holds the single label view, found once per inflated row.
     */
    private final class Holder {
        TextView status_tv;
    }
}
