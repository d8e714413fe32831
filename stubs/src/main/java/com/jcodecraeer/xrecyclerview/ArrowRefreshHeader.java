/*
 * Stand-in for XRecyclerView's ArrowRefreshHeader (the library is not served by any registry here):
 * the row above the list that shows the pull / refreshing state as an arrow and hint texts, and
 * takes no height while idle.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ArrowRefreshHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    private final LinearLayout content;
    private final ImageView arrow;
    private final TextView statusText;
    private final TextView timeText;
    private boolean refreshTimeVisible;
    private long lastRefreshTime;
    private int state = STATE_NORMAL;

    public ArrowRefreshHeader(Context context) {
        this(context, null);
    }

    public ArrowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        content.setOrientation(HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        arrow = new ImageView(context);
        content.addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(pad, 0, 0, 0);
        statusText = new TextView(context);
        timeText = new TextView(context);
        texts.addView(statusText);
        texts.addView(timeText);
        content.addView(texts);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setState(STATE_NORMAL);
    }

    public void setArrowImageView(int resid) {
        arrow.setImageResource(resid);
    }

    public void setRefreshTimeVisible(boolean show) {
        refreshTimeVisible = show;
        setState(state);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                statusText.setText("释放立即刷新");
                break;
            case STATE_REFRESHING:
                statusText.setText("正在刷新...");
                break;
            default:
                statusText.setText("下拉刷新");
                break;
        }
        arrow.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
        arrow.setRotation(state == STATE_RELEASE_TO_REFRESH ? 180 : 0);
        if (refreshTimeVisible && lastRefreshTime > 0) {
            timeText.setText("上次更新时间：" + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(lastRefreshTime)));
            timeText.setVisibility(View.VISIBLE);
        } else {
            timeText.setVisibility(View.GONE);
        }
        content.setVisibility(state == STATE_NORMAL || state == STATE_DONE ? View.GONE : View.VISIBLE);
    }

    public void refreshComplete() {
        lastRefreshTime = System.currentTimeMillis();
        setState(STATE_DONE);
    }
}
