/*
 * Opens the on-device database user.db at schema version 1. It creates the single user table the
 * first time that database is opened.
 */
package com.mh.gfsb.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserSqliteOpenHelper extends SQLiteOpenHelper {

	public UserSqliteOpenHelper(Context context) {
		super(context, "user.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id has no PRIMARY KEY or UNIQUE constraint and username is not unique, so duplicate
		// rows are accepted; only username and passwd reject null.
		String sql = "create table user" +
				"(_id INTEGER ," +
				"username VARCHAR(20) NOT NULL," +
				"passwd varchar NOT NULL," +
				"age INTEGER, " +
				"address varchar," +
				"area varchar," +
				"areaid integer," +
				"farmtype varchar," +
				"image  varchar," +
				"mark varchar," +
				"truename varchar," +
				"type INTEGER)";
		db.execSQL(sql);
	}	


	/**
	 * The body is empty, so raising the version passed to super leaves existing tables as they
	 * are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
