/*
 * Scrolling picker column: a ScrollView wrapping one vertical LinearLayout with a TextView for
 * each entry of items, which is data (three copies when loop is on) padded with offset blank rows
 * at each end. itemHeight, measured from the first TextView created, drives the layout: onMeasure
 * fits exactly offset * 2 + 1 rows, refreshItemView colours the centre row and draw frames it with
 * two lines. When a touch ends, scrollerTask polls the scroll position every NEW_CHECK ms until it
 * stops changing, then settle snaps to the nearest row and reports it. setOffset and setLoop take
 * effect at the next setItems.
 */
package com.torravan.chatuidemo.babaui.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torravan.chatuidemo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直滚动的一列文字，停下后自动对齐到最近的一项，中间一项为选中项。
 * offset 为选中项上下各显示几项（共显示 offset * 2 + 1 项），列表首尾各补 offset 个空白项，
 * 使第一项和最后一项也能滚到中间。
 * 只有手指滑动停下后才回调 OnWheelViewListener，setSeletion 不回调。
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    public static final int OFF_SET_DEFAULT = 1;
    // 循环滚动时数据重复的份数，始终停在中间一份
    private static final int LOOP_COPIES = 3;
    /**
     * Polling interval in milliseconds between two scroll-position reads in scrollerTask.
     */
    private static final int NEW_CHECK = 50;

    private LinearLayout views;
    private List<String> data = new ArrayList<>();   // 原始数据
    private List<String> items = new ArrayList<>();  // 含首尾空白（和循环时的重复）的数据
    private int offset = OFF_SET_DEFAULT;
    private int displayItemCount;
    /**
     * The wheel is centred on this index when scrollY equals (selectedIndex - offset) *
     * itemHeight: offset 1, index 4 and itemHeight 40 give 120.
     */
    private int selectedIndex = OFF_SET_DEFAULT;     // 在 items 中的下标
    private boolean loop = false;

    private int initialY;
    private Runnable scrollerTask;
    /**
     * Zero until createView measures the first row; the scroll task, refreshItemView and draw skip
     * their row-based work while it is 0.
     */
    private int itemHeight = 0;
    private Paint linePaint;
    private int selectedColor;
    private int normalColor;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);

        selectedColor = ContextCompat.getColor(context, R.color.theme_color);
        normalColor = ContextCompat.getColor(context, R.color.text_gray);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(ContextCompat.getColor(context, R.color.gray_e1));
        linePaint.setStrokeWidth(dip2px(1));

        scrollerTask = new Runnable() {
            public void run() {
                if (itemHeight == 0) {
                    return;
                }
                int newY = getScrollY();
                // Equal reads 50 ms apart mean scrolling has stopped; otherwise the current
                // position is saved and the check is posted again.
                if (initialY - newY == 0) { // 已停止滚动
                    final int remainder = initialY % itemHeight;
                    final int divided = initialY / itemHeight;
                    // Rounds to the nearest row: itemHeight 40 and initialY 130 give divided 3,
                    // remainder 10, target 3; initialY 150 gives remainder 30, target 4. Exactly
                    // half (20) rounds down.
                    int target = remainder > itemHeight / 2 ? divided + 1 : divided;
                    settle(target);
                } else {
                    initialY = getScrollY();
                    postDelayed(scrollerTask, NEW_CHECK);
                }
            }
        };
    }

    public void setOffset(int offset) {
        // Only stored; the blank padding and the number of visible rows are rebuilt from it in
        // setItems.
        this.offset = offset;
    }

    /**
     * 是否循环滚动，在 setItems 之前设置
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setItems(List<String> list) {
        // Copied, so later changes to the caller's list do not alter data.
        data = new ArrayList<>(list);
        items = new ArrayList<>();
        int copies = loop ? LOOP_COPIES : 1;
        for (int c = 0; c < copies; c++) {
            items.addAll(data);
        }
        // 前面和后面补全
        for (int i = 0; i < offset; i++) {
            // Each pass adds one blank at both ends: offset 2 and data [a, b] give [blank, blank,
            // a, b, blank, blank].
            items.add(0, "");
            items.add("");
        }
        initData();
    }

    private void initData() {
        displayItemCount = offset * 2 + 1;
        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        // With loop on, the selection starts on the first entry of the middle copy: offset 1 and 5
        // data entries give index 6. Without loop it is offset, the first real entry.
        selectedIndex = offset + (loop ? data.size() : 0);
        // Colours the row centred at scroll 0; when layout later scrolls to selectedIndex,
        // onScrollChanged recolours.
        refreshItemView(0);
        requestLayout();
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = dip2px(10);
        tv.setPadding(padding, padding, padding, padding);
        // Every row uses the same text size, single line and padding, so the first measured height
        // stands for all rows; an unspecified spec gives the natural height.
        if (itemHeight == 0) {
            tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = tv.getMeasuredHeight();
        }
        return tv;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: offset 1 and itemHeight 40 give displayItemCount 3 and an exact height of 120
        // px, whatever the parent asked for.
        if (itemHeight > 0) {
            // 高度正好显示 displayItemCount 项
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * displayItemCount, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 首次布局完成前 scrollTo 会被截断为 0，布局后按选中项重新定位
        if (changed && itemHeight > 0 && getScrollY() != (selectedIndex - offset) * itemHeight) {
            scrollTo(0, (selectedIndex - offset) * itemHeight);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Recolours on every scroll step, so the highlight follows the row passing through the
        // centre during a drag or fling.
        refreshItemView(t);
    }

    // 中间（选中）一项高亮
    private void refreshItemView(int y) {
        if (itemHeight == 0) {
            return;
        }
        // Centre row: y 130, itemHeight 40 and offset 1 give 3 + 1 = 4, and remainder 10 keeps it
        // at 4; y 150 gives 5. This is the same rounding scrollerTask uses, so the highlighted row
        // is the one settle picks.
        int position = y / itemHeight + offset;
        int remainder = y % itemHeight;
        if (remainder > itemHeight / 2) {
            position = position + 1;
        }
        int childSize = views.getChildCount();
        for (int i = 0; i < childSize; i++) {
            TextView itemView = (TextView) views.getChildAt(i);
            itemView.setTextColor(position == i ? selectedColor : normalColor);
        }
    }

    /**
     * 停在 items 中第 target + offset 项（target 为滚动的行数）
     */
    private void settle(int target) {
        int index = target + offset;
        // 不能停在首尾的空白项上
        index = Math.max(offset, Math.min(index, items.size() - offset - 1));
        int realIndex = index - offset;
        if (loop && data.size() > 0) {
            // 回到中间一份的同一项，内容相同，看起来没有跳动
            realIndex = realIndex % data.size();
            index = offset + data.size() + realIndex;
            scrollTo(0, (index - offset) * itemHeight);
        } else {
            // Without loop the wheel glides to the snapped row.
            smoothScrollTo(0, (index - offset) * itemHeight);
        }
        selectedIndex = index;
        // With empty data, items holds only blanks, index clamps to offset and realIndex 0 is not
        // below size 0, so no callback is made.
        if (onWheelViewListener != null && realIndex < data.size()) {
            onWheelViewListener.onSelected(realIndex, data.get(realIndex));
        }
    }

    /**
     * 选中第 position 项（不回调监听）
     */
    public void setSeletion(int position) {
        // position indexes data; with loop on it is shifted into the middle copy.
        selectedIndex = position + offset + (loop ? data.size() : 0);
        final int p = selectedIndex - offset;
        // The posted scrollTo repeats the move after queued layout work, for calls made before the
        // view has its height.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, p * itemHeight);
            }
        });
        scrollTo(0, p * itemHeight);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    @Override
    public void fling(int velocityY) {
        // Fling speed is cut to a third, so 3000 px/s becomes 1000 and a swipe travels fewer rows
        // before scrollerTask snaps it.
        super.fling(velocityY / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Polling starts from the finger-up position; a fling keeps moving afterwards, and the
            // task keeps posting itself again until the position holds.
            initialY = getScrollY();
            postDelayed(scrollerTask, NEW_CHECK);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (itemHeight == 0) {
            return;
        }
        // 选中区域上下两条线，位置固定，不随内容滚动
        int width = getWidth();
        // getScrollY is added because the canvas is in content coordinates, which puts the lines
        // offset and offset + 1 rows below the visible top, around the centre row. They span the
        // middle two thirds: width 600 draws from 100 to 500.
        float top = getScrollY() + itemHeight * offset;
        float bottom = getScrollY() + itemHeight * (offset + 1);
        canvas.drawLine(width / 6f, top, width * 5 / 6f, top, linePaint);
        canvas.drawLine(width / 6f, bottom, width * 5 / 6f, bottom, linePaint);
    }

    private int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: density 2.75 and 1 dp give 2.75 + 0.5 = 3.25, cast to 3.
        return (int) (dpValue * scale + 0.5f);
    }
}
