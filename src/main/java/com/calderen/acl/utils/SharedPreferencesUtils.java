package com.calderen.acl.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All client state (user, password check value, page caches) lives in this one preferences file.
 */
public class SharedPreferencesUtils {

    private static final String SP_NAME = "acl_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    /** 清空 */
    public static void clearSp(Context context) {
        sp(context).edit().clear().commit();
    }
}
