/*
 * Wraps the chat client for the rest of the app. init must run first, because every other method
 * uses the stored application context. The current chat user name lives in the private
 * "demo_helper" preferences. logout clears that name and the saved user id once the chat client
 * reports success. The profile manager caches the user's nickname and avatar under that name, and
 * the notifier reads nicknames back from the same cache.
 */
package com.torravan.chatuidemo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torravan.chatuidemo.babaui.constant.CommonSettingProvider;
import com.torravan.chatuidemo.babaui.network.Api;
import com.torravan.chatuidemo.babaui.utils.JsonUtil;
import com.torravan.chatuidemo.cache.UserCacheManager;
import com.torravan.chatuidemo.utils.EMNotificationManager;

import java.util.Map;

/**
 * 聊天与登录状态的帮助类
 */
public class DemoHelper {

	private static DemoHelper instance;

	private Context appContext;
	private Handler handler;
	private final UserProfileManager userProfileManager = new UserProfileManager();
	private final Notifier notifier = new Notifier();

	/**
	 * Lazily created under the class lock, so concurrent first calls share one instance.
	 */
	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	/** 初始化聊天 */
	public void init(Context context) {
		// Keeps the application context rather than the caller's, so the helper can outlive any
		// activity that passed it in.
		appContext = context.getApplicationContext();
		EMClient.getInstance().init(appContext);
	}

	public void initHandler(Looper looper) {
		handler = new Handler(looper);
	}

	/** 是否已登录聊天 */
	public boolean isLoggedIn() {
		return EMClient.getInstance().isLoggedInBefore();
	}

	/** 当前聊天用户名 */
	public void setCurrentUserName(String username) {
		// commit writes synchronously, so a following getCurrentUserName sees the new value; the
		// empty string is also what the getter returns when nothing was stored.
		appContext.getSharedPreferences("demo_helper", Context.MODE_PRIVATE).edit()
				.putString("current_user", username).commit();
	}

	public String getCurrentUserName() {
		return appContext.getSharedPreferences("demo_helper", Context.MODE_PRIVATE).getString("current_user", "");
	}

	/**
	 * 退出登录:聊天退出,清除当前用户
	 */
	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		// Local state is cleared only in onSuccess; on error the saved user id and name are left
		// unchanged. A null callback is allowed and simply skipped.
		EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {

			@Override
			public void onSuccess() {
				DemoApplication.getInstance().userid = "";
				CommonSettingProvider.setUserId(appContext, "");
				setCurrentUserName("");
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}

			@Override
			public void onError(int code, String error) {
				if (callback != null) {
					callback.onError(code, error);
				}
			}
		});
	}

	public UserProfileManager getUserProfileManager() {
		return userProfileManager;
	}

	public Notifier getNotifier() {
		return notifier;
	}

	/**
	 * 当前用户资料
	 */
	public class UserProfileManager {

		/** 从服务器取当前用户的昵称和头像,存入缓存 */
		public void asyncGetCurrentUserInfo() {
			// Read once before the request, so the id sent to the server and the id written to the
			// cache are the same value.
			final String userid = CommonSettingProvider.getUserId(appContext);
			new Api(appContext, new RequestCallBack<Object>() {
				@Override
				public void onSuccess(ResponseInfo<Object> responseInfo) {
					Map<String, Object> map = JsonUtil.jsonToMap((String) responseInfo.result);
					// Only an empty "error" string counts as success; a missing key yields "null"
					// and the response is ignored.
					if ((map.get("error") + "").equals("")) {
						Map<String, Object> userinfo = (Map<String, Object>) map.get("userinfo");
						DemoApplication.currentUserNick = userinfo.get("nickname") + "";
						// Keyed by the chat user name, the same kind of key Notifier passes in
						// from message.getFrom().
						UserCacheManager.save(getCurrentUserName(), userinfo.get("nickname") + "",
								userinfo.get("avatar") + "", userid);
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
				}
			}).getUserInfo(userid, userid);
		}
	}

	/**
	 * 新消息提醒
	 */
	public class Notifier {

		public void onNewMsg(EMMessage message) {
			String nick = UserCacheManager.getNick(message.getFrom());
			// Builds one notification line, "nickname: body text", per message.
			EMNotificationManager.getInstance(appContext).sendNotification(
					nick + ": " + message.getBody().getMessage());
		}
	}
}
