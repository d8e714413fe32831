/*
 * Shows selectable entries from a list of SecondlistBean in rows built from item_hobby_content,
 * drawing each with a normal or checked background from its isSelect flag. Tapping a row flips
 * that flag on the bean itself, redraws the adapter and reports position, title and id to the
 * context, which must implement OnSelectHobbyCurrentCallback. Selection state therefore lives in
 * the beans shared with the caller.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.bean.MenuBean;
import com.torravan.chatuidemo.babaui.interfaces.OnSelectHobbyCurrentCallback;

import java.util.List;

public class HobbyContentItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * Beans are changed in place on click, so the caller's list sees every toggle.
     */
    private List<MenuBean.HobbieslistBean.SecondlistBean> hobbyDatas;
    private int selectItem = 0;

    public HobbyContentItemAdapter(Context context, List<MenuBean.HobbieslistBean.SecondlistBean> hobbyDatas) {
        this.context = context;
        this.hobbyDatas = hobbyDatas;
    }

    @Override
    public int getCount() {
        if (hobbyDatas != null) {
            return hobbyDatas.size();
        }
        return 10;
    }

    @Override
    public Object getItem(int position) {
        return hobbyDatas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        final MenuBean.HobbieslistBean.SecondlistBean bean = hobbyDatas.get(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_hobby_content, null);
            viewHold = new ViewHold();
            viewHold.tv_name = (TextView) convertView.findViewById(R.id.item_home_name);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // Any value other than "0" counts as selected, so "1" and every other string draw the
        // checked background.
        if (bean.getIsSelect().equals("0")) {
            viewHold.tv_name.setBackgroundResource(R.drawable.hobby_normal_bg);
        }else{
            viewHold.tv_name.setBackgroundResource(R.drawable.hobby_checked_bg);
        }
        viewHold.tv_name.setText(bean.getTitle());
        // The listener is replaced on each getView so it closes over the bean and position now
        // shown in this possibly recycled view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle the selection flag and report it to the hosting context
                if (bean.getIsSelect().equals("0")) {
                    bean.setIsSelect("1");
                } else {
                    bean.setIsSelect("0");
                }
                // The redraw repaints backgrounds from the new flag; the following cast throws
                // ClassCastException unless the context implements OnSelectHobbyCurrentCallback,
                // and the flag is already toggled when that callback runs.
                notifyDataSetChanged();
                ((OnSelectHobbyCurrentCallback) context).onSelectCurrent(position,bean.getTitle(),bean.getId());
            }
        });
        return convertView;
    }

    private static class ViewHold {
        private TextView tv_name;
    }
}
