/*
 * Makes an Activity's status bar transparent and lets the layout draw underneath it.
 * with(activity) only wraps the Activity; init() then applies the window flags that fit the
 * running API level.
 */
package com.torravan.chatuidemo.babaui.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：状态栏透明，页面内容延伸到状态栏下面。
 * 用法：StatusBarUtils.with(activity).init();
 */
public class StatusBarUtils {
	private Activity activity;

	private StatusBarUtils(Activity activity) {
		this.activity = activity;
	}

	public static StatusBarUtils with(Activity activity) {
		return new StatusBarUtils(activity);
	}

	public void init() {
		Window window = activity.getWindow();
		// On Lollipop and later the translucent flag is cleared and the bar is painted transparent
		// instead, while LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the content extend under it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
