package com.torravan.chatuidemo.ui;

/**
 * 语音通话页面(开屏页据此判断是否在通话中)
 */
public class VoiceCallActivity extends BaseActivity {
}
