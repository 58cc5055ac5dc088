/*
 * Stores user profile strings, flags and three counters in one private preferences file named
 * "house", with one key per value. Each save method writes through its own editor and commits
 * synchronously, so the value is on disk when the call returns. Each string getter falls back to
 * an empty string when the key is absent, and each flag getter falls back to false. The three
 * counters are saved as strings and parsed back to int, returning 0 when the stored text is
 * missing or not a number.
 */
package com.mh.gfsb.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpHelper {
    private String USERID = "user";
    private String PHONE = "phone";
    private String USERNAME = "username";
    private String NICKNAME = "nickname";
    private String SEX = "sex";
    private String USEURL = "userurl";
    private String FIRST_USE = "first";
    private String CHALLELED = "challeled";
    private String BAID_USERID = "baidu_userid";

    private static final String CHANFOTOTAL="chanfototal";
    private static final String SYSTOTAL="systotal";
    private static final String TOTAL="total";

    Context mContext;
    private SharedPreferences mPreferences;

    /**
     * Every instance opens the same named file, so values saved through one instance are read by
     * any other in the app.
     */
    public SpHelper(Context context) {
        mContext = context;
        mPreferences = mContext.getSharedPreferences("house", Context.MODE_PRIVATE);
    }

    public void saveBaiduUserId(String userId) {
        mPreferences.edit().putString(BAID_USERID, userId).commit();

    }

    public String getBaiduUserId() {
        return mPreferences.getString(BAID_USERID, "");

    }

    public String getChanneled() {
        return mPreferences.getString(CHALLELED, "");

    }

    public void saveChanneled(String challeled) {
        mPreferences.edit().putString(CHALLELED, challeled).commit();

    }

    public void clear() {
        mPreferences.edit().clear().commit();
        // The flag is written in a second commit after the wipe, so after clear() isFirst()
        // returns true rather than its default of false.
        mPreferences.edit().putBoolean(FIRST_USE, true).commit();
    }

    public void saveUserId(String id) {
        mPreferences.edit().putString(USERID, id).commit();

    }

    public String getUserId() {
        return mPreferences.getString(USERID, "");

    }

    public void savePhone(String phone) {
        mPreferences.edit().putString(PHONE, phone).commit();

    }

    public String getPhone() {
        return mPreferences.getString(PHONE, "");

    }

    public void saveUserName(String name) {
        mPreferences.edit().putString(USERNAME, name).commit();

    }

    public String getUserName() {
        return mPreferences.getString(USERNAME, "");

    }

    public void saveNickName(String name) {
        mPreferences.edit().putString(NICKNAME, name).commit();

    }

    public String getNickName() {
        return mPreferences.getString(NICKNAME, "");

    }

    public void saveSex(String sex) {
        mPreferences.edit().putString(SEX, sex).commit();

    }

    public String getSex() {
        return mPreferences.getString(SEX, "");

    }

    public void saveImgUrl(String img) {
        mPreferences.edit().putString(USEURL, img).commit();

    }

    public String getImgUrl() {
        return mPreferences.getString(USEURL, "");

    }

    /**
     * Returns false until a true value is stored; only setFirst() and clear() store true.
     */
    public boolean isFirst() {
        return mPreferences.getBoolean(FIRST_USE, false);
    }

    public void setFirst() {
        mPreferences.edit().putBoolean(FIRST_USE, true).commit();
    }


    public void saveBaiduChanFototal(String  chanfototal) {
        mPreferences.edit().putString(CHANFOTOTAL, chanfototal).commit();

    }

    public void saveBaiduSystotal(String  systotal) {
        mPreferences.edit().putString(SYSTOTAL, systotal).commit();

    }
    public void saveBaduTotal(String  total) {
        mPreferences.edit().putString(TOTAL, total).commit();

    }


    /**
     * Example: stored "12" gives 12. If nothing was saved, "" makes parseInt throw, so 0 is
     * returned. The same happens for text such as "1.5" or a number beyond int range.
     */
    public int getBaiduSystotal() {
        int result = 0;
        try {
            String count =  mPreferences.getString(SYSTOTAL, "");
            result = Integer.parseInt(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public int getBaduTotal() {
        int result = 0;
        try {
            String count =  mPreferences.getString(TOTAL, "");
            result = Integer.parseInt(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public int getBaiduChanFototal() {
        int result = 0;
        try {
            String count =  mPreferences.getString(CHANFOTOTAL, "");
            result = Integer.parseInt(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Uses a literal key rather than one of the fields above; getHomeFragment reads it back with
     * false as its default.
     */
    public void setHomeFragment(boolean b){
        mPreferences.edit().putBoolean("HomeFragment",b).commit();
    }

    public boolean getHomeFragment(){
        return mPreferences.getBoolean("HomeFragment",false);
    }

}
