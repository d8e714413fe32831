/*
 * Popup list for picking one value. It inflates pop_spiner_window and binds list to an
 * ArrayAdapter that writes each element's toString() into spiner_item_tv of item_spiner. Row
 * clicks go straight to the caller's clickListener. The popup neither dismisses itself on a click
 * nor records the choice, so that listener has to do both using the position it receives.
 */
package com.torravan.chatuidemo.babaui.weiget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torravan.chatuidemo.R;

import java.util.List;

/**
 * 下拉选择框：在锚点 View 下方弹出一个列表（每行显示 toString()），点击行交给调用方的 OnItemClickListener。
 * 点击外部或返回键关闭。
 */
public class SpinerPopWindow<T> extends PopupWindow {
    private ListView mListView;
    private ArrayAdapter<T> mAdapter;

    public SpinerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener clickListener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_spiner_window, null);
        setContentView(view);
        // Width wraps the widest row rather than matching the screen.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The background drawable is what lets an outside touch or the back key close the popup.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        mListView = (ListView) view.findViewById(R.id.spiner_listview);
        mAdapter = new ArrayAdapter<>(context, R.layout.item_spiner, R.id.spiner_item_tv, list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(clickListener);
    }
}
