/*
 * Holds the app-wide singleton, the current user's id and nickname, and the last known location.
 * onCreate publishes the instance, restores the saved user id and nickname, then initialises the
 * chat helper.
 */
package com.torravan.chatuidemo;

import android.app.Application;

import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;

public class DemoApplication extends Application {

	/** 当前用户昵称 */
	public static String currentUserNick = "";

	private static DemoApplication instance;

	/** 当前用户 id */
	public String userid;
	/** 当前位置 */
	public String longitudeStr;
	public String latitudeStr;
	public String city;

	public static DemoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 恢复上次登录的用户
		userid = CommonSettingProvider.getUserId(this);
		currentUserNick = CommonSettingProvider.getNickName(this);
		DemoHelper.getInstance().init(this);
	}
}
