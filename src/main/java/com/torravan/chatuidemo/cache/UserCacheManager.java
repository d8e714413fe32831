/*
 * Static helpers over the users table of DemoDBManager, one row per chat user name. save inserts
 * or replaces a whole row. update changes one column of the row for the signed-in user name taken
 * from DemoHelper. get reads one column of one row and closes the cursor before returning. Each
 * call opens the database through DemoDBManager.getDatabase and runs on the calling thread.
 */
package com.torravan.chatuidemo.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torravan.chatuidemo.DemoHelper;
import com.torravan.chatuidemo.db.DemoDBManager;

/**
 * 聊天用户信息缓存(环信用户名 -> 昵称、头像、用户 id)
 */
public class UserCacheManager {

	public static void save(String hxUsername, String nickname, String avatarUrl, String userId) {
		ContentValues values = new ContentValues();
		values.put("hx_username", hxUsername);
		values.put("nickname", nickname);
		values.put("avatar", avatarUrl);
		values.put("userid", userId);
		// The user name is the primary key, so saving the same name again replaces the whole row;
		// a null argument is stored as NULL.
		DemoDBManager.getInstance().getDatabase().insertWithOnConflict("users", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static void updateMyNick(String nickname) {
		update("nickname", nickname);
	}

	public static void updateMyAvatar(String avatarUrl) {
		update("avatar", avatarUrl);
	}

	/** 昵称,未缓存时为用户名 */
	public static String getNick(String hxUsername) {
		String nick = get(hxUsername, "nickname");
		return nick == null ? hxUsername : nick;
	}

	public static String getAvatar(String hxUsername) {
		return get(hxUsername, "avatar");
	}

	public static String getUserId(String hxUsername) {
		return get(hxUsername, "userid");
	}

	private static void update(String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		// Matches the signed-in user's row only; if that user was never saved, no row changes.
		DemoDBManager.getInstance().getDatabase().update("users", values, "hx_username = ?",
				new String[]{DemoHelper.getInstance().getCurrentUserName()});
	}

	private static String get(String hxUsername, String column) {
		Cursor cursor = DemoDBManager.getInstance().getDatabase().query("users", new String[]{column},
				"hx_username = ?", new String[]{hxUsername}, null, null, null);
		try {
			// Returns null both when no row exists and when the stored value is NULL, which
			// getNick then replaces with the user name.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
