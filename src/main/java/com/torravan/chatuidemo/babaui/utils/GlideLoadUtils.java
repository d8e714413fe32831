/*
 * Loads an image URL into an ImageView through Glide, placing defaultImage both while loading and
 * on error. Callers reach one lazily created shared instance through getInstance. When the
 * Activity is null, finishing or destroyed, the load is skipped and only a log line is written.
 */
package com.torravan.chatuidemo.babaui.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Glide 加载图片的封装：Activity 已经关闭或销毁时不再加载（否则 Glide 会抛异常）
 */
public class GlideLoadUtils {
	private static final String TAG = "GlideLoadUtils";
	private static GlideLoadUtils instance;

	private GlideLoadUtils() {
	}

	/**
	 * Synchronized so that two threads calling at the same moment cannot both see null and each
	 * create an instance.
	 */
	public static synchronized GlideLoadUtils getInstance() {
		if (instance == null) {
			instance = new GlideLoadUtils();
		}
		return instance;
	}

	/**
	 * 加载 url 到 imageView，加载中和失败时显示 defaultImage
	 */
	public void glideLoad(Activity activity, String url, ImageView imageView, int defaultImage) {
		if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
			Glide.with(activity).load(url).placeholder(defaultImage).error(defaultImage).into(imageView);
		} else {
			Log.i(TAG, "Picture loading failed, activity is destroyed");
		}
	}
}
