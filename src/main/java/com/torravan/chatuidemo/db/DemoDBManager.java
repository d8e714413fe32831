/*
 * Single shared access point to the demo_user.db SQLite database, whose only table, users, maps a
 * chat user name to nickname, avatar and userid text. getDatabase creates the helper on first use
 * with the application context, and closeDB releases it. Both are synchronized on the one
 * instance, and a getDatabase call after closeDB opens the file again.
 */
package com.torravan.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torravan.chatuidemo.DemoApplication;

/**
 * 本地数据库:聊天用户的昵称、头像缓存
 */
public class DemoDBManager {

	private static DemoDBManager dbMgr = new DemoDBManager();
	private DbOpenHelper dbHelper;

	public static synchronized DemoDBManager getInstance() {
		return dbMgr;
	}

	public synchronized SQLiteDatabase getDatabase() {
		if (dbHelper == null) {
			dbHelper = new DbOpenHelper(DemoApplication.getInstance());
		}
		return dbHelper.getWritableDatabase();
	}

	/** 切换用户前关闭数据库 */
	public synchronized void closeDB() {
		if (dbHelper != null) {
			dbHelper.close();
			// Clearing the helper makes the next getDatabase build a new one and reopen the file.
			dbHelper = null;
		}
	}

	private static class DbOpenHelper extends SQLiteOpenHelper {

		DbOpenHelper(Context context) {
			super(context, "demo_user.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// hx_username as primary key is what lets UserCacheManager.save replace an existing
			// user's row.
			db.execSQL("CREATE TABLE users (hx_username TEXT PRIMARY KEY, nickname TEXT, avatar TEXT, userid TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
