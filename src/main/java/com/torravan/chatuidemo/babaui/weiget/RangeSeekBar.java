/*
 * View that draws a horizontal track with a highlighted segment between two round thumbs;
 * leftValue and rightValue stay within minValue..maxValue with left not above right. valueToX and
 * xToValue map values to pixels across a track inset by thumbRadius at each end. A touch down
 * picks the nearer thumb and claims the gesture from parents, later moves drag it, and each change
 * redraws and reports to the listener.
 */
package com.torravan.chatuidemo.babaui.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torravan.chatuidemo.R;

/**
 * 双滑块范围选择条。取值范围由布局属性 android:min / android:max 给出（默认 0 ~ 100），
 * 左右两个滑块分别表示所选区间的下限和上限，左滑块不能越过右滑块。
 * 拖动时回调 onRangeChanged(isFromUser = true)，setValue 时回调 isFromUser = false。
 */
public class RangeSeekBar extends View {

    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);

        void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

        void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
    }

    private float minValue = 0;
    private float maxValue = 100;
    /**
     * setValue swaps reversed inputs and moveThumb caps each thumb at the other, so leftValue
     * never exceeds rightValue.
     */
    private float leftValue;
    private float rightValue;

    private Paint trackPaint;
    private Paint rangePaint;
    private Paint thumbPaint;
    private Paint thumbBorderPaint;
    private float thumbRadius;
    private float trackHeight;

    /**
     * Set on ACTION_DOWN; MOVE and UP change nothing without it.
     */
    private boolean isTracking = false;
    private boolean isLeftTracking;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
            // Read as floats; without attrs the 0 to 100 defaults stay.
            minValue = t.getFloat(R.styleable.RangeSeekBar_android_min, minValue);
            maxValue = t.getFloat(R.styleable.RangeSeekBar_android_max, maxValue);
            t.recycle();
        }
        // Both thumbs start at the ends, so the whole range is selected at first.
        leftValue = minValue;
        rightValue = maxValue;

        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 11 * density;
        trackHeight = 3 * density;

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.gray_e1));
        trackPaint.setStrokeWidth(trackHeight);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);

        rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rangePaint.setColor(ContextCompat.getColor(context, R.color.theme_color));
        rangePaint.setStrokeWidth(trackHeight);
        rangePaint.setStrokeCap(Paint.Cap.ROUND);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(ContextCompat.getColor(context, R.color.white));
        thumbPaint.setStyle(Paint.Style.FILL);

        thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbBorderPaint.setColor(ContextCompat.getColor(context, R.color.theme_color));
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(2 * density);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置所选区间，超出取值范围的部分取范围的端点
     */
    public void setValue(float left, float right) {
        // Example: on 0 to 100, setValue(120, 30) clamps to (100, 30) and then swaps to left 30,
        // right 100; the listener is called even when the values did not change.
        left = clamp(left);
        right = clamp(right);
        if (left > right) {
            float tmp = left;
            left = right;
            right = tmp;
        }
        leftValue = left;
        rightValue = right;
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, false);
        }
    }

    private float clamp(float value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is one thumb diameter plus padding plus 4 px, e.g. 48 px at density 2 with no
        // padding; resolveSize lets the parent's spec limit it.
        int desiredHeight = (int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom() + 4);
        int height = resolveSize(desiredHeight, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private float trackLeft() {
        // Insetting by thumbRadius keeps a thumb at min or max fully inside the padding.
        return getPaddingLeft() + thumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float valueToX(float value) {
        // Avoids dividing by zero when min equals max; both thumbs then sit at the left end.
        if (maxValue == minValue) {
            return trackLeft();
        }
        // Example: range 0 to 100, track from 22 to 522 px, value 25 gives 22 + 0.25 * 500 = 147
        // px.
        return trackLeft() + (value - minValue) / (maxValue - minValue) * (trackRight() - trackLeft());
    }

    private float xToValue(float x) {
        // Inverse of valueToX, clamped so x before the track gives min and x past it gives max; a
        // width of 0 or less, as before layout, gives min. For the track above, x 147 gives 25.
        float width = trackRight() - trackLeft();
        if (width <= 0) {
            return minValue;
        }
        float percent = (x - trackLeft()) / width;
        percent = Math.max(0, Math.min(1, percent));
        return minValue + percent * (maxValue - minValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Vertical centre of the area inside the padding.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float lx = valueToX(leftValue);
        float rx = valueToX(rightValue);
        // Track first, then the range segment over it, then fill and border for each thumb, so the
        // thumbs cover the line ends.
        canvas.drawLine(trackLeft(), cy, trackRight(), cy, trackPaint);
        canvas.drawLine(lx, cy, rx, cy, rangePaint);
        canvas.drawCircle(lx, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(lx, cy, thumbRadius, thumbBorderPaint);
        canvas.drawCircle(rx, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(rx, cy, thumbRadius, thumbBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves the event unconsumed while the view is disabled.
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float lx = valueToX(leftValue);
                float rx = valueToX(rightValue);
                // 取离手指近的滑块；两个滑块重合时取还能移动的那个，都能移动时按在哪侧就取哪侧
                if (Math.abs(x - lx) == Math.abs(x - rx)) {
                    if (leftValue <= minValue) {
                        isLeftTracking = false;
                    } else if (rightValue >= maxValue) {
                        isLeftTracking = true;
                    } else {
                        isLeftTracking = x < lx;
                    }
                } else {
                    isLeftTracking = Math.abs(x - lx) < Math.abs(x - rx);
                }
                isTracking = true;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag; released again on UP or
                    // CANCEL.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, isLeftTracking);
                }
                // The down event itself moves the chosen thumb, so a tap jumps it to the finger.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isTracking) {
                    moveThumb(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isTracking) {
                    // The final x is applied before tracking ends and the stop callback runs.
                    moveThumb(x);
                    isTracking = false;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, isLeftTracking);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(float x) {
        float value = xToValue(x);
        if (isLeftTracking) {
            // Caps the left thumb at the right one so the thumbs can meet but not cross; an
            // unchanged value returns without redraw or callback.
            value = Math.min(value, rightValue);
            if (value == leftValue) return;
            leftValue = value;
        } else {
            // Mirror for the right thumb: it cannot go below leftValue.
            value = Math.max(value, leftValue);
            if (value == rightValue) return;
            rightValue = value;
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, true);
        }
    }
}
