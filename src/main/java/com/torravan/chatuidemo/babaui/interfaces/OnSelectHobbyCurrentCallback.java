/*
 * Callback that receives the list position, title and id of the hobby the user toggled.
 */
package com.torravan.chatuidemo.babaui.interfaces;

/**
 * 兴趣爱好被点选（选中或取消）时回调给所在页面
 */
public interface OnSelectHobbyCurrentCallback {
    void onSelectCurrent(int position, String title, String id);
}
