/*
 * ListView whose measured height is the sum of all its rows, for nesting inside a ScrollView; the
 * list itself then has nothing left to scroll.
 */
package com.torravan.chatuidemo.babaui.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可以放在 ScrollView 里的 ListView：测量时展开全部条目，高度等于所有行之和
 */
public class ListViewForScrollView extends ListView {

    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度给一个足够大的 AT_MOST，ListView 便会测量所有子项
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec passes through unchanged, so only the height is expanded.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
