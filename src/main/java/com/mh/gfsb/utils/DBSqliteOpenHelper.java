/*
 * SQLite helper for the local file shoppingcart.db at schema version 3. onCreate makes three fixed
 * tables: shoppingcart for cart goods, and goods and request, which map an item id to an integer
 * time. The add and search methods recreate goods or request first if the table is missing.
 * Message tables are made on demand per user and named by a prefix plus the "username" read from
 * the "user" preferences in the constructor, so a helper keeps using the account it was built
 * with. Whether a table exists is always decided by DataTableIsExist, which scans sqlite_master.
 */
package com.mh.gfsb.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mh.gfsb.entity.MyMessage;

import java.util.ArrayList;
import java.util.List;

public class DBSqliteOpenHelper extends SQLiteOpenHelper {
    /**
     * The same name goes to the super constructor and to Context.deleteDatabase, so both refer to
     * one file.
     */
    private static String dbName = "shoppingcart.db";
    private final String mMyMessageTablePrefix = "mymsg_";
    private final String mSysMessageTablePrefix = "sysmsg_";
    private SharedPreferences mPreferences;
    /**
     * Read once in the constructor; every per-user table name is built from it.
     */
    private String mUserAccount = "";
    /**
     * Lists every table name; DataTableIsExist compares each returned row with the wanted name.
     */
    private static final String sql = "select name from sqlite_master where type='table';";

    public DBSqliteOpenHelper(Context context) {
        // Version 3; opening a database stored at a lower version makes the framework call
        // onUpgrade.
        super(context, dbName, null, 3);
        mPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        mUserAccount = mPreferences.getString("username", "");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is a plain INTEGER, not a primary key, so the table accepts several rows with the
        // same _id; ShoppingCartDAO fills it with the goods id.
        String sql = "create table shoppingcart(_id INTEGER ," + "name VARCHAR(20) NOT NULL," + "uid INTEGER NOT NULL,num INTEGER, " + "numunit varchar,price DOUBLE ,"
                + "priceunit varchar,categoryid integer,time varchar,status integer,remark varchar,imgurl1 varchar,imgurl2 varchar,"
                + "reason varchar,categoryname varchar,truename varchar,postage varchar,postnum varchar)";
        //购物车创建
        db.execSQL(sql);
        //通知id数据库
        String sql1 = "create table goods(_id INTEGER," + "goodid INTEGER NOT NULL," + "time INTEGER NOT NULL)";
        db.execSQL(sql1);
        //求购id数据库
        String sql2 = "create table request(_id INTEGER," + "requestid INTEGER NOT NULL," + "time INTEGER NOT NULL)";
        db.execSQL(sql2);
    }

    //求购添加数据
    public void addrequest(int requestid, int uptime) {
        SQLiteDatabase mdatabase = getWritableDatabase();
        // The table is created here as well as in onCreate, so the insert still works if the table
        // was dropped after creation.
        boolean flag = DataTableIsExist("request");
        if (!flag) {

            String sql2 = "create table request(_id INTEGER," + "requestid INTEGER NOT NULL," + "time INTEGER NOT NULL)";
            mdatabase.execSQL(sql2);

        }
        ContentValues values = new ContentValues();
        values.put("requestid", requestid);
        values.put("time", uptime);
        // Nothing checks for an existing row, so two calls with the same requestid store two rows;
        // searchrequestid and getrequesttime still see a single match.
        mdatabase.insert("request", null, values);
        // Closing is allowed because SQLiteOpenHelper opens the database again on the next
        // get...Database call.
        mdatabase.close();

    }

    //查找数据
    public boolean searchrequestid(int id) {
        SQLiteDatabase mdatabase1 = getWritableDatabase();
        boolean flag = DataTableIsExist("request");
        if (!flag) {

            String sql2 = "create table request(_id INTEGER," + "requestid INTEGER NOT NULL," + "time INTEGER NOT NULL)";
            mdatabase1.execSQL(sql2);

        }
        SQLiteDatabase mdatabase = getReadableDatabase();

        // The id is an int, so concatenating it gives a plain numeric selection such as
        // requestid=42.
        Cursor cursor = mdatabase.query("request", null, "requestid=" + id, null, null, null, null);

        if (cursor.moveToNext()) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    //获取时间
    public int getrequesttime(int id) {
        // Unlike searchrequestid, this does not create the table, so it relies on the table
        // already existing.
        SQLiteDatabase mdatabase = getReadableDatabase();
        Cursor cursor = mdatabase.query("request", null, "requestid=" + id, null, null, null, null);
        if (cursor.moveToNext()) {
            // Column 2 is time, following the order _id, requestid, time. With duplicate rows the
            // first returned row's time is used; 0 means no row matched.
            int time = cursor.getInt(2);
            cursor.close();
            return time;
        }
        cursor.close();
        return 0;
    }

    //更新时间
    public void updaterequest(int id, int time) {
        SQLiteDatabase mdatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("time", time);
        // Updates every row with that requestid. When none exists nothing changes and no row is
        // added, so a caller adds the row when searchrequestid returns false.
        mdatabase.update("request", values, "requestid=" + id, null);

    }

    //商品通知添加数据
    public void addgood(int goodid, int time) {
        SQLiteDatabase mdatabase = getWritableDatabase();
        // Same pattern as addrequest, applied to the goods table and keyed by goodid.
        boolean flag = DataTableIsExist("goods");
        if (!flag) {

            String sql2 = "create table goods(_id INTEGER," + "goodid INTEGER NOT NULL," + "time INTEGER NOT NULL)";
            mdatabase.execSQL(sql2);

        }


        ContentValues values = new ContentValues();
        values.put("goodid", goodid);
        values.put("time", time);
        mdatabase.insert("goods", null, values);
        mdatabase.close();

    }

    //查找数据
    public boolean searchgoodid(int id) {
        SQLiteDatabase mdatabase1 = getWritableDatabase();
        boolean flag = DataTableIsExist("goods");
        if (!flag) {

            String sql2 = "create table goods(_id INTEGER," + "goodid INTEGER NOT NULL," + "time INTEGER NOT NULL)";
            mdatabase1.execSQL(sql2);

        }

        SQLiteDatabase mdatabase = getReadableDatabase();

        Cursor cursor = mdatabase.query("goods", null, "goodid=" + id, null, null, null, null);

        if (cursor.moveToNext()) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    //获取时间
    public int getgoodtime(int id) {
        SQLiteDatabase mdatabase = getReadableDatabase();
        Cursor cursor = mdatabase.query("goods", null, "goodid=" + id, null, null, null, null);
        if (cursor.moveToNext()) {
            // As in getrequesttime, column 2 is time, and 0 is returned when the goodid is absent.
            int time = cursor.getInt(2);
            cursor.close();
            return time;
        }
        cursor.close();
        return 0;
    }

    //更新时间
    public void updategood(int id, int time) {
        SQLiteDatabase mdatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("time", time);
        // Like updaterequest, this changes all rows with that goodid and inserts nothing when none
        // match.
        mdatabase.update("goods", values, "goodid=" + id, null);

    }

    public void addMyMessageToData(String title, String jsonString) {
        SQLiteDatabase mDatabase = getWritableDatabase();
        // Each account gets its own table; for example, user "u1" writes to mymsg_u1.
        String tempTable = mMyMessageTablePrefix + mUserAccount;
        boolean flag = DataTableIsExist(tempTable);
        if (!flag) {
            String sql = "create table " + tempTable + "( id integer primary key autoincrement,"
                    + "flag_id text,title text,children text);";
            mDatabase.execSQL(sql);
        }
        ContentValues cv = new ContentValues();
        // flag_id holds the current time in milliseconds, stored as text, and is the key
        // DeleteMyMessageData matches. Two messages added in the same millisecond share it and are
        // deleted together.
        cv.put("flag_id", System.currentTimeMillis());
        cv.put("title", title);
        cv.put("children", jsonString);
        mDatabase.insert(tempTable, null, cv);
        mDatabase.close();
    }

    public List<MyMessage> getMyMessagesList() {
        String tempTable = mMyMessageTablePrefix + mUserAccount;
        List<MyMessage> mList = new ArrayList<MyMessage>();
        mList.clear();
        // When the user has no table yet, an empty list is returned without querying.
        if (DataTableIsExist(tempTable)) {
            SQLiteDatabase mdDatabase = getReadableDatabase();
            Cursor c = mdDatabase.query(tempTable, null, null, null, null, null, null);
            while (c.moveToNext()) {
                MyMessage message = new MyMessage();
                // Indexes follow the table layout: 0 is the autoincrement id, 1 flag_id, 2 title
                // and 3 the JSON text. The flag_id, not the row id, becomes the message id.
                message.setId(c.getString(1));
                message.setTitle(c.getString(2));
                message.setContent(c.getString(3));
                mList.add(message);
            }
            c.close();
            mdDatabase.close();
        }
        return mList;
    }

    public void DeleteMyMessageData(String flag_id) {
        String tempTable = mMyMessageTablePrefix + mUserAccount;
        if (DataTableIsExist(tempTable)) {
            SQLiteDatabase mDatabase = getReadableDatabase();
            // flag_id is bound as a parameter; only the table name is concatenated.
            mDatabase.execSQL("delete from " + tempTable + " where flag_id = ?", new Object[]{flag_id});
        }
    }

    public void addSysMessageToData(String title, String jsonString) {
        String tempTable = mSysMessageTablePrefix + mUserAccount;
        SQLiteDatabase mDatabase = getWritableDatabase();
        boolean flag = DataTableIsExist(tempTable);
        if (!flag) {
            // Same layout as the personal message table except that the JSON column is named
            // content, so getSysMessagesList reads the same indexes.
            String sql = "create table " + tempTable + " ( id integer primary key autoincrement,"
                    + "flag_id text, title text, content text );";
            mDatabase.execSQL(sql);
        }
        ContentValues cv = new ContentValues();
        cv.put("flag_id", System.currentTimeMillis());
        cv.put("title", title);
        cv.put("content", jsonString);
        mDatabase.insert(tempTable, null, cv);
        mDatabase.close();
    }

    public List<MyMessage> getSysMessagesList() {
        String tempTable = mSysMessageTablePrefix + mUserAccount;
        List<MyMessage> mList = new ArrayList<MyMessage>();
        mList.clear();
        if (DataTableIsExist(tempTable)) {
            SQLiteDatabase mdDatabase = getReadableDatabase();
            Cursor c = mdDatabase.query(tempTable, null, null, null, null, null, null);
            while (c.moveToNext()) {
                MyMessage message = new MyMessage();
                message.setId(c.getString(1));
                message.setTitle(c.getString(2));
                message.setContent(c.getString(3));
                mList.add(message);
            }
            c.close();
            mdDatabase.close();
        }
        return mList;
    }

    public void DeleteSysMessageData(String flag_id) {
        String tempTable = mSysMessageTablePrefix + mUserAccount;
        if (DataTableIsExist(tempTable)) {
            SQLiteDatabase mDatabase = getReadableDatabase();
            mDatabase.execSQL("delete from " + tempTable + " where flag_id = ?", new Object[]{flag_id});
        }
    }

    /**
     * String.equals makes the match exact, including case, against the names stored in
     * sqlite_master.
     */
    public boolean DataTableIsExist(String table_name) {
        SQLiteDatabase mDatabase = getReadableDatabase();
        Cursor c = mDatabase.rawQuery(sql, null);
        boolean result = false;
        while (c.moveToNext()) {
            if (table_name.equals(c.getString(0))) {
                result = true;
                break;
            }
        }
        c.close();
        return result;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 升级的时候
        // 进行判断当前的数据库版本是否小于4, 删除对应的表
        if (oldVersion < 4) {
            // With the helper at version 3, every upgrade arrives with an old version below 4. All
            // three fixed tables are dropped with their rows, and onCreate then rebuilds them
            // empty. The per-user message tables are left in place.
            db.execSQL("DROP TABLE IF EXISTS shoppingcart");
            db.execSQL("DROP TABLE IF EXISTS goods");
            db.execSQL("DROP TABlE IF EXISTS request");
        }

        // 创建复数张表
        onCreate(db);
    }

    // 删除本地数据库
    public boolean deleteDatabase(Context context) {
        // Removes the whole file, including every per-user message table.
        return context.deleteDatabase(dbName);
    }
}
