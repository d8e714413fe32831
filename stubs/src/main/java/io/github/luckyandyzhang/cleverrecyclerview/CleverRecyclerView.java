/*
 * Stand-in for the CleverRecyclerView library (not served by any registry here): a RecyclerView
 * that installs its own vertical LinearLayoutManager (the app sets none) and snaps one row into
 * place like a page when a scroll ends.
 */
package io.github.luckyandyzhang.cleverrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CleverRecyclerView extends RecyclerView {

    public CleverRecyclerView(Context context) {
        this(context, null);
    }

    public CleverRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CleverRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        }
        new PagerSnapHelper().attachToRecyclerView(this);
    }
}
