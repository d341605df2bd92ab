/*
 * Keeps download progress in a SQLite table, one row per audio file keyed by url. A single Dao per
 * application context owns one SQLiteOpenHelper, which creates the table on first open. Callers
 * check isHasInfors before saveInfo, then change the completed size with updataInfos and remove
 * the row with delete.
 */
package com.jaltarex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltarex.bean.DownloadInfo;

/**
 * 下载记录的数据库操作，每个音频文件（以 url 区分）一条记录
 */
public class Dao {

	private static final String DB_NAME = "download.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "download_info";

	private static Dao instance;

	private final Context appContext;
	private final DBHelper helper;

	private Dao(Context appContext) {
		this.appContext = appContext;
		helper = new DBHelper(appContext);
	}

	/**
	 * One instance per application object (a process has exactly one).
	 */
	public static synchronized Dao getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// A different application context rebuilds the Dao; with one Application per process the
		// first instance is kept.
		if (instance == null || instance.appContext != appContext) {
			instance = new Dao(appContext);
		}
		return instance;
	}

	/**
	 * 该 url 还没有下载记录时返回 true
	 */
	public boolean isHasInfors(String urlstr) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// COUNT(*) always yields one row, so the result rests on the count: 0 gives true, 1 or
		// more gives false.
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE url=?",
				new String[] { urlstr });
		try {
			return !cursor.moveToFirst() || cursor.getInt(0) == 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 保存一条下载记录
	 */
	public void saveInfo(DownloadInfo info) {
		ContentValues values = new ContentValues();
		values.put("file_id", info.getId());
		values.put("name", info.getName());
		values.put("file_size", info.getFileSize());
		values.put("compelete_size", info.getCompeleteSize());
		values.put("url", info.getUrl());
		values.put("list_url", info.getListUrl());
		// The url column has no unique constraint, so saving twice for one url stores two rows.
		helper.getWritableDatabase().insert(TABLE, null, values);
	}

	/**
	 * 读取该 url 的下载记录，没有时返回 null
	 */
	public DownloadInfo getInfo(String urlstr) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(TABLE, new String[] { "file_id", "name",
				"file_size", "compelete_size", "url", "list_url" }, "url=?",
				new String[] { urlstr }, null, null, null);
		try {
			// Only the first matching row is read; indexes 0 to 5 follow the order of the
			// projection above.
			if (cursor.moveToFirst()) {
				return new DownloadInfo(cursor.getInt(0), cursor.getString(1),
						cursor.getInt(2), cursor.getInt(3), cursor.getString(4),
						cursor.getString(5));
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 更新该 url 已完成的大小
	 */
	public void updataInfos(int compeleteSize, String urlstr) {
		ContentValues values = new ContentValues();
		values.put("compelete_size", compeleteSize);
		// Changes every row with this url; a url with no row inserts nothing.
		helper.getWritableDatabase().update(TABLE, values, "url=?",
				new String[] { urlstr });
	}

	/**
	 * 删除该 url 的下载记录
	 */
	public void delete(String url) {
		helper.getWritableDatabase().delete(TABLE, "url=?", new String[] { url });
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, file_id INTEGER,"
					+ " name TEXT, file_size INTEGER, compelete_size INTEGER,"
					+ " url TEXT, list_url TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
