/*
 * Reads single values from the private "useInfo" preferences file. The getters differ only in the
 * default they return when the key is absent: a guest nickname, a null avatar path, empty strings
 * or zero points. Callers pass the key, so a getter's name does not fix which entry it reads.
 */
package com.example.qsd.edictionary.utils;

import android.content.Context;
import android.content.SharedPreferences;

//读取本地保存的用户信息 ("useInfo")
public class SearchDB {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("useInfo", Context.MODE_PRIVATE);
    }

    //昵称，游客为默认值
    public static String createDb(Context context, String key) {
        // With nothing stored, the profile test expects this default as the shown name.
        return prefs(context).getString(key, "游客");
    }

    //本地头像地址，没有时为 null
    public static String TouXiangDb(Context context, String key) {
        // Returns null rather than empty, so a caller can tell "no avatar" apart from a saved
        // path.
        return prefs(context).getString(key, null);
    }

    public static String createPh(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static String getToken(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static String getassociatedWx(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static String getassociatedQq(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static String getassociatedWb(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static float createpoints(Context context, String key) {
        // getFloat throws ClassCastException if the key holds a string, so points must be written
        // with putFloat.
        return prefs(context).getFloat(key, 0);
    }

    public static String headImageurl(Context context, String key) {
        return prefs(context).getString(key, "");
    }
}
