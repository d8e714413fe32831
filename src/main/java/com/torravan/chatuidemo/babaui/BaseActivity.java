package com.torravan.chatuidemo.babaui;

import android.support.v4.app.FragmentActivity;

/**
 * 页面基类
 */
public class BaseActivity extends FragmentActivity {
}
