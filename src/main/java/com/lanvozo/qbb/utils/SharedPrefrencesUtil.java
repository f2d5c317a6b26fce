/*
 * Wraps SharedPreferences files opened in MODE_PRIVATE: saveData chooses the putter by the value's
 * runtime type and commits, and getData chooses the getter by the default's runtime type. A key
 * must be read with a default of the type it was saved with, since SharedPreferences throws
 * ClassCastException for a stored value of another type.
 */
package com.lanvozo.qbb.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvozo.qbb.ui.app.MyApp;

/**
 * SharedPreferences by file name. A value is stored with the type it has, and getData returns the
 * stored value boxed as the type of the default.
 */
public class SharedPrefrencesUtil {
    private static SharedPrefrencesUtil sInstance = null;

    private SharedPrefrencesUtil() {
    }

    public static SharedPrefrencesUtil getInstance() {
        if (sInstance == null) {
            synchronized (SharedPrefrencesUtil.class) {
                if (sInstance == null) {
                    sInstance = new SharedPrefrencesUtil();
                }
            }
        }
        return sInstance;
    }

    //保存
    public void saveData(String spName, String key, Object value) {
        SharedPreferences.Editor editor = MyApp.mContext.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is saved as its toString text, so a Double 1.5 becomes "1.5"; a null
            // value makes putString remove the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit writes to disk synchronously on the calling thread.
        editor.commit();
    }

    //读取
    public Object getData(String spName, String key, Object defValue) {
        SharedPreferences sp = MyApp.mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        }
        // Any other default must be a String or null; a null default returns null for a missing
        // key.
        return sp.getString(key, (String) defValue);
    }
}
