/*
 * Declares the notification table schema and lets SQLiteOpenHelper create it when the database
 * file is first opened, rebuilding it when the version number goes up.
 */
package com.evvinia.tonglianqianbao.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens evvinia_db, which holds only the notification table.
 */
public class NotificationDbHelper extends SQLiteOpenHelper {

	private static String dbName = "evvinia_db";
	private static int dbVersion = 100;
	public static String TABLE_NAME = "table_notification_info";

	private static String createTableSql = "CREATE TABLE table_notification_info ( " +
			"_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, " +
			"id TEXT NOT NULL, " +
			"phone TEXT NOT NULL, " +
			"ms TEXT, " +
			"alert TEXT, " +
			"mt INTEGER NOT NULL, " +
			"dt INTEGER NOT NULL, " +
			"mc TEXT, " +
			"url TEXT, " +
			"jc TEXT, " +
			"jsc TEXT, " +
			"ts TEXT, " +
			"status INTEGER, " +
			"remark TEXT);";

	public NotificationDbHelper(Context context) {
		this(context, dbName, null, dbVersion);
	}

	public NotificationDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql); // 创建通知消息表
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table with all stored notifications and recreates it empty rather
		// than migrating rows.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

}
