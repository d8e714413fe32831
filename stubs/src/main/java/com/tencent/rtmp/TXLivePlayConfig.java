/*
 * Stand-in for the Tencent LiteAV player's TXLivePlayConfig (the SDK is not served by any registry here):
 * the app uses the default configuration, which has no settings in the player stand-in.
 */
package com.tencent.rtmp;

public class TXLivePlayConfig {
    public TXLivePlayConfig() {
    }
}
