/*
 * Shows messages through one static Toast with a custom layout that is reused across calls, so a
 * new message replaces the text of the current toast. Overloads resolve string resources or run
 * String.format, then call show(Context, CharSequence, int); with a null context each overload
 * does nothing. If building or showing the custom toast throws, the shared toast is cleared and a
 * plain system toast is shown.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easeui.R;

public class  ToastUtils {
    /**
     * mToast and mTvMsg are set together on first use, and the reuse branch depends on mTvMsg
     * being set whenever mToast is.
     */
    private static Toast mToast;
    private static TextView mTvMsg;

    public static void show(final Context ctx, final int text) {
        if (ctx != null)
            show(ctx, ctx.getResources().getText(text), Toast.LENGTH_SHORT);
    }

    /**
     * A call with a resource id and one int binds here, not to the varargs overload, because Java
     * prefers fixed arity.
     */
    public static void show(final Context ctx, final int text,
                            final int duration) {
        if (ctx != null)
            show(ctx, ctx.getResources().getText(text), duration);
    }

    public static void show(final Context ctx, final CharSequence text) {
        if (ctx != null)
            show(ctx, text, Toast.LENGTH_SHORT);
    }

    /**
     * 带格式的文本
     *
     * @param ctx
     * @param resId
     * @param formatArgs
     */
    public static void show(Context ctx, int resId, final Object... formatArgs) {
        if (ctx != null)
            show(ctx, String.format(ctx.getResources().getString(resId), formatArgs), Toast.LENGTH_SHORT);
    }

    /**
     * For example, resString "Sent %s" with the argument "rose" shows "Sent rose".
     */
    public static void show(Context ctx, String resString, final Object... formatArgs) {
        if (ctx != null)
            show(ctx, String.format(resString, formatArgs), Toast.LENGTH_SHORT);
    }

    /**
     * 带格式的文本
     *
     * @param ctx
     * @param resId
     * @param duration
     */
    public static void show(Context ctx, int resId, final int duration, final Object... formatArgs) {
        if (ctx != null)
            show(ctx, String.format(ctx.getResources().getString(resId), formatArgs), duration);
    }

    public static void show(Context ctx, String resString, final int duration, final Object... formatArgs) {
        if (ctx != null)
            show(ctx, String.format(resString, formatArgs), duration);

    }

    public static void show(final Context ctx, final CharSequence text,
                            final int duration) {
        if (ctx == null)
            return;
        try {
            // The application context lets the static toast avoid holding on to an Activity.
            Context applicationContext = ctx.getApplicationContext();
            if (mToast == null) {
                mToast = new Toast(applicationContext);
                View view = LayoutInflater.from(applicationContext).inflate(R.layout.widget_toast, null);
                mTvMsg = (TextView) view.findViewById(R.id.tvMsg);
                mTvMsg.setText(text);
                mToast = new Toast(applicationContext);
                mTvMsg.setCompoundDrawables(null, null, null, null);
                // The toast sits at the bottom of the screen, raised by the pixel size of the dp20
                // dimension.
                int dimensionPixelOffset = applicationContext.getResources().getDimensionPixelOffset(R.dimen.dp20);
                mToast.setGravity(Gravity.BOTTOM, 0, dimensionPixelOffset);
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.setView(view);
                mToast.show();
            } else {
                // On reuse only the message text changes and the existing view, gravity and
                // duration stay the same.
                mTvMsg.setCompoundDrawables(null, null, null, null);
                mTvMsg.setText(text);

            }
            mToast.show();
        } catch (Exception e) {
            e.printStackTrace();
            mToast = null;
            Toast.makeText(ctx, text, duration).show();
        }
    }
}
