/*
 * Shows each string of a fixed array as one text row in a ListView using item_hobby. A ViewHold
 * stored in the view tag lets recycled rows skip findViewById.
 */
package com.torravan.chatuidemo.babaui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torravan.chatuidemo.R;

public class HobbyAdapter extends BaseAdapter {

    private Context context;
    private String[] hobbyStr;
    private int selectItem = 0;

    public HobbyAdapter(Context context, String[] hobbyStr) {
        this.context = context;
        this.hobbyStr = hobbyStr;
    }

    @Override
    public int getCount() {
        // The array length sets the row count, so positions passed to getView stay inside the
        // array.
        return hobbyStr.length;
    }

    @Override
    public Object getItem(int position) {
        return hobbyStr.length;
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
        final String s = hobbyStr[position];
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_hobby, null);
            viewHold = new ViewHold();
            viewHold.item_tv = (TextView) convertView.findViewById(R.id.item_tv);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // Text is set on every call, whether the row was just inflated or recycled, so a reused
        // row never keeps its old string.
        viewHold.item_tv.setText(s);
        return convertView;
    }

    private static class ViewHold {
        private TextView item_tv;
    }
}
