/*
 * Opens the local database file BelteVo.db at schema version 1 and creates a Users table with text
 * columns account and password on first open. onUpgrade does nothing, so a version change leaves
 * the table as it is.
 */
package com.BelteVo.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库，Users表保存登录过的账号
 */
public class SQLHelper extends SQLiteOpenHelper {

	public SQLHelper(Context context) {
		super(context, "BelteVo.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table Users(account text, password text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
