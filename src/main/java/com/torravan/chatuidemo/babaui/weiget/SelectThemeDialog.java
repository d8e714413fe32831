/*
 * Dialog in DialogStyle that lists topiclist through VideoSelectThemeAdapter. Its views are built
 * in onCreate, which runs when the dialog is first shown. Both click handlers read the listener
 * fields at click time, so the listeners can be set before or after show. Picking a row only
 * reports its position; the dialog stays open until a listener closes it.
 */
package com.torravan.chatuidemo.babaui.weiget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torravan.chatuidemo.R;
import com.torravan.chatuidemo.babaui.adapters.VideoSelectThemeAdapter;

import java.util.List;
import java.util.Map;

/**
 * 发布时选择话题的对话框：列出话题（标题 + 围观人数），点中一项回调 OnItemSelectListener，
 * 点右上角关闭按钮（close_img）回调 OnInteractionListener。
 */
public class SelectThemeDialog extends Dialog {
    private Activity activity;
    /**
     * Handed to the adapter in onCreate; the position passed to onItemSelect is a row of the list
     * built from it.
     */
    private List<Map<String, Object>> topiclist;
    private OnItemSelectListener mItemSelectListener;
    private OnInteractionListener mListener;

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    public interface OnInteractionListener {
        void onInteractionListener(View v);
    }

    public SelectThemeDialog(Activity activity, List<Map<String, Object>> topiclist) {
        super(activity, R.style.DialogStyle);
        this.activity = activity;
        this.topiclist = topiclist;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.mItemSelectListener = listener;
    }

    public void setmListener(OnInteractionListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_theme);
        Window window = getWindow();
        // Width is 85% of the screen width, truncated: a 1080 px wide screen gives 918 px.
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85);
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        ListView listView = (ListView) findViewById(R.id.select_theme_listview);
        listView.setAdapter(new VideoSelectThemeAdapter(activity, topiclist));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemSelectListener != null) {
                    mItemSelectListener.onItemSelect(position);
                }
            }
        });
        findViewById(R.id.close_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the close button does not dismiss; the listener must call
                // dismiss itself.
                if (mListener != null) {
                    mListener.onInteractionListener(v);
                } else {
                    dismiss();
                }
            }
        });
    }
}
