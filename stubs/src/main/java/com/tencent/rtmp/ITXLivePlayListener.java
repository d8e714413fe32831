/*
 * Stand-in for the Tencent LiteAV player's ITXLivePlayListener (the SDK is not served by any registry here):
 * the player's events, on the main thread.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
