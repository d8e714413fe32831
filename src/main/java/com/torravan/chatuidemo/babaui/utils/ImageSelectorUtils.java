/*
 * Starts ImageSelectorActivity for a result, passing the single-select mode and the multi-select
 * cap as intent extras. The caller then reads the chosen paths back in onActivityResult under
 * SELECT_RESULT.
 */
package com.torravan.chatuidemo.babaui.utils;

import android.app.Activity;
import android.content.Intent;

import com.torravan.chatuidemo.babaui.activitys.ImageSelectorActivity;

/**
 * 打开本地图片选择页。选择结果在 onActivityResult 的 data 里：
 * ArrayList<String>（图片文件路径）放在 "select_result"（ImageSelectorUtils.SELECT_RESULT）。
 */
public class ImageSelectorUtils {

	/**
	 * Reuses the activity's own key, so the name callers read is the same one the activity writes.
	 */
	public static final String SELECT_RESULT = ImageSelectorActivity.SELECT_RESULT;

	/**
	 * @param isSingle       是否单选（单选时点一张就返回）
	 * @param maxSelectCount 多选时最多能选几张
	 */
	public static void openPhoto(Activity activity, int requestCode, boolean isSingle, int maxSelectCount) {
		Intent intent = new Intent(activity, ImageSelectorActivity.class);
		intent.putExtra(ImageSelectorActivity.EXTRA_IS_SINGLE, isSingle);
		intent.putExtra(ImageSelectorActivity.EXTRA_MAX_SELECT_COUNT, maxSelectCount);
		activity.startActivityForResult(intent, requestCode);
	}
}
