/*
 * Stand-in for EaseUI's EaseSwitchButton (the EaseUI library is not served by any registry here):
 * an on/off switch drawn as a rounded track with a white knob, knob right and track red when open,
 * knob left and track grey when closed. A click does not toggle it: its owner calls
 * openSwitch()/closeSwitch().
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class EaseSwitchButton extends FrameLayout {
    private static final int COLOR_OPEN = Color.parseColor("#FF665C");
    private static final int COLOR_CLOSED = Color.parseColor("#E1E1E1");

    private final GradientDrawable track = new GradientDrawable();
    private final View knob;
    private boolean open;

    public EaseSwitchButton(Context context) {
        this(context, null);
    }

    public EaseSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        int height = (int) (28 * density);
        int margin = (int) (2 * density);
        setMinimumWidth((int) (50 * density));
        setMinimumHeight(height);
        track.setCornerRadius(height / 2f);
        setBackground(track);

        GradientDrawable knobShape = new GradientDrawable();
        knobShape.setShape(GradientDrawable.OVAL);
        knobShape.setColor(Color.WHITE);
        knob = new View(context);
        knob.setBackground(knobShape);
        LayoutParams lp = new LayoutParams(height - 2 * margin, height - 2 * margin);
        lp.setMargins(margin, margin, margin, margin);
        addView(knob, lp);
        show();
    }

    public void openSwitch() {
        open = true;
        show();
    }

    public void closeSwitch() {
        open = false;
        show();
    }

    public boolean isSwitchOpen() {
        return open;
    }

    private void show() {
        track.setColor(open ? COLOR_OPEN : COLOR_CLOSED);
        LayoutParams lp = (LayoutParams) knob.getLayoutParams();
        lp.gravity = Gravity.CENTER_VERTICAL | (open ? Gravity.RIGHT : Gravity.LEFT);
        knob.setLayoutParams(lp);
        invalidate();
    }
}
