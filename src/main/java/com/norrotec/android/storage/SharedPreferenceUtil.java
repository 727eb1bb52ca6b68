/*
 * Stores values as strings in private SharedPreferences files. save and load convert objects to
 * and from JSON with Gson and go through set and get. Overloads without a filename use config.cfg,
 * and those without a Context use SwApplication.getContextObject(). Each write goes through
 * Editor.commit(), so it runs synchronously and returns whether it reached storage.
 */
package com.norrotec.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.norrotec.android.SwApplication;

/**
 * sp文件操作工具类
 */
public class SharedPreferenceUtil {
    private static Gson mapper = new Gson();
    //保存普通数据类型
    public static boolean save(String key, Object o) {
        // Gson turns a null object into the text null, which load later turns back into null.
        return set(SwApplication.getContextObject(), "config.cfg", key, mapper.toJson(o));
    }
    //保存普通数据类型
    public static boolean save(Context context, String key, Object o) {
        return set(context, "config.cfg", key, mapper.toJson(o));
    }
    //保存普通数据类型
    public static boolean save(Context context, String filename, String key, Object o) {
        return set(context, filename, key, mapper.toJson(o));
    }
    //读取普通数据
    public static <T> T load(String key, Class<T> tClass) {
        return load(SwApplication.getContextObject(), "config.cfg", key, tClass);
    }
    //读取普通数据
    public static <T> T load(Context context, String key, Class<T> tClass) {
        return load(context, "config.cfg", key, tClass);
    }
    //读取普通数据
    public static <T> T load(Context context, String filename, String key, Class<T> tClass) {
        // A null default tells a missing key apart from any stored text, so load returns null when
        // the key is absent or when the stored JSON maps to null.
        String tString = get(context, filename, key, null);
        if (tString != null) {
            T obj = mapper.fromJson(tString, tClass);
            return obj;
        }
        return null;
    }
    /**
     * SharedPreferences存字符串
     */
    public static boolean set(Context context, String filename, String key, String value) {
        SharedPreferences spf = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString(key, value);
        return editor.commit();
    }
    /**
     * SharedPreferences取字符串
     */
    public static String get(Context context, String filename, String key) {
        // Missing keys give an empty string here, unlike the four-argument form that load calls
        // with a null default.
        return get(context, filename, key, "");
    }
    /**
     * SharedPreferences取字符串
     */
    public static String get(Context context, String filename, String key, String defValue) {
        SharedPreferences spf = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        String string = spf.getString(key, defValue);
        return string;
    }
    /**
     * 删除数据
     * @param key  关键字
     * @return true  删除数据成功 <br> false 删除数据失败
     */
    public static boolean remove(Context context, String filename, String key) {
        SharedPreferences spf = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.remove(key);
        return editor.commit();
    }
    /**
     * 清空数据
     */
    public static boolean clear(Context context, String filename) {
        SharedPreferences spf = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.clear();
        return editor.commit();
    }
    /**
     * 是否存在关键字 <code>key</code> 的数据
     * @param key 关键字
     * @return true 关键字 <code>key</code> 的数据存在 <br> false 关键字 <code>key</code> 的数据不存在
     */
    public static boolean contatins(Context context, String filename, String key) {
        SharedPreferences spf = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return spf.contains(key);
    }
}
