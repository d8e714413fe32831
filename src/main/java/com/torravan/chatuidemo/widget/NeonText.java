/*
 * A TextView that draws an unshifted shadow in the text's own color to form a glow; the shadow is
 * reapplied whenever setTextColor(int) is called.
 */
package com.torravan.chatuidemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 霓虹灯效果的文字：文字外围带一圈与文字同色的光晕
 */
public class NeonText extends TextView {
    private float mGlowRadius;

    public NeonText(Context context) {
        this(context, null);
    }

    public NeonText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NeonText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 4dp converted to pixels, e.g. 8px at density 2.0; it must be set before glow reads it.
        mGlowRadius = 4 * context.getResources().getDisplayMetrics().density;
        glow(getCurrentTextColor());
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        glow(color);
    }

    // 光晕颜色跟随文字颜色
    private void glow(int color) {
        setShadowLayer(mGlowRadius, 0, 0, color);
    }
}
