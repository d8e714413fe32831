/*
 * Single-method callback that VideoFragment calls on the pager page that becomes current.
 */
package com.torravan.chatuidemo.babaui.interfaces;

/**
 * 视频翻页时通知成为当前页的视频页面（开始播放）
 */
public interface OnVideoCurrentCallback {
    void onCurrent();
}
