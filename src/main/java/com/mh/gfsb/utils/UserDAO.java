/*
 * Reads and writes rows of the user table, opening a fresh UserSqliteOpenHelper on each call.
 * insertUser copies a User's fields into columns. getUser reads the first row whose username
 * matches back into a new User.
 */
package com.mh.gfsb.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mh.gfsb.entity.User;

public class UserDAO {
	private Context context;
	public UserDAO(Context context) {
		this.context = context;
	}
	/**
	 * Returns 1 whatever insert yields, so the result tells callers nothing about the row. The
	 * areaid and image columns are never put and stay null.
	 */
	public int insertUser(User u) {
		SQLiteDatabase db = new UserSqliteOpenHelper(context).getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id", u.getId());
		values.put("username", u.getUsername());
		values.put("passwd", u.getPasswd());
		values.put("truename", u.getTruename());
		values.put("age", u.getAge());
		values.put("area", u.getArea());
		values.put("address", u.getAddress());
		values.put("type", u.getType());
		values.put("farmtype", u.getFarmtype());
		values.put("mark", u.getMark());
		db.insert("user", null, values);
		return 1;
	}
	/**
	 * 
	 * @param username 用户名
	 * @return 用户对象
	 */
	public User getUser(String username) {
		SQLiteDatabase db = new UserSqliteOpenHelper(context).getReadableDatabase();
		User user=null;
		String selection = "username = ? ";
		String[] selectionArgs = new String[]{username};
		Cursor cursor = db.query("user", null, selection, selectionArgs, null, null, null);
		// Returns null when no row matches. The schema does not make username unique, so with
		// several matches only the first row is used.
		if(cursor.moveToFirst()){
			user=new User();
			user.setUsername(username);
			user.setPasswd(cursor.getString(cursor.getColumnIndex("passwd")));
			user.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			user.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			user.setAge(cursor.getInt(cursor.getColumnIndex("age")));
			user.setArea(cursor.getString(cursor.getColumnIndex("area")));
			// getInt on a null column yields 0, which is what rows added by insertUser give here,
			// since they leave areaid unset.
			user.setAreaid(cursor.getInt(cursor.getColumnIndex("areaid")));
			user.setFarmtype(cursor.getString(cursor.getColumnIndex("farmtype")));
			user.setType(cursor.getInt(cursor.getColumnIndex("type")));
			user.setMark(cursor.getString(cursor.getColumnIndex("mark")));
			user.setImage(cursor.getString(cursor.getColumnIndex("image")));
			user.setTruename(cursor.getString(cursor.getColumnIndex("truename")));
			
		}
		cursor.close();
		return user;
	}
}
