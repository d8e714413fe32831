/*
 * Builds a popup window of the given size with a drawable resource as its background. It is
 * focusable by default, and type 1 turns focus off while keeping it touchable.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class PopwindowUtils {

    public static PopupWindow getPopWindow(Context mContext,View  contentView,int w, int h, int background,int type) {
        PopupWindow pw = new PopupWindow(contentView, w, h);
        pw.setBackgroundDrawable(mContext.getResources().getDrawable(background));
        pw.setFocusable(true);
        pw.setOutsideTouchable(false);
        // Only type 1 changes the setup above; every other value leaves the popup focusable.
        if(type==1){
            pw.setFocusable(false);
            pw.setTouchable(true);
            pw.setOutsideTouchable(false);
        }
        pw.update();
        return pw;
    }
}
