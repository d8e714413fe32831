/*
 * Shows one row per hobby group: a title line above a nested grid of that group's second-level
 * entries. Each bind builds a fresh HobbyContentItemAdapter for the row's entries and attaches it
 * to the row's grid. Because of this, a recycled row always shows the entries of its current group
 * rather than those of the group it last showed.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.bean.MenuBean;
import com.torravan.chatuidemo.babaui.weiget.GridViewForScrollView;

import java.util.List;

public class MenuItemAdapter extends BaseAdapter {

    private Context context;
    private List<MenuBean.HobbieslistBean> hobbyDatas;

    public MenuItemAdapter(Context context, List<MenuBean.HobbieslistBean> hobbyDatas) {
        this.context = context;
        this.hobbyDatas = hobbyDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row without data.
        if (hobbyDatas != null) {
            return hobbyDatas.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return hobbyDatas.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHold viewHold;
        // hobbyDatas must be non-null here.
        final MenuBean.HobbieslistBean menuBean = hobbyDatas.get(i);
        List<MenuBean.HobbieslistBean.SecondlistBean> secondlist = menuBean.getSecondlist();


        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_menu_item, null);
            viewHold = new ViewHold();
            viewHold.gridView = (GridViewForScrollView) convertView.findViewById(R.id.gridView);
            viewHold.blank = (TextView) convertView.findViewById(R.id.blank);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // A new adapter per bind keeps no state between rows; secondlist is passed on exactly as
        // getSecondlist returns it.
        HobbyContentItemAdapter hobbyContentItemAdapter = new HobbyContentItemAdapter(context,secondlist);
        viewHold.blank.setText(menuBean.getTitle());
        viewHold.gridView.setAdapter(hobbyContentItemAdapter);

        return convertView;
    }

    private static class ViewHold {
        private GridViewForScrollView gridView;
        private TextView blank;
    }

}
