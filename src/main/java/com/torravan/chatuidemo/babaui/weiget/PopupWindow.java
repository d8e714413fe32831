/*
 * Full-width menu that fills from just below an anchor view to the bottom of the window: an option
 * list over a dimming area. Tapping a row marks only that row selected, refreshes the adapter,
 * reports the position and dismisses. Every way of closing runs through one dismiss listener that
 * notifies OnToucherListener, so one callback sees each close.
 */
package com.torravan.chatuidemo.babaui.weiget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.adapters.PopwindowAdapter;

import java.util.List;
import java.util.Map;

/**
 * 排序/筛选弹出菜单：在锚点 View 的下方铺满屏幕，上面是选项列表，下面是半透明遮罩。
 * 列表数据为 {"subname": 选项名, "isSelected": Boolean}，点中的一项打勾并回调 OnItemClickListener；
 * 点遮罩、点外部或按返回键关闭，并回调 OnToucherListener。
 */
public class PopupWindow extends android.widget.PopupWindow {
    private Activity activity;
    /**
     * The same list goes to the adapter, and selection writes isSelected into the caller's own
     * maps.
     */
    private List<Map<String, Object>> list;
    private PopwindowAdapter adapter;
    private OnItemClickListener mItemClickListener;
    private OnToucherListener mTouchListener;

    public interface OnItemClickListener {
        void setOnItemClick(View v, int position);
    }

    public interface OnToucherListener {
        void setOnTouch();
    }

    public PopupWindow(Activity activity, List<Map<String, Object>> list) {
        super(activity);
        this.activity = activity;
        this.list = list;
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_window, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable and outside-touchable with a background drawable set, so the back key and taps
        // outside close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        ListView listView = (ListView) view.findViewById(R.id.pop_listview);
        adapter = new PopwindowAdapter(activity, list, "");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Example: with three rows and row 1 tapped, rows 0 and 2 get false and row 1 gets
                // true.
                for (int i = 0; i < PopupWindow.this.list.size(); i++) {
                    PopupWindow.this.list.get(i).put("isSelected", i == position);
                }
                adapter.notifyDataSetChanged();
                if (mItemClickListener != null) {
                    mItemClickListener.setOnItemClick(v, position);
                }
                // Dismissing here also fires the dismiss listener, so OnToucherListener is called
                // after the item callback.
                dismiss();
            }
        });
        view.findViewById(R.id.pop_bg_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 点遮罩、点外部、返回键和选中某项都会走到这里
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mTouchListener != null) {
                    mTouchListener.setOnTouch();
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnTouchListener(OnToucherListener listener) {
        this.mTouchListener = listener;
    }

    /**
     * 弹在 parent 的下方（y 为相对 parent 底部的偏移），高度到屏幕底部为止，parent 本身不被遮住
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The gravity argument is replaced by TOP | START. Example: an anchor at 200 px in the
        // window with height 100 and y 0 gives a top of 300; in a 1900 px decor the popup is 1600
        // px tall. If the height is 0 or less, the earlier height is kept.
        int[] location = new int[2];
        parent.getLocationInWindow(location);
        int top = location[1] + parent.getHeight() + y;
        View decor = activity.getWindow().getDecorView();
        int height = decor.getHeight() - top;
        if (height > 0) {
            setHeight(height);
        }
        super.showAtLocation(parent, Gravity.TOP | Gravity.START, x, top);
    }
}
