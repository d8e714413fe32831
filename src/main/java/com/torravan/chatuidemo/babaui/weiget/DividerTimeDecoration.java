/*
 * RecyclerView decoration that draws a vertical timeline in a left margin reserved on every item.
 * getItemOffsets shifts each item right by mOffsetLeft. onDraw then draws, for each attached
 * child, a dot near its top in the middle of that margin, with line segments above and below the
 * dot. The segment above the first item and the one below the last are left out, and position 0
 * gets a larger theme-coloured dot.
 */
package com.torravan.chatuidemo.babaui.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torravan.chatuidemo.R;

/**
 * 时间轴分割线：在每个条目左侧留出一条竖向时间轴，并在条目顶部画一个圆点。
 * 第一条（最新的进度）的圆点用主题色并画大一些，其余用灰色。
 */
public class DividerTimeDecoration extends RecyclerView.ItemDecoration {
    private Paint mLinePaint;
    private Paint mDotPaint;
    private int mOffsetLeft;   // 条目左侧留给时间轴的宽度
    private int mNodeRadius;   // 圆点半径
    private int mNodeTop;      // 圆点圆心距条目顶部的距离
    private int mThemeColor;
    private int mGrayColor;

    public DividerTimeDecoration(Context context) {
        // Sizes are in dp times density; at density 2 the margin is 80 px, the radius 10 px, and
        // the dot centre 24 px below the item's top.
        float density = context.getResources().getDisplayMetrics().density;
        mOffsetLeft = (int) (40 * density);
        mNodeRadius = (int) (5 * density);
        mNodeTop = (int) (12 * density);
        mThemeColor = ContextCompat.getColor(context, R.color.theme_color);
        mGrayColor = ContextCompat.getColor(context, R.color.gray_e1);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(mGrayColor);
        // Math.max keeps the line at least 1 px wide even at densities below 1.
        mLinePaint.setStrokeWidth(Math.max(1, 1 * density));

        mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDotPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Overwrites whatever super set, so only the left inset remains.
        outRect.set(mOffsetLeft, 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        // itemCount is the full adapter size, so the last item is found by adapter position rather
        // than by on-screen order.
        int itemCount = state.getItemCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The child's left edge already sits after the inset, so subtracting half the inset
            // lands in the middle of the reserved strip.
            float centerX = child.getLeft() - mOffsetLeft / 2f;
            float centerY = child.getTop() + mNodeTop;

            // 圆点上方的轴线（第一条没有）
            if (position > 0) {
                c.drawLine(centerX, child.getTop(), centerX, centerY - mNodeRadius, mLinePaint);
            }
            // 圆点下方的轴线（最后一条没有）
            if (position < itemCount - 1) {
                c.drawLine(centerX, centerY + mNodeRadius, centerX, child.getBottom(), mLinePaint);
            }

            if (position == 0) {
                mDotPaint.setColor(mThemeColor);
                // The first dot uses 1.4 times the radius, e.g. 14 px at a 10 px radius.
                c.drawCircle(centerX, centerY, mNodeRadius * 1.4f, mDotPaint);
            } else {
                mDotPaint.setColor(mGrayColor);
                c.drawCircle(centerX, centerY, mNodeRadius, mDotPaint);
            }
        }
    }
}
