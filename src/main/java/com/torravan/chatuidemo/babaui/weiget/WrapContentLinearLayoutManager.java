/*
 * Vertical LinearLayoutManager that catches IndexOutOfBoundsException during child layout and logs
 * it under the tag WrapContentLLM, so that layout pass ends early instead of crashing.
 */
package com.torravan.chatuidemo.babaui.weiget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * LinearLayoutManager 的包装：列表数据在刷新/加载更多时被替换，RecyclerView 偶尔会在布局时
 * 抛出 "Inconsistency detected" 的 IndexOutOfBoundsException，这里捕获后跳过这一次布局。
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapContentLLM", "onLayoutChildren: " + e.getMessage());
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false makes RecyclerView skip predictive item animations and their pre-layout
        // pass.
        return false;
    }
}
