package com.torravan.chatuidemo.babaui.interfaces;

/**
 * 主页面切换到某个 tab 时通知该页刷新
 */
public interface OnCurrentCallback {
    void onCurrent();
}
