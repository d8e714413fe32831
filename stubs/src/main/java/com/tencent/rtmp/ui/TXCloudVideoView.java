/*
 * Stand-in for the Tencent LiteAV player's TXCloudVideoView (the SDK is not served by any registry here):
 * the area the player stand-in plays into; it decodes no video and shows a dark background.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** Nothing is rendered, so there is nothing to resume. */
    public void onResume() {
    }

    public void onPause() {
    }

    /** The debug overlay of the player's status is not shown. */
    public void setLogText(Bundle status, Bundle event, int eventId) {
    }
}
