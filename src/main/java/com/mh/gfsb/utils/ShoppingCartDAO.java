/*
 * Reads and writes cart goods in the shoppingcart table of DBSqliteOpenHelper's database. Each
 * method builds its own helper from the stored context and opens the database through it. Rows are
 * keyed by the goods id in _id, which the table does not make unique, so insertGoods adds a second
 * row for an id already present unless the caller checks isHaveGoods first. Postage and the
 * free-shipping amount are stored as text and default to "0".
 */
package com.mh.gfsb.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mh.gfsb.entity.Goods;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartDAO {
    /**
     * Used only to build a DBSqliteOpenHelper inside each method.
     */
    private Context context;

    public ShoppingCartDAO(Context context) {
        super();
        this.context = context;
    }

    /**
     * 购物车插入商品
     *
     * @param goods
     * @return int 返回1
     */
    public int insertGoods(Goods goods) {

        DBSqliteOpenHelper italeDBSqliteOpenHelper = new DBSqliteOpenHelper(context);
        // getReadableDatabase normally returns a writable database, which the insert below needs.
        SQLiteDatabase db = italeDBSqliteOpenHelper.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("_id", goods.getId());
        values.put("name", goods.getName());
        values.put("uid", goods.getUid());
        values.put("num", goods.getNum());
        values.put("numunit", goods.getNumunit());
        values.put("price", goods.getPrice());
        values.put("priceunit", goods.getPriceunit());
        values.put("categoryid", goods.getCategoryid());
        values.put("time", goods.getTime());
        values.put("status", goods.getStatus());
        values.put("remark", goods.getRemark());
        values.put("imgurl1", goods.getImgurl1());
        values.put("imgurl2", goods.getImgurl2());
        values.put("reason", goods.getReason());
        values.put("categoryname", goods.getCategoryname());
        values.put("truename", goods.getTruename());

        // A null or empty postage stores "0" for both postage and postnum. Otherwise both are
        // copied as given, so postnum can still be null.
        if (goods.getPostage() != null && !goods.getPostage().equals("")) {
            values.put("postage", goods.getPostage());
            values.put("postnum", goods.getPostnum());
        } else {
            values.put("postage", "0");
            values.put("postnum", "0");
        }


        db.insert("shoppingcart", null, values);


        // 1 is returned whatever insert reports.
        return 1;
    }

    /**
     * 从购物车删除商品
     *
     * @return int 返回成功删除的数量
     */
    public int deleteGoods(List<Goods> list) {
        int count = 0;

        String whereClause = "_id = ? ";
        DBSqliteOpenHelper italeDBSqliteOpenHelper = new DBSqliteOpenHelper(context);
        SQLiteDatabase db = italeDBSqliteOpenHelper.getReadableDatabase();
        for (int i = 0; i < list.size(); i++) {
            // Each goods id is matched on its own. Every row with that _id is deleted and counted,
            // so two rows with _id 7 add 2 to the total.
            String[] whereArgs = {Integer.toString(list.get(i).getId())};

            count += db.delete("shoppingcart", whereClause, whereArgs);
        }
        return count;
    }

    /**
     * 查询购物车商品
     *
     * @return boolean 存在商品返回true,不存在返回false
     */
    public boolean isHaveGoods(Goods goods) {
        boolean flag = false;
        String selection = "_id = ? ";
        DBSqliteOpenHelper italeDBSqliteOpenHelper = new DBSqliteOpenHelper(context);
        SQLiteDatabase db = italeDBSqliteOpenHelper.getReadableDatabase();
        // Only the id is compared; any cart row with the same _id counts as present, whatever its
        // other fields hold.
        String[] selectionArgs = {Integer.toString(goods.getId())};
        Cursor cursor = db.query("shoppingcart", null, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            flag = true;
        }
        cursor.close();
        return flag;
    }

    /**
     * 获取购物车所有商品
     */
    public List<Goods> getAllGoods() {

        List<Goods> list = new ArrayList<Goods>();

        DBSqliteOpenHelper italeDBSqliteOpenHelper = new DBSqliteOpenHelper(context);
        SQLiteDatabase db = italeDBSqliteOpenHelper.getReadableDatabase();
        // Ordered by uid, so rows with the same uid come out next to each other.
        Cursor cursor = db.query("shoppingcart", null, null, null, null, null, "uid");

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Goods goods = new Goods();
                goods.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                goods.setName(cursor.getString(cursor.getColumnIndex("name")));
                goods.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
                // num is stored as an integer, but Goods takes it as text, so it is turned back
                // into a string here.
                goods.setNum(cursor.getInt(cursor.getColumnIndex("num")) + "");
                goods.setNumunit(cursor.getString(cursor.getColumnIndex("numunit")));

                goods.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
                goods.setPriceunit(cursor.getString(cursor.getColumnIndex("priceunit")));
                goods.setCategoryid(cursor.getInt(cursor.getColumnIndex("categoryid")));
                goods.setTime(cursor.getString(cursor.getColumnIndex("time")));
                goods.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                goods.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                goods.setImgurl1(cursor.getString(cursor.getColumnIndex("imgurl1")));
                goods.setImgurl2(cursor.getString(cursor.getColumnIndex("imgurl2")));
                goods.setReason(cursor.getString(cursor.getColumnIndex("reason")));
                goods.setCategoryname(cursor.getString(cursor.getColumnIndex("categoryname")));
                goods.setTruename(cursor.getString(cursor.getColumnIndex("truename")));
                // Falls back to "0" when the cursor has no postage column, matching the default
                // insertGoods writes for a missing postage.
                if (cursor.getColumnIndex("postage") != -1) {
                    goods.setPostage(cursor.getString(cursor.getColumnIndex("postage")));
                } else {
                    goods.setPostage("0");
                }
                if (cursor.getColumnIndex("postnum") != -1) {
                    goods.setPostnum(cursor.getString(cursor.getColumnIndex("postnum")));
                } else {
                    goods.setPostnum("0");
                }


                list.add(goods);

                // The loop ends once the cursor passes the last row; an empty table never enters
                // it because moveToFirst returns false.
                cursor.moveToNext();
            }

        }
        cursor.close();
        return list;
    }
}
