/*
 * ListView that reports the full height of its content so it can sit inside a ScrollView, which
 * then does all the scrolling.
 */
package com.torravan.chatuidemo.babaui.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在 ScrollView 中展示图片列表的 ListView：按内容撑开高度，不自己滚动
 */
public class AbListView extends ListView {

    public AbListView(Context context) {
        super(context);
    }

    public AbListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits in the size bits of a MeasureSpec; AT_MOST with that bound
        // makes ListView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
