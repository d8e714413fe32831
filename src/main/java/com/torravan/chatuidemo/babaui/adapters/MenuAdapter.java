/*
 * List adapter for a column of category names in which the row at selectItem is highlighted.
 * Callers change the highlight with setSelectItem and then refresh the list, because the setter
 * only stores the index. Rows are recycled through a holder kept in the view's tag.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torravan.chatuidemo.R;

import java.util.List;

/**
 * 左侧分类菜单：每行一个分类名，选中行白底、主题色文字
 */
public class MenuAdapter extends BaseAdapter {

    private Context context;
    private List<String> menuList;
    /**
     * Index of the highlighted row; it starts at 0, so the first category is highlighted before
     * any tap.
     */
    private int selectItem = 0;

    public MenuAdapter(Context context, List<String> menuList) {
        this.context = context;
        this.menuList = menuList;
    }

    @Override
    public int getCount() {
        return menuList == null ? 0 : menuList.size();
    }

    @Override
    public Object getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectItem(int selectItem) {
        // Only stores the index, so the colours change on the next getView pass, for example after
        // notifyDataSetChanged.
        this.selectItem = selectItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        // A recycled row already carries its holder in the tag, so only new rows are inflated and
        // looked up.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_menu, null);
            viewHold = new ViewHold();
            viewHold.item_name = (TextView) convertView.findViewById(R.id.item_name);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        viewHold.item_name.setText(menuList.get(position));
        // Both branches set both the background and the text colour, because a recycled row may
        // still show the colours of the row it last displayed.
        if (position == selectItem) {
            viewHold.item_name.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHold.item_name.setTextColor(context.getResources().getColor(R.color.theme_color));
        } else {
            viewHold.item_name.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
            viewHold.item_name.setTextColor(context.getResources().getColor(R.color.black));
        }
        return convertView;
    }

    private static class ViewHold {
        private TextView item_name;
    }
}
