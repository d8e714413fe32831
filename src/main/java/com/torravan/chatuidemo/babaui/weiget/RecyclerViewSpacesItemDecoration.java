/*
 * Item decoration that adds fixed spacing around every RecyclerView item, read from a map keyed by
 * the four public constants. getItemOffsets overwrites all four sides on each call through space,
 * which maps an absent key to 0.
 */
package com.torravan.chatuidemo.babaui.weiget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

/**
 * 设置 RecyclerView 每个条目四周的间距（px）
 * key：top_decoration、bottom_decoration、left_decoration、right_decoration，缺少的一边为 0
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {

    public static final String TOP_DECORATION = "top_decoration";
    public static final String BOTTOM_DECORATION = "bottom_decoration";
    public static final String LEFT_DECORATION = "left_decoration";
    public static final String RIGHT_DECORATION = "right_decoration";

    private HashMap<String, Integer> mSpaceValueMap;

    public RecyclerViewSpacesItemDecoration(HashMap<String, Integer> mSpaceValueMap) {
        // The map itself is stored rather than a copy, so later puts into it change the spacing
        // from the next layout pass.
        this.mSpaceValueMap = mSpaceValueMap;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = space(TOP_DECORATION);
        outRect.bottom = space(BOTTOM_DECORATION);
        outRect.left = space(LEFT_DECORATION);
        outRect.right = space(RIGHT_DECORATION);
    }

    private int space(String key) {
        Integer value = mSpaceValueMap.get(key);
        // Example: a map holding only top_decoration 10 yields insets left 0, top 10, right 0,
        // bottom 0.
        return value == null ? 0 : value;
    }
}
