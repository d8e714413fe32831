/*
 * Stand-in for the Tencent LiteAV player's TXLiveConstants (the SDK is not served by any registry here):
 * the event ids and event keys the player stand-in reports.
 */
package com.tencent.rtmp;

public class TXLiveConstants {
    /** Progress: EVT_PLAY_PROGRESS and EVT_PLAY_DURATION hold int seconds. */
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;

    public static final String EVT_PLAY_PROGRESS = "EVT_PLAY_PROGRESS";
    public static final String EVT_PLAY_DURATION = "EVT_PLAY_DURATION";
}
